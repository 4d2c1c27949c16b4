/*
 * Renders text as a barcode image with ZXing, turns the bit matrix into a bitmap and writes it as
 * a PNG into the cache directory. It returns the path, format and contents as BarcodeData.
 * widthPx, heightPx and context have to be set before generate is called.
 */
package kr.pe.javarss.barcodewallet2.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.io.File;

import kr.pe.javarss.barcodewallet2.model.BarcodeData;
import kr.pe.javarss.barcodewallet2.util.CardIconFileHelper;

public class BarcodeGenerator {
    Context context;

    float widthPx;
    float heightPx;

    /**
     * Returns null when encoding or saving throws, for example for contents the chosen format
     * cannot encode, so callers must check for null.
     */
    public BarcodeData generate(String input, BarcodeFormat format){
        File imageFile;
        BarcodeData barcode = null;

        try{
            // Fractional pixel sizes are truncated, so 300.75 becomes 300.
            BitMatrix bitMatrix = new MultiFormatWriter().encode(input, format, (int) widthPx, (int) heightPx);

            Bitmap imageBitmap = toBitmap(bitMatrix);
            // Every call uses the same cache file name for its output.
            File tempFile = new File(context.getCacheDir(), "generated_barcode_image");

            imageFile = CardIconFileHelper.saveBitmap(imageBitmap, tempFile, Bitmap.CompressFormat.PNG);

            barcode = new BarcodeData();
            barcode.imagePath = imageFile.getPath();
            barcode.format = format;
            barcode.contents = input;
        } catch (Exception ex){
            Log.e("BARCODE", "fail_barcode_generation", ex);
        }

        return barcode;
    }

    // set modules become black, the rest transparent
    private Bitmap toBitmap(BitMatrix matrix){
        int width = matrix.getWidth();
        int height = matrix.getHeight();

        int[] pixels = new int[width * height];

        for (int y = 0; y < height; y++) {
            // Pixels are row-major: with width 4, module (x=1, y=2) lands at index 2*4+1 = 9.
            int offset = y * width;

            for (int x = 0; x < width; x++) {
                pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.alpha(Color.TRANSPARENT);
            }
        }

        // ARGB_8888 keeps the alpha channel that the transparent background needs.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        return bitmap;
    }
}
