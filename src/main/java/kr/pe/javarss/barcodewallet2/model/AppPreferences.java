/*
 * Gives typed preference fields over a private shared preferences file, each with a default. The
 * defaults are barcode width 80 percent, barcode height 150 pixels, auto brightness on and
 * brightness 100 percent; the camera and migration flags default to false, and the backup and
 * restore values to zero. Every getter builds a new field object per call.
 */
package kr.pe.javarss.barcodewallet2.model;

import android.content.Context;

import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.LongPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;

import kr.pe.javarss.barcodewallet2.R;

/**
 * The app's shared preferences "MyPrefs", in the shape of an AndroidAnnotations @SharedPref helper.
 * The keys the settings screen writes are the settings XML's key strings.
 */
public final class AppPreferences extends SharedPreferencesHelper {

  /**
   * Kept so that each call can read the resource key strings; the four settings fields need it.
   */
  private Context context_;

  public AppPreferences(final Context context) {
    super(context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE));
    this.context_ = context;
  }

  public IntPrefField getBarcodeWidthPercent() {
    return intField(context_.getResources().getString(R.string.pref_barcode_width_percent), 80);
  }

  public IntPrefField getBarcodeHeightPixel() {
    return intField(context_.getResources().getString(R.string.pref_barcode_height_pixel), 150);
  }

  public BooleanPrefField isAutoBrightnessEnabled() {
    return booleanField(context_.getResources().getString(R.string.pref_auto_brightness), true);
  }

  public IntPrefField getBrightnessPercent() {
    return intField(context_.getResources().getString(R.string.pref_brightness_percent), 100);
  }

  /**
   * Unlike the four settings above, these four keys are literal strings, not resources.
   */
  public BooleanPrefField isCameraPermitted() {
    return booleanField("cameraPermitted", false);
  }

  public BooleanPrefField isImageMigrated() {
    return booleanField("imageMigrated", false);
  }

  public LongPrefField getBackupLastDate() {
    return longField("backupLastDate", 0L);
  }

  public LongPrefField getRestoreLastDate() {
    return longField("restoreLastDate", 0L);
  }
}
