/*
 * Holds the steps of editing a card's photo, with photoPath as the one piece of state: the path
 * that savePhoto stores for the card. Picks go through permission callbacks: GalleryPickAction for
 * the gallery, and CameraPermissionAction then CameraChooserAction for the camera. These start the
 * gallery or the camera with request codes 34343 and 34344. onGalleryResult and onCameraResult
 * pass the returned image to cropping, and onCropResult writes the new path. saveState and
 * restoreState carry photoPath across recreation, so showCard reloads that path instead of the
 * card's stored photo.
 */
package kr.pe.javarss.barcodewallet2;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.soundcloud.android.crop.Crop;

import kr.pe.javarss.barcodewallet2.common.CardListController;
import kr.pe.javarss.barcodewallet2.common.ImageSize;
import kr.pe.javarss.barcodewallet2.util.CameraHelper;
import kr.pe.javarss.barcodewallet2.util.CardIconFileHelper;
import kr.pe.javarss.barcodewallet2.util.MessageUtils;
import kr.pe.javarss.barcodewallet2.util.PermissionUtils;

public class CardPhotoEditorBase extends CardListController {

    private String photoPath;

    ImageView photoView;

    kr.pe.javarss.barcodewallet2.model.AppPreferences preferences;

    kr.pe.javarss.barcodewallet2.manager.CardPhotoLoader photoLoader;

    Activity activity;

    public void restoreState(Bundle instanceState) {
        // Reads the same key saveState writes. A missing key leaves photoPath null.
        photoPath = instanceState.getString("cardPhotoImagePath");
    }

    public void saveState(Bundle instanceState) {
        instanceState.putString("cardPhotoImagePath", photoPath);
    }

    @Override
    protected void showCard() {
        // After recreation photoPath already holds the restored and possibly unsaved choice, so
        // that path is loaded. Otherwise the card's own photo is loaded and its path becomes
        // photoPath.
        if (isActivityRecreated()) {
            photoLoader.load(photoPath, ImageSize.VIEW).into(photoView);
        } else {
            photoPath = photoLoader.load(cardAccessor.get(), ImageSize.VIEW)
                    .into(photoView)
                    .getPath();
        }
    }

    boolean savePhoto() {
        boolean success = photoLoader.savePhoto(cardAccessor.get(),
                photoPath);

        if (!success) {
            MessageUtils.showToastResource(R.string.fail_card_photo_save);
        }

        return success;
    }

    @TargetApi(Build.VERSION_CODES.M)
    void pickFromGallery() {
        // Before Android M the gallery opens at once. From M on it opens through the
        // GalleryPickAction callback of the READ_EXTERNAL_STORAGE request.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            openGallery();
        } else {
            PermissionUtils.requestPermissions(activity,
                    GalleryPickAction.create(this),
                    Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    final void openGallery() {
        Crop.pickImage(activity, 34343);
    }

    void pickFromCamera() {
        // The camera check comes first, so a device without a camera never sees a permission
        // prompt.
        if (!CameraHelper.hasCamera(activity)) {
            MessageUtils.showToastResource(R.string.warn_camera_notfound);
        } else {
            PermissionUtils.checkCameraPermission(activity, preferences,
                    CameraPermissionAction.create(this));
        }
    }

    void requestCameraPermission() {
        PermissionUtils.requestPermissions(activity,
                CameraChooserAction.create(this), Manifest.permission.CAMERA);
    }

    final void openCameraChooser() {
        CameraHelper.startCameraChooser(activity,
                activity.getString(R.string.choose_camera),
                34344);
    }

    void confirmReset() {
        // With no photo there is nothing to reset, so no dialog appears.
        if (!TextUtils.isEmpty(photoPath)) {
            MessageUtils.createConfirmDialog(activity,
                    R.string.card_photo,
                    R.string.confirm_card_photo_reset,
                    ResetPhotoConfirmListener.create(this));
        }
    }

    void resetPhoto(DialogInterface dialog) {
        CardIconFileHelper.clearImageView(photoView);
        // Clearing photoPath stops confirmReset from offering another reset, and a later savePhoto
        // is passed null.
        photoPath = null;
        photoLoader.load(null).into(photoView);
    }

    void onGalleryResult(int resultCode, Intent data) {
        // A cancelled pick, or one with no result Intent, is ignored.
        if (resultCode == Activity.RESULT_OK && data != null) {
            photoLoader.cropPhoto(activity, data.getData());
        }
    }

    void onCameraResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            Uri resultUri = CameraHelper.getPictureUri(activity, data);
            photoLoader.cropPhoto(activity, resultUri);
        }
    }

    void onCropResult(int resultCode, Intent data) {
        // A cancelled crop returns quietly. Only other invalid results show an error toast.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }

        if (!photoLoader.isResultOk(resultCode, data)) {
            MessageUtils.showToastResource(R.string.fail_card_photo_process);
        } else {
            photoPath = photoLoader.cropAndRotate(data, photoView);
        }
    }
}
