/*
 * Logs an error message and throwable under the android-crop tag.
 */
package com.soundcloud.android.crop.a;

import android.util.Log;

public class a_2 {

    public static final void a(String msg, Throwable error) {
        Log.e("android-crop", msg, error);
    }

}
