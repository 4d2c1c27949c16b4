/*
 * Keeps the application context in a static field for global access once onCreate has run, and
 * installs LeakCanary at startup.
 */
package kr.pe.javarss.barcodewallet2;

import android.app.Application;
import android.content.Context;

public class MyApplication extends Application
{

    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        com.squareup.leakcanary.LeakCanary.install(this);
    }
}
