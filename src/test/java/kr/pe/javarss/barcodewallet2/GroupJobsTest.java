/*
 * Covers groups and card order. A group is a Card with isGroup set and childIds listing its
 * members. Groups are created through the drawer's add-group screen, viewed in a group detail,
 * edited and deleted there, while the order screen sorts rows and reorders them by drag.
 * CardComparator and the manager-package DefaultCardRepository are also tested directly. Fixtures
 * are stored through the model AppCardRepository and read back through the manager repository, and
 * the assertions show that both see the same cards.
 */
package kr.pe.javarss.barcodewallet2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ListFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kr.pe.javarss.barcodewallet2.common.CardComparator;
import kr.pe.javarss.barcodewallet2.manager.CardRepository;
import kr.pe.javarss.barcodewallet2.manager.DefaultCardRepository;
import kr.pe.javarss.barcodewallet2.model.AppCardRepository;
import kr.pe.javarss.barcodewallet2.model.Card;

/** Groups and card order, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class GroupJobsTest extends AppTestBase {

  private Activity fromDrawer(Activity main, int item) {
    ((NavigationView) main.findViewById(R.id.navigation_menu)).getMenu().performIdentifierAction(item, 0);
    return follow();
  }

  /**
   * Gets the list of a ListFragment found by its container id in a support-library activity.
   */
  private static ListView list(Activity activity, int fragment) {
    return ((ListFragment) ((AppCompatActivity) activity).getSupportFragmentManager()
        .findFragmentById(fragment)).getListView();
  }

  /**
   * Presses the positive button of the newest dialog, then runs the looper so the confirmed
   * action's posted work finishes.
   */
  private static void confirm() {
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
  }

  private Card storeGroup(String title, Card... children) throws Exception {
    // The group is first stored like a card with no number, then saved again with isGroup and the
    // child ids in argument order. For example, storeGroup("Shops", mart, coffee) holds {mart.id,
    // coffee.id}.
    Card group = storeCard(title, null);
    group.isGroup = true;
    group.childIds = new long[children.length];
    for (int i = 0; i < children.length; i++) {
      group.childIds[i] = children[i].id;
    }
    AppCardRepository.getInstance(app).saveCard(group);
    return group;
  }

  private static String titles(List<Card> cards) {
    List<String> titles = new ArrayList<>();
    for (Card card : cards) {
      titles.add(card.title);
    }
    return titles.toString();
  }

  @Test
  public void groupIsAddedOpenedEditedAndDeleted() throws Exception {
    storeCard("Coffee", "1");
    storeCard("Book", "2");
    Activity main = startApp();
    ListView mainList = main.findViewById(android.R.id.list);
    Activity add = fromDrawer(main, R.id.menu_add_group);
    ((EditText) add.findViewById(R.id.edit_group_name)).setText("Shops");
    // The selection list shows stored cards in list order, so row 1 is Book.
    list(add, R.id.fragment_card_selection_list).getChildAt(1).performClick();
    shadowOf(add).clickMenuItem(R.id.menu_save);
    assertTrue(add.isFinishing());

    Activity detail = follow();
    assertEquals("Shops", ((AppCompatActivity) detail).getSupportActionBar().getTitle());
    assertEquals(R.drawable.ic_folder_white, shadowOf(((Toolbar) detail.findViewById(R.id.toolbar))
        .getLogo()).getCreatedFromResId());
    ListView children = list(detail, R.id.fragment_group_child_card_list);
    assertEquals("[Book]", listedTitles(children).toString());
    // The new group is listed after the existing cards.
    assertEquals("[Coffee, Book, Shops]", listedTitles(mainList).toString());
    children.performItemClick(children.getChildAt(0), 0, 0);
    assertEquals("Book", ((AppCompatActivity) follow()).getSupportActionBar().getTitle());

    shadowOf(detail).clickMenuItem(R.id.menu_edit);
    Activity edit = follow();
    assertEquals("Shops", ((EditText) edit.findViewById(R.id.edit_group_name)).getText().toString());
    ListView choices = list(edit, R.id.fragment_card_selection_list);
    // The editor starts with the group's current member, Book, checked.
    assertTrue(choices.isItemChecked(1));
    // Row 0 (Coffee) is checked and row 1 (Book) unchecked, so the saved group holds only Coffee.
    choices.getChildAt(0).performClick();
    choices.getChildAt(1).performClick();
    shadowOf(edit).clickMenuItem(R.id.menu_save);
    idle();
    // The still-open detail screen reloads its children after the save without being reopened.
    assertEquals("[Coffee]", listedTitles(children).toString());

    shadowOf(detail).clickMenuItem(R.id.menu_delete);
    confirm();
    assertTrue(detail.isFinishing());
    // Deleting the group leaves its member cards listed.
    assertEquals("[Coffee, Book]", listedTitles(mainList).toString());
  }

  private static void touch(ListView list, int action, int row) {
    View view = list.getChildAt(row);
    // Touches the centre of a visible row. The row's top gives a y coordinate in the list's own
    // space, and times of zero are enough for the drag handling.
    list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, view.getWidth() / 2f,
        view.getTop() + view.getHeight() / 2f, 0));
    idle();
  }

  @Test
  public void cardsAreAutoSortedDraggedAndSavedInOrder() throws Exception {
    storeCard("Mart", "1");
    storeCard("Coffee", "2");
    storeCard("Book", "3");
    Activity main = startApp();
    Activity order = fromDrawer(main, R.id.menu_order);
    ListView rows = list(order, R.id.fragment_card_list);
    assertEquals("[Mart, Coffee, Book]", listedTitles(rows).toString());

    shadowOf(order).clickMenuItem(R.id.menu_sort);
    confirm();
    // Auto-sort runs only after confirmation and orders by title.
    assertEquals("[Book, Coffee, Mart]", listedTitles(rows).toString());

    // Holding Book at row 0 and moving through rows 1 and 2 before release moves it to the end:
    // Book, Coffee, Mart becomes Coffee, Mart, Book.
    touch(rows, MotionEvent.ACTION_DOWN, 0);
    touch(rows, MotionEvent.ACTION_MOVE, 1);
    touch(rows, MotionEvent.ACTION_MOVE, 2);
    touch(rows, MotionEvent.ACTION_UP, 2);
    assertEquals("[Coffee, Mart, Book]", listedTitles(rows).toString());

    shadowOf(order).clickMenuItem(R.id.menu_save);
    idle();
    assertTrue(order.isFinishing());
    assertEquals("[Coffee, Mart, Book]", listedTitles((ListView) main.findViewById(android.R.id.list)).toString());
  }

  @Test
  public void comparatorPutsGroupsFirstAndHangulFirstOnlyInKorean() throws Exception {
    List<Card> cards = new ArrayList<>();
    for (String title : new String[] {"Banana", "가게", "apple"}) {
      Card card = new Card();
      card.title = title;
      cards.add(card);
    }
    Card group = new Card();
    group.title = "Zoo";
    group.isGroup = true;
    cards.add(group);

    Collections.sort(cards, new CardComparator(app));
    // Groups come first whatever their title. Latin titles sort without regard to case (apple
    // before Banana), and Hangul comes after Latin in the default locale.
    assertEquals("[Zoo, apple, Banana, 가게]", titles(cards));
    // Under the Korean configuration, Hangul titles move ahead of Latin ones, while groups still
    // lead.
    RuntimeEnvironment.setQualifiers("ko");
    Collections.sort(cards, new CardComparator(RuntimeEnvironment.getApplication()));
    assertEquals("[Zoo, 가게, apple, Banana]", titles(cards));
  }

  @Test
  public void repositoryListsChildCardsInOrderAndReordersWithGroups() throws Exception {
    Card coffee = storeCard("Coffee", "1");
    Card book = storeCard("Book", "2");
    Card mart = storeCard("Mart", "3");
    Card group = storeGroup("Shops", mart, coffee);
    CardRepository cards = DefaultCardRepository.getInstance(app);

    // A group's children come back in the overall list order, not the childIds order: the group
    // was stored as Mart, Coffee but lists Coffee, Mart.
    assertEquals("[Coffee, Mart]", titles(cards.loadCardsInGroup(group)));
    // Plain card loading leaves groups out.
    assertEquals("[Coffee, Book, Mart]", titles(cards.loadCards()));
    assertTrue(cards.reorderCards(new ArrayList<>(Arrays.asList(group, mart, book, coffee))));
    // Reordering can place a group among cards, and the group's children then follow the new
    // overall order, Mart before Coffee.
    assertEquals("[Shops, Mart, Book, Coffee]", titles(cards.loadCardsAndGroups()));
    assertEquals("[Mart, Coffee]", titles(cards.loadCardsInGroup(group)));

    assertTrue(cards.deleteCard(group));
    // Deleting a group leaves its member cards in place.
    assertEquals("[Mart, Book, Coffee]", titles(cards.loadCardsAndGroups()));
  }

  @Test
  public void editorKeepsUnsavedChecksOnRecreationAndRefusesAnEmptyName() throws Exception {
    storeCard("Coffee", "1");
    Card book = storeCard("Book", "2");
    Card group = storeGroup("Shops", book);
    // The editor is opened for an existing group through the GROUP_ID extra.
    ActivityController<AddGroupActivity_> controller = Robolectric.buildActivity(AddGroupActivity_.class,
        AddGroupActivity_.intentBuilder(app).extra("GROUP_ID", group.id).get()).setup();
    idle();
    list(controller.get(), R.id.fragment_card_selection_list).getChildAt(0).performClick();

    // Recreation keeps the unsaved check on Coffee as well as the stored check on Book.
    Activity edit = controller.recreate().get();
    idle();
    ListView choices = list(edit, R.id.fragment_card_selection_list);
    assertTrue(choices.isItemChecked(0));
    assertTrue(choices.isItemChecked(1));

    EditText name = edit.findViewById(R.id.edit_group_name);
    // An empty name is refused with a toast, and the editor stays open.
    name.setText("");
    shadowOf(edit).clickMenuItem(R.id.menu_save);
    assertEquals(edit.getString(R.string.warn_group_name_empty), ShadowToast.getTextOfLatestToast());
    assertFalse(edit.isFinishing());

    name.setText("Stores");
    shadowOf(edit).clickMenuItem(R.id.menu_save);
    Card saved = AppCardRepository.getInstance(app).getCard(group.id);
    assertEquals("Stores", saved.title);
    // The renamed group keeps both checked cards as children.
    assertEquals(2, saved.childIds.length);
  }
}
