/*
 * Supplies the single BarcodeGenerator used for barcode image files. It is sized from the
 * barcode_image_file dimension resources and tied to the application context. getInstance creates
 * and configures it on the first call and returns it from then on.
 */
package kr.pe.javarss.barcodewallet2.manager;

import android.content.Context;
import android.content.res.Resources;

import org.androidannotations.api.view.OnViewChangedNotifier;

import kr.pe.javarss.barcodewallet2.R;

public final class FileBarcodeGenerator extends BarcodeGenerator {
    private static FileBarcodeGenerator instance;

    private Context appContext;

    private FileBarcodeGenerator(Context context){
        appContext = context;
    }

    public static FileBarcodeGenerator getInstance(Context context){
        if(instance == null){
            // The current view-change notifier is swapped for null during setup and restored
            // afterwards, keeping construction out of a caller's notifier.
            OnViewChangedNotifier notifier = OnViewChangedNotifier.replaceNotifier(null);

            instance = new FileBarcodeGenerator(context.getApplicationContext());
            instance.initSize();

            OnViewChangedNotifier.replaceNotifier(notifier);
        }

        return instance;
    }

    private void initSize(){
        Resources resources = appContext.getResources();

        // getDimension gives a float pixel value for the device density, which generate later
        // truncates to int.
        widthPx = resources.getDimension(R.dimen.barcode_image_file_width);
        heightPx = resources.getDimension(R.dimen.barcode_image_file_height);
        context = appContext;
    }
}
