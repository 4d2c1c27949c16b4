/*
 * Checks for a camera and starts a camera capture through a chooser, then hands back the uri of
 * the picture. The capture writes to one fixed file in the cache directory, exposed to the camera
 * app as a FileProvider content uri. startCameraChooser and getPictureUri both take that file from
 * getPictureFile, so they always agree, and each capture overwrites the previous picture.
 */
package kr.pe.javarss.barcodewallet2.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 카메라 촬영 유틸리티 클래스. The camera writes the picture to a fixed file in the app's cache
 * directory, shared with it through the app's FileProvider.
 */
public abstract class CameraHelper {

  /**
   * Must match a FileProvider authority declared in the manifest; otherwise getUriForFile throws
   * IllegalArgumentException.
   */
  private static final String FILE_PROVIDER_AUTHORITY = "kr.pe.javarss.barcodewallet2.fileprovider";
  private static final String PICTURE_FILE_NAME = "camera_picture";

  public static boolean hasCamera(final Context context) {
    final PackageManager packageManager = context.getPackageManager();

    // FEATURE_CAMERA covers only a back-facing camera, while FEATURE_CAMERA_ANY also accepts a
    // front or external one.
    return packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)
        || packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
  }

  /**
   * Lets the user choose a camera app that writes its picture to the picture file. The result
   * comes back to the activity under requestCode.
   */
  public static void startCameraChooser(final Activity activity, final String title, final int requestCode) {
    final Uri outputUri = FileProvider.getUriForFile(activity, FILE_PROVIDER_AUTHORITY, getPictureFile(activity));

    final Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
    // The camera app runs in its own process, so it needs these grants to write to the content
    // uri.
    cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

    activity.startActivityForResult(Intent.createChooser(cameraIntent, title), requestCode);
  }

  /**
   * Returns the file uri of the picture that the camera wrote. A camera given EXTRA_OUTPUT returns
   * no data, so the picture is found by its file, not in data.
   */
  public static Uri getPictureUri(final Context context, final Intent data) {
    // data is not read. The result is a file: uri of the same cache file, not the content uri that
    // was handed to the camera.
    return Uri.fromFile(getPictureFile(context));
  }

  private static File getPictureFile(final Context context) {
    return new File(context.getCacheDir(), PICTURE_FILE_NAME);
  }
}
