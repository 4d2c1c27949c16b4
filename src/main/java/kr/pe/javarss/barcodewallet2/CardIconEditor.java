/*
 * Edits a card's icon and keeps the chosen image path in iconPath, which saveState and
 * restoreState carry across activity recreation. The gallery and camera actions pass permission
 * checks, then start a picker. The host forwards the results to onGalleryResult or onCameraResult,
 * which start cropping, and onCropResult stores and shows the cropped image. saveIcon writes
 * iconPath to the current card, and resetIcon clears it after the user confirms.
 */
package kr.pe.javarss.barcodewallet2;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.soundcloud.android.crop.Crop;

import kr.pe.javarss.barcodewallet2.common.CardListController;
import kr.pe.javarss.barcodewallet2.common.ImageSize;
import kr.pe.javarss.barcodewallet2.common.Refreshable;
import kr.pe.javarss.barcodewallet2.common.ValueCallback;
import kr.pe.javarss.barcodewallet2.manager.IconImageLoader;
import kr.pe.javarss.barcodewallet2.model.AppPreferences;
import kr.pe.javarss.barcodewallet2.util.CameraHelper;
import kr.pe.javarss.barcodewallet2.util.CardIconFileHelper;
import kr.pe.javarss.barcodewallet2.util.MessageUtils;
import kr.pe.javarss.barcodewallet2.util.PermissionUtils;

/**
 * 카드 아이콘 편집기 로직
 */
public class CardIconEditor extends CardListController {

  // columns -----------------------------------------------------------------

  IconImageLoader iconLoader;
  /**
   * Passed to the camera permission check.
   */
  AppPreferences preferences;
  Activity activity;
  RoundedImageView iconView;

  /**
   * Path of the icon currently shown. Null or empty means there is no custom icon, and resetIcon
   * then does nothing.
   */
  private String iconPath;

  // ------------------------------------------------------------------------
  // Event Callbacks
  // ------------------------------------------------------------------------

  public void restoreState(Bundle savedInstanceState) {
    // Reads the same key that saveState writes.
    iconPath = savedInstanceState.getString("cardIconImagePath");
  }

  public void saveState(Bundle outState) {
    outState.putString("cardIconImagePath", iconPath);
  }

  @Override
  protected void showCard() {
    // After recreation the saved path wins, so an unsaved pick survives rotation instead of being
    // replaced by the card's stored icon.
    if (isActivityRecreated()) {
      iconLoader.load(iconPath, ImageSize.VIEW).into(iconView);
    } else {
      // Records the path of the icon loaded for the card, so saveIcon writes that same path back
      // when the user changes nothing.
      iconPath = iconLoader.load(cardAccessor.get(), ImageSize.VIEW).into(iconView).getPath();
    }
  }

  boolean saveIcon() {
    // Returns false after the toast so the caller can stop its save.
    if (!iconLoader.saveIconImage(cardAccessor.get(), iconPath)) {
      MessageUtils.showToastResource(R.string.fail_card_icon_save);
      return false;
    }
    return true;
  }

  @TargetApi(Build.VERSION_CODES.M)
  void pickFromGallery() {
    // Below Android M there are no runtime permissions, so the picker opens at once. From M on,
    // read-storage permission is requested first and openGallery runs in the callback. Both paths
    // use the same request code.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      Crop.pickImage(activity, 23434);
    } else {
      PermissionUtils.requestPermissions(activity, new Refreshable() {
        @Override
        public void refresh() {
          openGallery();
        }
      }, "android.permission.READ_EXTERNAL_STORAGE");
    }
  }

  final void openGallery() {
    Crop.pickImage(activity, 23434);
  }

  void pickFromCamera() {
    // Without a camera, only a toast is shown.
    if (!CameraHelper.hasCamera(activity)) {
      MessageUtils.showToastResource(R.string.warn_camera_notfound);
    } else {
      // This is the first of two steps. The preference-aware check calls back into
      // requestCameraPermission, and its grant callback then opens the camera chooser.
      PermissionUtils.checkCameraPermission(activity, preferences, new Refreshable() {
        @Override
        public void refresh() {
          requestCameraPermission();
        }
      });
    }
  }

  private void requestCameraPermission() {
    PermissionUtils.requestPermissions(activity, new Refreshable() {
      @Override
      public void refresh() {
        chooseFromCamera();
      }
    }, "android.permission.CAMERA");
  }

  final void chooseFromCamera() {
    // This request code differs from the gallery's, so the host can tell the two results apart.
    CameraHelper.startCameraChooser(activity, activity.getString(R.string.choose_camera), 23435);
  }

  void onGalleryResult(int resultCode, Intent data) {
    // A cancel or a result without data is ignored, because the picked image URI comes from data.
    if (resultCode == Activity.RESULT_OK && data != null) {
      iconLoader.cropIcon(activity, data.getData());
    }
  }

  void onCameraResult(int resultCode, Intent data) {
    // Unlike the gallery path, data is not checked here. CameraHelper.getPictureUri receives it
    // as-is.
    if (resultCode == Activity.RESULT_OK) {
      Uri source = CameraHelper.getPictureUri(activity, data);
      iconLoader.cropIcon(activity, source);
    }
  }

  void onCropResult(int resultCode, Intent data) {
    // Only a cancel is skipped. Any other code goes through isResultOk, so failures show a toast.
    if (resultCode != Activity.RESULT_CANCELED) {
      if (!iconLoader.isResultOk(resultCode, data)) {
        MessageUtils.showToastResource(R.string.fail_card_icon_process);
      } else {
        // The cropped file becomes the new iconPath. It is shown now but only stored on the card
        // when saveIcon runs.
        iconPath = iconLoader.cropAndRotate(data, iconView);
      }
    }
  }

  void resetIcon() {
    // Nothing is set, so no confirmation is shown.
    if (TextUtils.isEmpty(iconPath)) return;

    MessageUtils.createConfirmDialog(activity, R.string.card_icon, R.string.confirm_card_icon_reset, new ValueCallback() {
      @Override
      public void accept(Object value) {
        confirmReset((DialogInterface) value);
      }
    });
  }

  private void confirmReset(DialogInterface dialog) {
    // The view is cleared and the path dropped before load(null) draws whatever the loader shows
    // when there is no source.
    CardIconFileHelper.clearImageView(iconView);
    iconPath = null;
    iconLoader.load(null).into(iconView);
  }
}
