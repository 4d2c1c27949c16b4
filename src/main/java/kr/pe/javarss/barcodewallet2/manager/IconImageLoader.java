/*
 * Loads, crops and stores the small icon images of cards. It tells the base ImageLoader to read a
 * card's icon path and which sizes to decode at, and shows a placeholder drawable when no bitmap
 * is available. saveIconImage copies a chosen image into storage under a name derived from the
 * card id. cropIcon starts the crop screen whose result the base class's cropAndRotate then
 * processes.
 */
package kr.pe.javarss.barcodewallet2.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.soundcloud.android.crop.Crop;

import java.io.File;

import kr.pe.javarss.barcodewallet2.R;
import kr.pe.javarss.barcodewallet2.common.ImageSize;
import kr.pe.javarss.barcodewallet2.model.Card;
import kr.pe.javarss.barcodewallet2.model.ImageStorage;

public class IconImageLoader extends ImageLoader {

    int sourceWidth;
    int sourceHeight;
    int viewWidth;
    int viewHeight;

    Context context;

    ImageStorage fileManager;

    @Override
    protected ImageType type() {
        return ImageType.ICON;
    }

    @Override
    protected void display(Bitmap bitmap, ImageView view) {
        // A null bitmap, including a card without an icon, shows the grey card drawable instead.
        if(bitmap == null){
            view.setImageResource(R.drawable.ic_credit_card_grey800);
        } else {
            view.setImageBitmap(bitmap);
        }
    }

    @Override
    protected int[] sizeFor(ImageSize size) {
        int[] sizes;

        switch(size){
            case VIEW:
                sizes = new int[]{viewWidth, viewHeight};
                break;
            case SOURCE:
                sizes = new int[]{sourceWidth, sourceHeight};
                break;
            default:
                // Any other ImageSize value is rejected.
                throw new IllegalArgumentException(size.name());
        }

        return sizes;
    }

    /**
     * Follows the same rules as saveBarcodeImage: an empty path deletes the icon, an unchanged
     * path does nothing, and a failed copy returns false with iconImagePath untouched. The copy is
     * named icon_ plus the card id, so id 7 gives icon_7, while the barcode copy of the same card
     * is named 7.
     */
    public boolean saveIconImage(Card card, String path) {
        boolean success = true;

        if(TextUtils.isEmpty(path)){
            fileManager.deleteImage(card.iconImagePath);
            card.iconImagePath = null;
        } else if(!path.equals(fileManager.resolveImagePath(card.iconImagePath))){
            try {
                File imageFile = fileManager.copyImageTo(path, "icon_" + card.id);
                card.iconImagePath = imageFile.getName();
            } catch (Exception ex){
                Log.e("BARCODE", "fail_save_card_icon", ex);
                success = false;
            }
        }

        return success;
    }

    public void cropIcon(Activity activity, Uri sourceUri){
        // The crop output always goes to the same cache file, and withMaxSize caps it at the
        // source dimensions used later for decoding.
        File croppedFile = new File(context.getCacheDir(), "cropped_card_icon");
        Uri croppedUri = Uri.fromFile(croppedFile);

        // 23436 is the request code of the crop result
        Crop.of(sourceUri, croppedUri)
                .withMaxSize(sourceWidth, sourceHeight)
                .start(activity, 23436);
    }

}
