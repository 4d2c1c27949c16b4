/*
 * Raises the screen brightness of one activity window to a configured level and returns it to the
 * level found at capture time. captureWindow must run first, since it stores the window, its
 * layout params and the original brightness that the other methods reuse.
 */
package kr.pe.javarss.barcodewallet2.manager;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import kr.pe.javarss.barcodewallet2.model.AppPreferences;

public class BrightnessController {
    Activity activity;

    AppPreferences settings;

    private Window window;

    private WindowManager.LayoutParams layoutParams;

    private float originalBrightness;

    void captureWindow(){
        window = activity.getWindow();
        originalBrightness = window.getAttributes().screenBrightness;

        layoutParams = window.getAttributes();
    }

    public void applyBrightness(){
        if(settings.isAutoBrightnessEnabled().get()){
            // The percent setting is converted to the window's 0 to 1 scale, so 70 gives 0.7.
            setBrightness(settings.getBrightnessPercent().get() / 100.0F);
        } else {
            // With the setting off, the window goes back to its captured brightness.
            restoreBrightness();
        }
    }

    public void restoreBrightness(){
        setBrightness(originalBrightness);
    }

    private void setBrightness(float brightness){
        // The same params object is changed and handed back to the window so the new value takes
        // effect.
        layoutParams.screenBrightness = brightness;
        window.setAttributes(layoutParams);
    }
}
