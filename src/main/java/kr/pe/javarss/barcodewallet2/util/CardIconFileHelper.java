/*
 * Holds static helpers for turning image files into bitmaps for display and for writing them back.
 * decodeBitmap subsamples by powers of two and then scales exactly to fit the target box.
 * rotateImage applies the file's EXIF rotation to an already decoded bitmap, so callers pass the
 * same path to both. saveBitmap always closes its stream, even when compression fails.
 */
package kr.pe.javarss.barcodewallet2.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 이미지 파일 유틸리티 클래스: decodes image files to a size, rotates them by EXIF orientation and
 * saves bitmaps to files.
 */
public abstract class CardIconFileHelper {

  /**
   * Decodes the file subsampled from its bounds and scaled to fit width x height, keeping its
   * aspect ratio. Returns null when the file cannot be decoded.
   */
  public static Bitmap decodeBitmap(final String path, final int width, final int height) {
    final BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(path, options);

    int sampleSize = 1;

    // The sample size doubles while a further halving still covers the target in both directions.
    // Example: for a 1000 x 600 file and a 300 x 200 target, 500 x 300 still covers it, so the
    // size becomes 2; 250 is below 300, so the loop stops and the file decodes at 500 x 300.
    while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
      sampleSize *= 2;
    }

    options.inJustDecodeBounds = false;
    options.inSampleSize = sampleSize;

    final Bitmap bitmap = BitmapFactory.decodeFile(path, options);

    if (bitmap == null) {
      return null;
    }

    // The smaller ratio keeps the aspect ratio. Continuing the example, min(300/500, 200/300) =
    // 0.6 gives 300 x 180. A ratio above 1 enlarges the image: a 100 x 50 file into 300 x 200 gets
    // min(3, 4) = 3, so 300 x 150.
    final float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());

    // An exact fit skips making a second bitmap.
    if (scale == 1.0F) {
      return bitmap;
    }

    // The floor of 1 keeps a very thin image from rounding to a zero side, which
    // createScaledBitmap rejects.
    final int scaledWidth = Math.max(1, Math.round(bitmap.getWidth() * scale));
    final int scaledHeight = Math.max(1, Math.round(bitmap.getHeight() * scale));

    return Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
  }

  /**
   * Rotates the bitmap by the EXIF orientation of the file at path. Without a rotation, or when
   * the file's EXIF cannot be read, the bitmap is returned as it is.
   */
  public static Bitmap rotateImage(final String path, final Bitmap bitmap) {
    final int orientation;

    try {
      orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
    } catch (final IOException e) {
      Log.e("BARCODE", "fail_read_exif", e);
      return bitmap;
    }

    final int degrees;

    switch (orientation) {
    case ExifInterface.ORIENTATION_ROTATE_90:
      degrees = 90;
      break;

    case ExifInterface.ORIENTATION_ROTATE_180:
      degrees = 180;
      break;

    case ExifInterface.ORIENTATION_ROTATE_270:
      degrees = 270;
      break;

    // The flip and transpose orientations also fall through here and are left as they are.
    default:
      return bitmap;
    }

    final Matrix matrix = new Matrix();
    matrix.postRotate(degrees);

    // For 90 and 270 degrees the result has its width and height swapped.
    return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
  }

  /**
   * Writes the bitmap to file in the given format, overwriting it, and returns the file.
   */
  public static File saveBitmap(final Bitmap bitmap, final File file, final Bitmap.CompressFormat format) throws IOException {
    final OutputStream out = new FileOutputStream(file);

    try {
      // Quality 100 matters only for lossy formats; compress returning false is turned into an
      // IOException.
      if (!bitmap.compress(format, 100, out)) {
        throw new IOException("Cannot compress bitmap to " + file);
      }

      out.flush();
    } finally {
      // Runs on both success and failure, so the file handle is never left open.
      FileUtils.closeOutputStream(out);
    }

    return file;
  }

  public static void clearImageView(final ImageView imageView) {
    imageView.setImageDrawable(null);
  }
}
