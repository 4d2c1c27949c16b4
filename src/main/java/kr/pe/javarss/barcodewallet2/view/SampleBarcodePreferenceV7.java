/*
 * Is a settings row that generates a sample CODE_128 barcode file once, on its first bind, and
 * keeps that barcode for later binds. Every bind loads the image through the screen barcode loader
 * at view size. refreshImage makes the list bind the row again, so the image is loaded anew after
 * a size setting changes.
 */
package kr.pe.javarss.barcodewallet2.view;

import android.content.Context;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceViewHolder;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;

import kr.pe.javarss.barcodewallet2.R;
import kr.pe.javarss.barcodewallet2.common.ImageSize;
import kr.pe.javarss.barcodewallet2.manager.FileBarcodeGenerator;
import kr.pe.javarss.barcodewallet2.manager.ScreenBarcodeLoader;
import kr.pe.javarss.barcodewallet2.model.BarcodeData;

/**
 * Settings row showing a sample barcode at the barcode size currently set (width as a percent of
 * the screen, height in pixels), drawn the way the card screens draw theirs.
 */
public class SampleBarcodePreferenceV7 extends Preference {

    private static final String SAMPLE_CONTENTS = "1234567890";

    private BarcodeData sampleBarcode;

    public SampleBarcodePreferenceV7(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.preference_sample_barcode);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        // Generating lazily means the barcode file is made once per preference object, not on
        // every rebind.
        if(sampleBarcode == null){
            sampleBarcode = FileBarcodeGenerator.getInstance(getContext()).generate(SAMPLE_CONTENTS, BarcodeFormat.CODE_128);
        }

        ImageView imageView = (ImageView) holder.findViewById(R.id.img_sample_barcode);
        ScreenBarcodeLoader.getInstance(getContext()).load(sampleBarcode.imagePath, ImageSize.VIEW).into(imageView);
        // Asks for a new layout pass, since the loaded image can change the view's size.
        imageView.requestLayout();
    }

    /**
     * Redraws the sample after the barcode size has changed.
     */
    public void refreshImage() {
        // notifyChanged makes the preference list bind this row again, which reloads the image
        // from the same file.
        notifyChanged();
    }
}
