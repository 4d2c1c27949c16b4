/*
 * Loads, sizes and stores barcode images for cards. The on-screen width comes from a screen-width
 * percentage and the height from a pixel setting, both read by applySettings. sizeFor hands these
 * or the source dimensions to the base ImageLoader's decoding, and display resizes the target view
 * before showing the bitmap. saveBarcodeImage keeps the card's stored barcode file in step with a
 * picked path.
 */
package kr.pe.javarss.barcodewallet2.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;

import java.io.File;

import kr.pe.javarss.barcodewallet2.common.ImageSize;
import kr.pe.javarss.barcodewallet2.model.AppPreferences;
import kr.pe.javarss.barcodewallet2.model.Card;
import kr.pe.javarss.barcodewallet2.model.ImageStorage;
import kr.pe.javarss.barcodewallet2.util.ViewUtils;

public class BarcodeImageLoader extends ImageLoader {

    WindowManager windowManager;

    AppPreferences settings;

    Context context;

    ImageStorage fileManager;

    int sourceWidth;
    int sourceHeight;

    /**
     * Both stay 0 until applySettings or the setters run, so decoding and sizing before that use
     * 0.
     */
    private int viewWidth;
    private int viewHeight;

    public void applySettings(){
        setViewWidthPercent(settings.getBarcodeWidthPercent().get());
        setViewHeight(settings.getBarcodeHeightPixel().get());
    }

    public void setViewHeight(int heightPixel) {
        viewHeight = heightPixel;
    }

    public void setViewWidthPercent(int widthPercent) {
        // Uses integer math on the current screen width: a 1080-pixel screen at 80 percent gives
        // 1080*80/100 = 864 pixels.
        viewWidth = ViewUtils.getScreenWidth(windowManager.getDefaultDisplay()) * widthPercent / 100;
    }

    public void applySize(ImageView imageView){
        imageView.getLayoutParams().width = viewWidth;
        imageView.getLayoutParams().height = viewHeight;
    }

    @Override
    protected ImageType type() {
        return ImageType.BARCODE;
    }

    @Override
    protected void display(Bitmap bitmap, ImageView view) {
        // The size is applied even for a null bitmap, so an empty barcode slot keeps its
        // configured size.
        applySize(view);

        if(bitmap == null){
            view.setImageDrawable(null);
        } else {
            // Marks the bitmap as having alpha so the transparent background pixels are not drawn
            // opaque.
            bitmap.setHasAlpha(true);
            view.setImageBitmap(bitmap);
        }
    }

    @Override
    protected int[] sizeFor(ImageSize size) {
        int[] sizes;

        switch(size){
            case VIEW:
                sizes = new int[]{ viewWidth, viewHeight };
                break;
            case SOURCE:
                sizes = new int[]{ sourceWidth, sourceHeight };
                break;
            default:
                // Any other ImageSize value is rejected.
                throw new IllegalArgumentException(size.name());
        }

        return sizes;
    }

    /**
     * An empty path removes the stored image and clears the card's reference. A path equal to the
     * already stored file does nothing. Any other path is copied into storage under the card id,
     * and only the resulting file name is kept on the card. Returns false only when the copy
     * throws, which leaves barcodeImagePath unchanged.
     */
    public boolean saveBarcodeImage(Card card, String path){
        boolean success = true;

        if(TextUtils.isEmpty(path)){
            fileManager.deleteImage(card.barcodeImagePath);
            card.barcodeImagePath = null;
        } else if(!path.equals(fileManager.resolveImagePath(card.barcodeImagePath))){
            try {
                File imageFile = fileManager.copyImageTo(path, String.valueOf(card.id));
                card.barcodeImagePath = imageFile.getName();
            } catch (Exception ex){
                Log.e("BARCODE", "fail_save_barcode_image", ex);
                success = false;
            }
        }

        return success;
    }
}
