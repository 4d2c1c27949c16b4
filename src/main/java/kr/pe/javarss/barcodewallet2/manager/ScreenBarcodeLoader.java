/*
 * Supplies the single BarcodeImageLoader used for showing barcodes on screen. init fills in the
 * preferences, source size, window manager, storage and context from the application context. It
 * then calls applySettings, which needs the window manager and preferences already set.
 */
package kr.pe.javarss.barcodewallet2.manager;

import android.content.Context;
import android.content.res.Resources;
import android.view.WindowManager;

import org.androidannotations.api.view.OnViewChangedNotifier;

import kr.pe.javarss.barcodewallet2.R;
import kr.pe.javarss.barcodewallet2.model.AppDataManager;
import kr.pe.javarss.barcodewallet2.model.AppPreferences;

public final class ScreenBarcodeLoader extends BarcodeImageLoader {
    private static ScreenBarcodeLoader instance;

    private Context appContext;

    private ScreenBarcodeLoader(Context context){
        appContext = context;
    }

    public static ScreenBarcodeLoader getInstance(Context context){
        if(instance == null){
            // The view-change notifier is set to null during setup and restored afterwards.
            OnViewChangedNotifier notifier = OnViewChangedNotifier.replaceNotifier(null);

            instance = new ScreenBarcodeLoader(context.getApplicationContext());
            instance.init();

            OnViewChangedNotifier.replaceNotifier(notifier);
        }

        return instance;
    }

    private void init(){
        settings = new AppPreferences(appContext);

        Resources resources = appContext.getResources();

        // getDimensionPixelSize rounds the dimension to whole pixels, giving the SOURCE decode
        // size.
        sourceWidth = resources.getDimensionPixelSize(R.dimen.barcode_image_file_width);
        sourceHeight = resources.getDimensionPixelSize(R.dimen.barcode_image_file_height);

        windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        // Both fields are needed: imageStore serves the base class's load, and fileManager serves
        // saveBarcodeImage.
        imageStore = AppDataManager.getInstance(appContext);
        fileManager = AppDataManager.getInstance(appContext);
        context = appContext;

        // Preferences are read only once here, so later changes to the barcode size settings need
        // another applySettings call to reach this shared instance.
        applySettings();
    }
}
