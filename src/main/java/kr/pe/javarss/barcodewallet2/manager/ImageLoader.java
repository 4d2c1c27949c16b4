/*
 * Base class for the card image loaders. Subclasses choose which Card path field to read through
 * type, the decode sizes through sizeFor, and how a bitmap is shown through display. The load
 * methods build an ImageRequest that resolves and decodes the image at once, and into passes the
 * result to display. cropAndRotate handles a finished crop by decoding, rotating and rewriting the
 * cropped file before previewing it.
 */
package kr.pe.javarss.barcodewallet2.manager;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.IOException;

import kr.pe.javarss.barcodewallet2.common.ImageSize;
import kr.pe.javarss.barcodewallet2.model.Card;
import kr.pe.javarss.barcodewallet2.model.CardType;
import kr.pe.javarss.barcodewallet2.model.ImageStorage;
import kr.pe.javarss.barcodewallet2.util.CardIconFileHelper;

public abstract class ImageLoader {

    ImageStorage imageStore;

    protected CardType type = CardType.CARD;

    /**
     * Decodes the cropped file at SOURCE size, rotates the bitmap with CardIconFileHelper and
     * writes it back over the same file as JPEG. If that write fails, the error is only logged:
     * the preview still shows the rotated bitmap, and the returned path points at a file that may
     * not hold it.
     */
    public String cropAndRotate(Intent data, ImageView previewView){
        Uri croppedOutput = Crop.getOutput(data);
        String path = croppedOutput.getPath();

        Bitmap croppedBitmap = decode(path, ImageSize.SOURCE);
        Bitmap rotatedBitmap = CardIconFileHelper.rotateImage(path, croppedBitmap);

        try{
            CardIconFileHelper.saveBitmap(rotatedBitmap, new File(path), Bitmap.CompressFormat.JPEG);
        } catch (IOException ex){
            Log.e("BARCODE", "fail_rotate_cropped_image", ex);
        }

        CardIconFileHelper.clearImageView(previewView);

        load(rotatedBitmap)
            .into(previewView);

        return path;
    }

    /**
     * Any result code other than Crop.RESULT_ERROR is accepted, as long as data is present.
     */
    public boolean isResultOk(int result, Intent data){
        return result != Crop.RESULT_ERROR && data != null;
    }

    /**
     * Each load starts a fresh request, so nothing carries over between images.
     */
    public ImageRequest load(Card card, ImageSize size){
        return new ImageRequest().load(card, size);
    }

    public ImageRequest load(String path, ImageSize size){
        return new ImageRequest().load(path, size);
    }

    public ImageRequest load(Bitmap bitmap){
        return new ImageRequest().load(bitmap);
    }

    protected abstract void display(Bitmap bitmap, ImageView view);

    protected abstract int[] sizeFor(ImageSize size);

    protected abstract ImageType type();

    /**
     * The subclass supplies width at index 0 and height at index 1.
     */
    private Bitmap decode(String path, ImageSize size){
        int[] sizes = sizeFor(size);

        return CardIconFileHelper.decodeBitmap(path, sizes[0], sizes[1]);
    }

    /**
     * Picks the Card field that matches the subclass's image type; a type with no matching field
     * yields null, which leaves the request empty.
     */
    private String pathFor(Card card){
        String imagePath;

        switch(type()){
            case BARCODE:
                imagePath = card.barcodeImagePath;
                break;
            case ICON:
                imagePath = card.iconImagePath;
                break;
            case PHOTO:
                imagePath = card.cardImagePath;
                break;
            default:
                imagePath = null;
                break;
        }

        return imagePath;
    }

    public enum ImageType{
        BARCODE, ICON, PHOTO
    }

    public class ImageRequest{
        private Bitmap bitmap = null;
        private String path = null;

        /**
         * The value stored on the card is passed through resolveImagePath before decoding.
         */
        private ImageRequest load(Card card, ImageSize size){
            String imagePath = pathFor(card);
            return load(imageStore.resolveImagePath(imagePath), size);
        }

        /**
         * An empty path keeps bitmap and path null, so into shows the subclass's empty state, such
         * as the icon placeholder.
         */
        private ImageRequest load(String path, ImageSize size){
            if(!TextUtils.isEmpty(path)){
                this.path = path;
                this.bitmap = decode(path, size);
            }

            return this;
        }

        /**
         * Takes an already decoded bitmap, so path stays null.
         */
        private ImageRequest load(Bitmap bitmap){
            this.bitmap = bitmap;

            return this;
        }

        /**
         * Returns the same request, so getPath can be chained after it.
         */
        public ImageRequest into(ImageView view){
            display(bitmap, view);

            return this;
        }

        public String getPath(){
            return path;
        }
    }

}
