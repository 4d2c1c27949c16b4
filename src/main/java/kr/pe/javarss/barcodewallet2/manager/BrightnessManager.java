/*
 * Builds a BrightnessController for a given context. It fills in the preferences and, when the
 * context is an Activity, the activity whose window is captured. Unlike the other managers, create
 * returns a new object on every call.
 */
package kr.pe.javarss.barcodewallet2.manager;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import kr.pe.javarss.barcodewallet2.model.AppPreferences;

public final class BrightnessManager extends BrightnessController {

    private Context context;

    private BrightnessManager(Context context){
        this.context = context;

        init();
    }

    public static BrightnessManager create(Context context){
        return new BrightnessManager(context);
    }

    private void init(){
        settings = new AppPreferences(context);

        // Only an Activity has a window to adjust; other contexts leave activity unset and log a
        // warning.
        if(context instanceof Activity){
            activity = (Activity) context;
        } else {
            Log.w("BrightnessManager_", "Due to Context class " + context.getClass().getSimpleName()
                    + ", the @RootContext Activity won't be populated");
        }

        // Runs after activity is assigned, because captureWindow reads the activity's window.
        captureWindow();
    }
}
