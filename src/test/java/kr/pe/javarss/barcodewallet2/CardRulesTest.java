/*
 * Checks, without going through the main screen, the rules the card screens rely on: how the
 * repository orders and replaces cards, the fixed list of barcode formats, CardUtils spacing and
 * matching, and when the add-card editor refuses to save. The editor tests build AddCardActivity_
 * directly and keep it in the editor field, which the small helpers below act on. Nothing is
 * stored beforehand, so expectSaveRefused can require the repository to stay empty.
 */
package kr.pe.javarss.barcodewallet2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import kr.pe.javarss.barcodewallet2.model.AppCardRepository;
import kr.pe.javarss.barcodewallet2.model.BarcodeFormats;
import kr.pe.javarss.barcodewallet2.model.Card;
import kr.pe.javarss.barcodewallet2.model.CardRepository;
import kr.pe.javarss.barcodewallet2.util.CardUtils;

/** The rules that adding, editing, scanning and searching cards rest on. */
@RunWith(RobolectricTestRunner.class)
public class CardRulesTest extends AppTestBase {

  static Card card(long id, String title) {
    Card card = new Card();
    card.id = id;
    card.title = title;
    return card;
  }

  static String titles(List<Card> cards) {
    // Prints each card as its title followed by its position, so both order and stored position
    // are checked at once. A card never saved shows -1.
    return cards.stream().map(card -> card.title + card.position).collect(Collectors.toList()).toString();
  }

  @Test
  public void repositoryPutsNewCardsLastAndReplacesByIdInPlaceOfAdding() throws Exception {
    CardRepository repo = AppCardRepository.getInstance(app);
    // With false, the cards come back in title order (A0, B1) rather than in the order passed. A
    // single saveCard then appends the new card at the next position, 2.
    repo.saveCards(Arrays.asList(card(1, "B"), card(2, "A")), false);
    repo.saveCard(card(3, "C"));
    assertEquals("[A0, B1, C2]", titles(repo.getCards(true)));

    Card edited = repo.getCard(1);
    edited.title = "Bee";
    // Saving a card whose id already exists replaces it and keeps its position. The list stays
    // three long.
    repo.saveCard(edited);
    assertEquals("[A0, Bee1, C2]", titles(repo.getCards(true)));
    assertEquals("Bee", repo.getCard(1).title);

    // With true, the order passed sets the positions: C, A, Bee become 0, 1, 2.
    repo.saveCards(Arrays.asList(repo.getCard(3), repo.getCard(2), repo.getCard(1)), true);
    assertEquals("[C0, A1, Bee2]", titles(repo.getCards(true)));
    // Deletion matches on id alone, since the card passed has no title. Positions are not closed
    // up afterwards: after A at 1 is deleted, D is given 3, one past the highest remaining
    // position.
    repo.deleteCard(card(2, null));
    repo.saveCard(card(4, "D"));
    assertEquals("[C0, Bee2, D3]", titles(repo.getCards(true)));
  }

  @Test
  public void formatsKeepTheirStoredIndexAndKeyboard() {
    String[] names = BarcodeFormats.getFormatNames();
    // This order is what a card stores as barcodeFormatIndex, so each format's index must stay
    // where it is.
    assertEquals("[CODE_128, CODE_39, ITF, EAN_13, EAN_8, CODABAR, UPC_A, CODE_93, UPC_E]",
        Arrays.toString(names));
    for (int i = 0; i < names.length; i++) {
      BarcodeFormat format = BarcodeFormats.getFormat(i);
      assertEquals(names[i], format.name());
      assertEquals(i, BarcodeFormats.indexOfFormat(format));
      // Only the CODE_ formats accept any text. Every other format here is numeric-only, and the
      // editor switches its keyboard to numbers for those.
      assertEquals(!names[i].startsWith("CODE_"), BarcodeFormats.isNumericOnly(format));
    }
    // A format outside the list, such as QR_CODE, has no index and gives -1.
    assertEquals(-1, BarcodeFormats.indexOfFormat(BarcodeFormat.QR_CODE));
  }

  @Test
  public void cardUtilsSpaceNumbersAndMatchTitlesAndChildren() {
    // Nine digits "123456789" become "1 2 3 4  5 6 7 8  9": a double space after each group of
    // four, with the last short group left as is. Null gives null.
    assertEquals("1 2 3 4  5 6 7 8  9", CardUtils.formatCardNumber("123456789"));
    assertNull(CardUtils.formatCardNumber(null));

    List<Card> cards = Arrays.asList(card(1, "Coffee Club"), card(2, "Book Store"), card(3, "Corner COFFEE"));
    assertEquals("[Coffee Club-1, Corner COFFEE-1]", titles(CardUtils.filterByTitle(cards, "cOffee")));

    Card group = card(9, "G");
    group.childIds = CardUtils.toLongArray(Arrays.asList(3L, 1L));
    // The child ids are checked by membership, whatever their order. A null group contains
    // nothing.
    assertTrue(CardUtils.containsChild(group, 1));
    assertFalse(CardUtils.containsChild(group, 2));
    assertFalse(CardUtils.containsChild(null, 1));
  }

