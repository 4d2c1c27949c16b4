/*
 * Drives the card editor, detail and list screens under Robolectric with native graphics, acting
 * out the gallery, the camera app, the permission screen and the crop screen by hand. Each helper
 * reads the intent the app started, checks its request code, writes any file the intent asks for
 * and delivers the result. All images are solid red JPEGs, so a view shows one when its center
 * pixel is red, and a reset icon is compared against the grey card drawable. Every test begins
 * with newCard, and the saved files are looked up in the app's images directory.
 */
package kr.pe.javarss.barcodewallet2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedDrawable;
import com.soundcloud.android.crop.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import kr.pe.javarss.barcodewallet2.model.AppCardRepository;
import kr.pe.javarss.barcodewallet2.model.Card;

/** Card icon and card photo: gallery or camera, crop, EXIF rotation, save, show, reset. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardImageJobsTest extends AppTestBase {

  /**
   * The launcher activity of the current test, set by newCard; the list checks read its ListView.
   */
  private Activity main;

  /** FileProvider keeps its roots in a static cache, while Robolectric gives each test new folders. */
  @Before
  public void forgetFileProviderRoots() throws Exception {
    // Clearing the map makes the next getUriForFile read its roots again for the current test's
    // folders.
    Field cache = FileProvider.class.getDeclaredField("sCache");
    cache.setAccessible(true);
    ((Map<?, ?>) cache.get(null)).clear();
  }

  @Test
  public void galleryIconIsCroppedSavedShownInDetailAndListAndResetAfterAsking() throws Exception {
    Activity editor = newCard();
    editor.findViewById(R.id.btn_pick_icon_from_gallery).performClick();
    // The permission screen opens before the gallery; granting lets the pick start under 23434.
    answerPermission(true);
    ShadowActivity.IntentForResult pick = next(editor, 23434);
    assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
    // The gallery returns a 300 x 200 red JPEG, which the app then sends to crop.
    shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, picked());
    // The icon crop comes back under 23436 whatever the source was; the camera-icon case below
    // uses the same code.
    playCrop(editor, 23436);
    assertTrue(red(editor, R.id.img_card_icon));

    shadowOf(editor).clickMenuItem(R.id.menu_save);
    Activity detail = follow();
    File icon = image(card().iconImagePath);
    assertEquals("icon_" + card().id, icon.getName());
    // 144 x 96 is the 300 x 200 pick scaled by 0.48 in playCrop, so the smaller of the two ratios
    // max_x / 300 and max_y / 200 is 0.48.
    assertEquals("image/jpeg 144x96", size(icon));
    assertTrue(red(detail, R.id.img_card_icon));
    ListView list = main.findViewById(android.R.id.list);
    // The list's first row, built afresh, shows the saved icon too.
    assertTrue(red(list.getAdapter().getView(0, null, list), R.id.img_card_icon));

    resetAndSave(detail, R.id.img_card_icon, R.id.btn_reset_card_icon, R.string.confirm_card_icon_reset);
    assertTrue(greyCard(detail));
    assertTrue(greyCard(list.getAdapter().getView(0, null, list)));
    // A reset deletes the file as well as clearing the stored path.
    assertFalse(icon.exists());
    assertNull(card().iconImagePath);
  }

  @Test
  public void cameraPhotoIsCroppedRotatedSavedShownInDetailAndResetAfterAsking() throws Exception {
    // Without this the test device has no camera, as the last test shows, and the camera button
    // only toasts.
    shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
    Activity editor = newCard();
    editor.findViewById(R.id.btn_pick_card_photo_from_camera).performClick();
    answerPermission(true);
    takePicture(editor, 34344);
    // playCrop scales 1000 x 600 by 0.8 to 800 x 480 and keeps the ROTATE_90 tag; the saved 480 x
    // 800 shows that the tag was applied after the crop.
    playCrop(editor, 34345);
    assertTrue(red(editor, R.id.img_card_photo));

    shadowOf(editor).clickMenuItem(R.id.menu_save);
    Activity detail = follow();
    File photo = image(card().cardImagePath);
    assertEquals("photo_" + card().id, photo.getName());
    // The camera's 1000 x 600 picture, cropped to at most 800 x 500 and turned by its EXIF tag.
    assertEquals("image/jpeg 480x800", size(photo));
    assertTrue(red(detail, R.id.img_card_photo));
    // The detail screen shows the photo at a height of 150 pixels.
    assertEquals(150, shown(detail, R.id.img_card_photo).getHeight());

    resetAndSave(detail, R.id.img_card_photo, R.id.btn_reset_card_photo, R.string.confirm_card_photo_reset);
    // A reset photo hides its view instead of showing a placeholder, unlike the reset icon.
    assertEquals(View.GONE, detail.findViewById(R.id.img_card_photo).getVisibility());
    assertFalse(photo.exists());
    assertNull(card().cardImagePath);
  }

  @Test
  public void cancelledPickOrPictureStartsNoCropAndCropErrorKeepsTheImage() throws Exception {
    shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
    // Granted up front, so each click starts its intent without the permission screen.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
    Activity editor = newCard();
    editor.findViewById(R.id.btn_pick_icon_from_gallery).performClick();
    shadowOf(editor).receiveResult(next(editor, 23434).intent, Activity.RESULT_CANCELED, null);
    editor.findViewById(R.id.btn_pick_card_photo_from_camera).performClick();
    shadowOf(editor).receiveResult(next(editor, 34344).intent, Activity.RESULT_CANCELED, null);
    // Neither cancelled result led to a crop being started.
    assertNull(shadowOf(editor).getNextStartedActivityForResult());

    editor.findViewById(R.id.btn_pick_icon_from_camera).performClick();
    takePicture(editor, 23435);
    // The crop screen reports a failure with the throwable under the error extra; the app answers
    // with a toast and keeps the grey icon.
    Intent error = new Intent().putExtra("error", new IllegalStateException());
    shadowOf(editor).receiveResult(next(editor, 23436).intent, 404, error);
    assertEquals(editor.getString(R.string.fail_card_icon_process), ShadowToast.getTextOfLatestToast());
    assertTrue(greyCard(editor));
    // The toast count carries over from the icon error above, so a cancel leaves it at 1 and an
    // error raises it to 2.
    for (int result : new int[] {Activity.RESULT_CANCELED, 404}) {
      editor.findViewById(R.id.btn_pick_card_photo_from_gallery).performClick();
      shadowOf(editor).receiveResult(next(editor, 34343).intent, Activity.RESULT_OK, picked());
      shadowOf(editor).receiveResult(next(editor, 34345).intent, result, result == 404 ? error : null);
      // A cancelled crop is quiet; an error says so.
      assertEquals(result == 404 ? 2 : 1, ShadowToast.shownToastCount());
    }
    assertEquals(editor.getString(R.string.fail_card_photo_process), ShadowToast.getTextOfLatestToast());
    // Neither crop outcome put a photo in the view.
    assertNull(shown(editor, R.id.img_card_photo));
  }

  @Test
  public void deniedPermissionOrNoCameraStopsWithItsMessage() throws Exception {
    Activity editor = newCard();
    editor.findViewById(R.id.btn_pick_card_photo_from_camera).performClick();
    // With no camera feature, the camera button shows the not-found toast.
    assertEquals(editor.getString(R.string.warn_camera_notfound), ShadowToast.getTextOfLatestToast());
    shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
    int[] buttons = {R.id.btn_pick_icon_from_gallery, R.id.btn_pick_card_photo_from_camera};
    for (int button : buttons) {
      editor.findViewById(button).performClick();
      answerPermission(false);
      assertEquals(editor.getString(R.string.info_permission_needed), ShadowToast.getTextOfLatestToast());
      // A denial starts nothing for a result.
      assertNull(shadowOf(editor).getNextStartedActivityForResult());
      // Reset so the next round's toast check cannot pass on the previous toast.
      ShadowToast.reset();
    }
  }

  /**
   * Starts the app, opens the editor from the navigation menu, fills in a name and a number and
   * generates the barcode, so every test begins with one card being edited.
   */
  private Activity newCard() throws Exception {
    main = startApp();
    ((NavigationView) main.findViewById(R.id.navigation_menu)).getMenu()
        .performIdentifierAction(R.id.menu_add_card, 0);
    Activity editor = follow();
    ((EditText) editor.findViewById(R.id.edit_card_name)).setText("Coffee Club");
    ((EditText) editor.findViewById(R.id.edit_card_number)).setText("12345670");
    editor.findViewById(R.id.btn_barcode_generation).performClick();
    // Empties the start queue on main, so earlier starts don't linger.
    forgetStarts();
    return editor;
  }

  private Card card() throws Exception {
    // Each test creates a single card, so index 0 is that card; it is read again on each call, so
    // later assertions see what was saved.
    return AppCardRepository.getInstance(app).getCards(true).get(0);
  }

  private File image(String name) {
    // getDir with mode 0 (MODE_PRIVATE) gives the app's private images directory, where the saved
    // files are looked up.
    return new File(app.getDir("images", 0), name);
  }

  /** Edits the card shown in detail, resets its image after the question, and saves. */
  private void resetAndSave(Activity detail, int image, int button, int question) {
    shadowOf(detail).clickMenuItem(R.id.menu_edit);
    Activity editor = follow();
    editor.findViewById(button).performClick();
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    assertEquals(editor.getString(question),
        ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    // The image still shows while the question is open; it changes only on the positive answer.
    assertTrue(red(editor, image));
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // Lets the work the answer posts finish before the view is checked again.
    idle();
    assertFalse(red(editor, image));
    shadowOf(editor).clickMenuItem(R.id.menu_save);
    idle();
  }

  /** Plays the user's answer on the permission request screen of the tedpermission replacement. */
  private void answerPermission(boolean grant) {
    // The permission request screen is an activity that the app starts, so follow builds it.
    Activity ask = follow();
    ShadowActivity.PermissionsRequest request = shadowOf(ask).getLastRequestedPermission();
    forgetStarts();
    int[] results = new int[request.requestedPermissions.length];
    // One result per requested permission, all granted or all denied.
    Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
    if (grant) {
      // Also granted in the shadow application, so later permission checks agree with the answer.
      shadowOf(ask.getApplication()).grantPermissions(request.requestedPermissions);
    }
    ask.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    idle();
  }

  private void forgetStarts() {
    // Each call removes one queued intent, so the empty body loops until the queue is empty.
    while (shadowOf(main).getNextStartedActivityForResult() != null) {
    }
  }

  private static ShadowActivity.IntentForResult next(Activity activity, int requestCode) {
    ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
    // The request code tells which of the app's starts this is; any other code fails the test
    // here.
    assertEquals(requestCode, started.requestCode);
    return started;
  }

  /** Plays the gallery: the uri of a 300 x 200 JPEG file. */
  private Intent picked() throws Exception {
    return new Intent().setData(Uri.fromFile(jpeg("gallery", 300, 200, ExifInterface.ORIENTATION_NORMAL)));
  }

  /** Plays the camera app: a 1000 x 600 JPEG turned by EXIF, written where the chooser's intent asks. */
  private void takePicture(Activity editor, int requestCode) throws Exception {
    ShadowActivity.IntentForResult chooser = next(editor, requestCode);
    // The chooser carries the camera intent under EXTRA_INTENT.
    Intent camera = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
    Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    // Writes through the content resolver to the FileProvider uri, which resolves to the app's
    // cache picture file.
    try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
      Files.copy(jpeg("camera", 1000, 600, ExifInterface.ORIENTATION_ROTATE_90).toPath(), out);
    }
    // No data intent is sent back, so the app has to find the picture through its file.
    shadowOf(editor).receiveResult(chooser.intent, Activity.RESULT_OK, null);
  }

  /** Plays android-crop's screen: the source scaled to its maximum size, its EXIF orientation kept. */
  private void playCrop(Activity editor, int requestCode) throws Exception {
    ShadowActivity.IntentForResult crop = next(editor, requestCode);
    // The manifest declares android-crop's screen.
    assertEquals(CropImageActivity.class.getName(),
        app.getPackageManager().resolveActivity(crop.intent, 0).activityInfo.name);
    String path = crop.intent.getData().getPath();
    Bitmap source = BitmapFactory.decodeFile(path);
    // A missing tag reads as 1, which is ORIENTATION_NORMAL.
    int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
    // The outer min with 1 means the source is never enlarged. Example: with limits of 800 and
    // 500, the 1000 x 600 picture gets min(0.8, 0.83) = 0.8, so 800 x 480.
    float scale = Math.min(1f, Math.min(crop.intent.getIntExtra("max_x", 0) / (float) source.getWidth(),
        crop.intent.getIntExtra("max_y", 0) / (float) source.getHeight()));
    Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    write(Bitmap.createScaledBitmap(source, Math.round(source.getWidth() * scale),
        Math.round(source.getHeight() * scale), true), new File(output.getPath()), orientation);
    shadowOf(editor).receiveResult(crop.intent, Activity.RESULT_OK,
        new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
    idle();
  }

  /** A red JPEG with the given EXIF orientation. */
  private File jpeg(String name, int width, int height, int orientation) throws Exception {
    // Kept in the external cache directory, apart from the app's own images directory.
    File file = new File(app.getExternalCacheDir(), name);
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    // Solid red, so red() can recognize the image wherever it is shown.
    bitmap.eraseColor(Color.RED);
    write(bitmap, file, orientation);
    return file;
  }

  private static void write(Bitmap bitmap, File file, int orientation) throws Exception {
    try (FileOutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
    }
    // Bitmap.compress writes no orientation tag, so the tag is set afterwards on the written file.
    ExifInterface exif = new ExifInterface(file.getPath());
    exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
    exif.saveAttributes();
  }

  private static String size(File image) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    // Reads only the file header; outMimeType reports the real format whatever the file is named.
    BitmapFactory.decodeFile(image.getPath(), options);
    return options.outMimeType + " " + options.outWidth + "x" + options.outHeight;
  }

  /** The bitmap that the image view shows, or null. */
  private static Bitmap shown(Object root, int id) {
    View view = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
    Drawable drawable = ((ImageView) view).getDrawable();
    // Rounded image views wrap the bitmap in a RoundedDrawable; any other kind of drawable, or
    // none at all, gives null.
    return drawable instanceof RoundedDrawable ? ((RoundedDrawable) drawable).getSourceBitmap()
        : drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
  }

  private static boolean red(Object root, int id) {
    Bitmap bitmap = shown(root, id);
    // A missing bitmap counts as pixel 0, which is not red; the thresholds leave room for JPEG and
    // scaling error around pure red.
    int pixel = bitmap == null ? 0 : bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    return Color.red(pixel) > 200 && Color.green(pixel) < 60;
  }

  private boolean greyCard(Object root) {
    // sameAs compares size, config and pixels, so the shown bitmap must equal the grey card
    // drawable pixel for pixel.
    return shown(root, R.id.img_card_icon).sameAs(
        ((BitmapDrawable) app.getResources().getDrawable(R.drawable.ic_credit_card_grey800)).getBitmap());
  }
}
