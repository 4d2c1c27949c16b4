/*
 * Drives the card screens end to end under Robolectric. Each test begins at startApp, reaches a
 * screen through the drawer menu, a list row or a toolbar item, and takes the screen that action
 * opened with follow. It then checks both the widgets and what AppCardRepository holds. Data a
 * test needs is written to the repository or preferences before the app starts, because the
 * screens read it as they open. The static helpers type, shown and text are shared with
 * CardRulesTest.
 */
package kr.pe.javarss.barcodewallet2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.client.android.Intents;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import kr.pe.javarss.barcodewallet2.model.AppCardRepository;
import kr.pe.javarss.barcodewallet2.model.AppPreferences;
import kr.pe.javarss.barcodewallet2.model.Card;

/** Adding, scanning, showing, editing, deleting and searching cards, each from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class CardJobsTest extends AppTestBase {

  /**
   * Sets the text directly rather than through key events. The id must name an EditText, or the
   * cast throws.
   */
  static void type(Activity activity, int id, String text) {
    ((EditText) activity.findViewById(id)).setText(text);
  }

  /**
   * Reads what a TextView or Button shows. Buttons work here too, since Button extends TextView,
   * which is how the chosen format name is read off the format button.
   */
  static String shown(Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  static CharSequence text(android.app.Dialog dialog, int id) {
    return ((TextView) dialog.findViewById(id)).getText();
  }

  /**
   * Fires the drawer's add-card item without opening the drawer, so no slide animation has to
   * finish first.
   */
  private Activity openEditor(Activity main) {
    ((NavigationView) main.findViewById(R.id.navigation_menu)).getMenu()
        .performIdentifierAction(R.id.menu_add_card, 0);
    return follow();
  }

  /**
   * Reads back what the screens saved, so each test can check storage as well as the widgets.
   */
  private List<Card> stored() throws Exception {
    return AppCardRepository.getInstance(app).getCards(true);
  }

  @Test
  public void addCardStoresItOpensItsDetailAndListsIt() throws Exception {
    Activity main = startApp();
    Activity editor = openEditor(main);
    type(editor, R.id.edit_card_name, "Coffee Club");
    type(editor, R.id.edit_card_number, "1234 5670");
    editor.findViewById(R.id.btn_barcode_format).performClick();
    // The format picker is a single-choice list: on a new card position 0 is checked, and position
    // 4 is EAN_8 in the fixed order that CardRulesTest pins down.
    ListView formats = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    assertEquals(0, formats.getCheckedItemPosition());
    formats.performItemClick(null, 4, 4);
    assertEquals("EAN_8", shown(editor, R.id.btn_barcode_format));
    editor.findViewById(R.id.btn_barcode_generation).performClick();
    // The typed space is dropped and the digits are re-spaced: one space between digits and two
    // between groups of four, so "1234 5670" shows as "1 2 3 4  5 6 7 0".
    assertEquals("1 2 3 4  5 6 7 0", shown(editor, R.id.txt_barcode_number));
    assertNotNull(((ImageView) editor.findViewById(R.id.img_barcode)).getDrawable());

    shadowOf(editor).clickMenuItem(R.id.menu_save);
    Activity detail = follow();
    assertEquals("Coffee Club", shown(detail, R.id.txt_card_name));
    Card card = stored().get(0);
    // The stored number has no spaces, and the format is kept as its list index, 4 for EAN_8.
    assertEquals("12345670 4", card.barcodeNumber + " " + card.barcodeFormatIndex);
    // The main screen, still alive under the detail screen, already lists the new card without
    // being restarted.
    assertEquals("[Coffee Club]", listedTitles((ListView) main.findViewById(android.R.id.list)).toString());
  }

  @Test
  public void scanAsksForTheCameraAndFillsNumberAndFormat() throws Exception {
    Activity editor = openEditor(startApp());
    editor.findViewById(R.id.btn_scanner).performClick();
    // With the permission not yet granted, the scanner button opens a separate screen that asks
    // for the camera.
    Activity ask = follow();
    ShadowActivity.PermissionsRequest request = shadowOf(ask).getLastRequestedPermission();
    assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
    // The grant is recorded before the result is delivered, so any permission check the result
    // handler makes sees it as granted.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    ask.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});

    // After the grant, the scan is started for a result from the editor, so the scan result is
    // delivered to the editor and not to the asking screen.
    ShadowActivity.IntentForResult scan = shadowOf(editor).getNextStartedActivityForResult();
    shadowOf(editor).receiveResult(scan.intent, Activity.RESULT_OK, new Intent()
        .putExtra(Intents.Scan.RESULT, "12345670").putExtra(Intents.Scan.RESULT_FORMAT, "EAN_8"));
    assertEquals("12345670", shown(editor, R.id.edit_card_number));
    assertEquals("EAN_8", shown(editor, R.id.btn_barcode_format));
    assertEquals("1 2 3 4  5 6 7 0", shown(editor, R.id.txt_barcode_number));
  }

  @Test
  public void detailShowsEditsAndDeletesTheCard() throws Exception {
    // The card is saved a second time below, after memo and image path are set, so the detail
    // screen reads those fields from storage.
    Card card = storeCard("Coffee Club", "12345670");
    card.memo = "front desk";
    card.barcodeImagePath = "bc";
    // The image path is a bare name resolved inside the app's private "images" folder, and that
    // folder is where the detail screen and the delete step look.
    File image = new File(app.getDir("images", 0), "bc");
    try (FileOutputStream out = new FileOutputStream(image)) {
      Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    AppCardRepository.getInstance(app).saveCard(card);
    AppPreferences prefs = new AppPreferences(app);
    // Width is a percentage of screen width, height is in pixels, and brightness is a percentage
    // that becomes the window's 0..1 brightness: 50, 120 and 40 give half the width, 120 px and
    // 0.4f.
    prefs.getBarcodeWidthPercent().put(50);
    prefs.getBarcodeHeightPixel().put(120);
    prefs.getBrightnessPercent().put(40);

    Activity main = startApp();
    ListView list = main.findViewById(android.R.id.list);
    list.performItemClick(null, 0, 0);
    Activity detail = follow();
    assertEquals("1 2 3 4  5 6 7 0", shown(detail, R.id.txt_barcode_number));
    ImageView barcode = detail.findViewById(R.id.img_barcode);
    assertNotNull(barcode.getDrawable());
    // Integer division matches how the percentage is expected to round: a 320 px wide screen gives
    // 160.
    assertEquals(detail.getResources().getDisplayMetrics().widthPixels / 2, barcode.getLayoutParams().width);
    assertEquals(120, barcode.getLayoutParams().height);
    assertNotNull(((ImageView) detail.findViewById(R.id.img_card_icon)).getDrawable());
    // The card has no photo, so the photo view is removed from the layout (GONE), not merely
    // hidden.
    assertEquals(View.GONE, detail.findViewById(R.id.img_card_photo).getVisibility());
    assertEquals("front desk", shown(detail, R.id.txt_card_memo));
    assertEquals(0.4f, detail.getWindow().getAttributes().screenBrightness, 0.001f);

    shadowOf(detail).clickMenuItem(R.id.menu_edit);
    Activity editor = follow();
    assertEquals("Coffee Club", shown(editor, R.id.edit_card_name));
    type(editor, R.id.edit_card_name, "Coffee House");
    shadowOf(editor).clickMenuItem(R.id.menu_save);
    // Saving an edit opens no new screen. The detail screen below is updated in place, and the
    // repository still has one card, so the edit replaced the card rather than adding one.
    assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    assertEquals(1, stored().size());
    assertEquals("Coffee House", shown(detail, R.id.txt_card_name));

    shadowOf(detail).clickMenuItem(R.id.menu_delete);
    AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
    // The confirm dialog's title is the card's current name, and button2 and button1 are the
    // negative and positive buttons.
    assertEquals("Coffee House|" + detail.getString(R.string.confirm_card_delete) + "|Cancel|Delete",
        text(confirm, android.support.v7.appcompat.R.id.alertTitle) + "|" + text(confirm, android.R.id.message)
        + "|" + text(confirm, android.R.id.button2) + "|" + text(confirm, android.R.id.button1));
    confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    // Deletion finishes its work through posted tasks, so the looper runs them before the file,
    // the repository and the main list are checked.
    idle();
    assertTrue(detail.isFinishing());
    assertTrue(stored().isEmpty());
    // Deleting a card also removes its barcode image file from the images folder.
    assertFalse(image.exists());
    assertEquals(0, list.getAdapter().getCount());
  }

  @Test
  public void searchFiltersByTitleOnSubmitAndClosingShowsAll() throws Exception {
    storeCard("Coffee Club", "1");
    storeCard("Book Store", "2");
    storeCard("Corner Coffee", "3");
    Activity main = startApp();
    ListView list = main.findViewById(android.R.id.list);
    TextView empty = (TextView) list.getEmptyView();
    Toolbar toolbar = main.findViewById(R.id.toolbar);
    SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.menu_search).getActionView();

    search.setIconified(false);
    search.setQuery("coffee", true);
    settle(list, 2);
    assertEquals("[Coffee Club, Corner Coffee]", listedTitles(list).toString());
    search.setQuery("tea", true);
    settle(list, 0);
    assertEquals(0, list.getAdapter().getCount());
    // With a query in force, the empty view says the search found nothing instead of showing the
    // no-cards text.
    assertEquals(main.getString(R.string.info_search_result_empty), empty.getText());

    // The query is cleared without submitting and the search view is collapsed. Collapsing alone
    // brings back all three cards and the usual empty text.
    search.setQuery("", false);
    search.setIconified(true);
    assertEquals(3, list.getAdapter().getCount());
    assertEquals(main.getString(R.string.description_card_empty), empty.getText());
  }

  /** Lets the list filter's own thread finish and post its result to the main looper. */
  static void settle(ListView list, int count) throws InterruptedException {
    // Polls for up to 250 rounds of 20 ms, about five seconds, and stops as soon as the count
    // matches. On a timeout it returns quietly, and the caller's next assertion then reports the
    // real count.
    for (int i = 0; i < 250 && list.getAdapter().getCount() != count; i++) {
      Thread.sleep(20);
      idle();
    }
  }
}
