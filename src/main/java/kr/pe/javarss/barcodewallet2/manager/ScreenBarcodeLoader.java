package kr.pe.javarss.barcodewallet2.manager;

import android.content.Context;
import android.content.res.Resources;
import android.view.WindowManager;

import org.androidannotations.api.view.OnViewChangedNotifier;

import kr.pe.javarss.barcodewallet2.R;
import kr.pe.javarss.barcodewallet2.model.AppDataManager;
import kr.pe.javarss.barcodewallet2.model.AppPreferences;

/**
 * Singleton for showing barcodes on screen. Its source size uses the same dimens as
 * FileBarcodeGenerator, so decoding matches the generated image size.
 */
public final class ScreenBarcodeLoader extends BarcodeImageLoader {
    private static ScreenBarcodeLoader instance;

    private Context context3;

    private ScreenBarcodeLoader(Context context){
        context3 = context;
    }

    public static ScreenBarcodeLoader getInstance(Context context){
        if(instance == null){
            OnViewChangedNotifier notifier = OnViewChangedNotifier.replaceNotifier(null);

            instance = new ScreenBarcodeLoader(context.getApplicationContext());
            instance.init();

            OnViewChangedNotifier.replaceNotifier(notifier);
        }

        return instance;
    }

    private void init(){
        settings = new AppPreferences(context3);

        Resources resources = context3.getResources();

        // getDimensionPixelSize rounds to whole pixels, while FileBarcodeGenerator truncates
        // getDimension.
        sourceWidth = resources.getDimensionPixelSize(R.dimen.barcode_image_file_width);
        sourceHeight = resources.getDimensionPixelSize(R.dimen.barcode_image_file_height);

        windowManager = (WindowManager) context3.getSystemService(Context.WINDOW_SERVICE);
        // Both fields are needed: imageStore serves the base class's load, and imageStore2 serves
        // saveBarcodeImage.
        imageStore = AppDataManager.getInstance(context3);
        imageStore2 = AppDataManager.getInstance(context3);
        context = context3;

        // Must run last, since it needs settings and windowManager.
        applySettings();
    }
}