  private Activity editor;

  private void expectSaveRefused(int message, Object... args) throws Exception {
    // The toast record is reset first so a toast left over from an earlier step cannot satisfy the
    // check. The editor must stay open and nothing may be stored.
    ShadowToast.reset();
    shadowOf(editor).clickMenuItem(R.id.menu_save);
    assertEquals(editor.getString(message, args), ShadowToast.getTextOfLatestToast());
    assertFalse(editor.isFinishing());
    assertTrue(AppCardRepository.getInstance(app).getCards(false).isEmpty());
  }

  private void setNumber(String number) {
    ((EditText) editor.findViewById(R.id.edit_card_number)).setText(number);
  }

  private void click(int id) {
    editor.findViewById(id).performClick();
  }

  @Test
  public void editorRefusesToSaveUntilTheBarcodeMatchesNameNumberAndFormat() throws Exception {
    editor = Robolectric.buildActivity(AddCardActivity_.class).setup().get();
    EditText number = editor.findViewById(R.id.edit_card_number);
    View panel = editor.findViewById(R.id.layout_barcode_preview);
    // A name of only spaces counts as empty.
    CardJobsTest.type(editor, R.id.edit_card_name, "  ");
    expectSaveRefused(R.string.warn_card_name_empty);
    CardJobsTest.type(editor, R.id.edit_card_name, "Club");
    expectSaveRefused(R.string.warn_barcode_image_empty);

    click(R.id.btn_barcode_generation);
    assertEquals(editor.getString(R.string.warn_card_number_empty), ShadowToast.getTextOfLatestToast());
    // The default format, CODE_128, is not numeric-only, so the number field keeps a text
    // keyboard.
    assertEquals(InputType.TYPE_CLASS_TEXT, number.getInputType());
    // "1234567" generates a CODE_128 barcode, and the next checks compare against that generated
    // number.
    setNumber("1234567");
    click(R.id.btn_barcode_generation);
    setNumber(" ");
    expectSaveRefused(R.string.warn_card_number_empty);
    // The generated barcode no longer matches the number field, so saving is refused until the
    // barcode is generated again.
    setNumber("1234 5678");
    expectSaveRefused(R.string.warn_card_number_changed);

    // Spaces are ignored when the number is compared: "123 4567" matches the generated 1234567
    // again, so only the format check is left to fail.
    setNumber("123 4567");
    click(R.id.btn_barcode_format);
    ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
    // Picking ITF, at index 2, switches the field to a numeric keyboard, and reopening the picker
    // shows index 2 checked.
    assertEquals(InputType.TYPE_CLASS_NUMBER, number.getInputType());
    click(R.id.btn_barcode_format);
    assertEquals(2, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCheckedItemPosition());
    expectSaveRefused(R.string.warn_barcode_format_changed, "CODE_128", "ITF");

    // ITF encodes digits in pairs, so the odd-length "12345" cannot be generated. The failure also
    // hides the preview and drops the earlier barcode, so saving is refused for a missing image.
    setNumber("12345");
    click(R.id.btn_barcode_generation);
    assertEquals(editor.getString(R.string.fail_barcode_generation), ShadowToast.getTextOfLatestToast());
    assertEquals(View.INVISIBLE, panel.getVisibility());
    expectSaveRefused(R.string.warn_barcode_image_empty);
  }

  @Test
  public void editorTogglesTheNumberPanelAndIgnoresACancelledScan() {
    // Granting the camera up front lets the scanner button start the scan straight away, without
    // the asking screen.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    editor = Robolectric.buildActivity(AddCardActivity_.class).setup().get();
    View panel = editor.findViewById(R.id.layout_manual_generation);
    click(R.id.btn_manual_generation);
    // Advances the main looper by a second so work the toggle posts with a delay has run before
    // the visibility check.
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    assertEquals(View.VISIBLE, panel.getVisibility());
    click(R.id.btn_manual_generation);
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    assertEquals(View.GONE, panel.getVisibility());

    setNumber("777");
    click(R.id.btn_scanner);
    ShadowActivity.IntentForResult scan = shadowOf(editor).getNextStartedActivityForResult();
    // A cancelled scan with no data leaves the typed number untouched.
    shadowOf(editor).receiveResult(scan.intent, Activity.RESULT_CANCELED, null);
    assertEquals("777", CardJobsTest.shown(editor, R.id.edit_card_number));
  }
}
