/*
 * Drives the main screen from the app's start: the drawer opened by the home button, each drawer
 * item, the two-press Back exit, and the about page with its mail and store links. On start, card
 * images kept in the external Pictures folder are moved into the app's private "images" folder,
 * and this happens once and is tried again if a copy failed. Native graphics mode keeps real pixel
 * values in bitmaps, and rowIconShown depends on that to tell the moved red test image from the
 * default icon. The settle helper plays drawer animation frames so that open and closed states can
 * be checked.
 */
package kr.pe.javarss.barcodewallet2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import kr.pe.javarss.barcodewallet2.model.AppCardRepository;
import kr.pe.javarss.barcodewallet2.model.Card;

/** The main screen's drawer, image migration, about page and Back, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenJobsTest extends AppTestBase {

  @Test
  public void homeOpensDrawerAndEachItemOpensItsScreen() throws Exception {
    Activity main = startApp();
    shadowOf(main).clickMenuItem(android.R.id.home);
    DrawerLayout drawer = settle(main);
    assertTrue(drawer.isDrawerOpen(GravityCompat.START));

    Menu menu = drawerMenu(main);
    // The info item is hidden in the default locale. The "ko" test below shows it visible.
    assertFalse(menu.findItem(R.id.menu_info).isVisible());
    // Each item and the screen it should open are paired by index.
    int[] items = {R.id.menu_add_card, R.id.menu_add_group, R.id.menu_order, R.id.menu_settings};
    Class<?>[] screens = {AddCardActivity_.class, AddGroupActivity_.class, CardOrderActivity_.class,
        SettingsActivity_.class};
    for (int i = 0; i < items.length; i++) {
      menu.performIdentifierAction(items[i], 0);
      assertEquals(screens[i], follow().getClass());
    }
  }

  @Test
  public void firstStartMigratesOldImagesOnceBeforeTheListLoads() throws Exception {
    File old = oldImage("icon_1");
    List<Runnable> migration = new ArrayList<>();
    // Background work is collected instead of run, which holds the migration back. The default
    // executor is restored right after launch, so later background work runs normally.
    BackgroundExecutor.setExecutor(migration::add);
    Activity main = launch();
    BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
    // The migration waits off the main thread, so the progress dialog is up and the images unmoved.
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
    assertTrue(old.exists());
    // Runs the held task, taken to be the migration queued at launch, and lets its result reach
    // the main thread, which closes the dialog.
    migration.get(0).run();
    idle();
    assertFalse(ShadowDialog.getLatestDialog().isShowing());

    assertTrue(new File(app.getDir("images", Context.MODE_PRIVATE), "icon_1").isFile());
    // After the copy, the old image's folder is removed, and the card shows the copied image.
    assertFalse(old.getParentFile().exists());
    assertTrue(rowIconShown(main));
    // The stored flag keeps a later start from moving images again.
    old = oldImage("icon_2");
    startApp();
    assertTrue(old.exists());
  }

  @Test
  public void failedCopyKeepsOldImagesInUseAndRetriesOnNextStart() throws Exception {
    File old = oldImage("icon_1");
    // A directory under the same name in the images folder makes the copy fail, since a file
    // cannot be written over it.
    File blocker = new File(app.getDir("images", Context.MODE_PRIVATE), "icon_1");
    assertTrue(blocker.mkdir());

    Activity main = startApp();
    // After the failed copy, the old file stays and the card keeps showing it.
    assertTrue(old.exists());
    assertTrue(rowIconShown(main));

    // The next start, here in the same process, tries again and copies into the app's folder.
    assertTrue(blocker.delete());
    main = startApp();
    // A nonzero length shows that a file with content now stands where the blocking directory was.
    assertTrue(blocker.length() > 0);
    assertFalse(old.getParentFile().exists());
    assertTrue(rowIconShown(main));
  }

  @Test
  @Config(qualifiers = "ko")
  public void aboutShowsBundledPageAndStartsMailAndStore() throws Exception {
    Activity main = startApp();
    Menu menu = drawerMenu(main);
    assertTrue(menu.findItem(R.id.menu_info).isVisible());
    menu.performIdentifierAction(R.id.menu_info, 0);
    Activity about = follow();

    assertEquals(about.getString(R.string.title_info),
        ((AppCompatActivity) about).getSupportActionBar().getTitle());
    // The about page's WebView is added as the first child of its container.
    WebView web = (WebView) ((FrameLayout) about.findViewById(R.id.webview_container)).getChildAt(0);
    assertEquals("file:///android_asset/about.html", shadowOf(web).getLastLoadedUrl());
    // Opening the bundled asset throws if about.html is missing from the assets.
    about.getAssets().open("about.html").close();

    about.findViewById(R.id.btn_email_to_developer).performClick();
    Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, mail.getAction());
    assertEquals("mailto", mail.getData().getScheme());
    about.findViewById(R.id.btn_goto_google_play).performClick();
    // The store link is a market URI carrying the app's own package name.
    assertEquals("market://details?id=" + app.getPackageName(),
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
  }

  @Test
  public void aboutWithoutMailOrStoreAppSaysSo() throws Exception {
    Activity about = Robolectric.setupActivity(AboutActivity_.class);
    // With this check on, starting an activity that no installed app handles fails, so both
    // buttons take their not-found path and show a toast.
    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    about.findViewById(R.id.btn_email_to_developer).performClick();
    assertEquals("Email app not found.", ShadowToast.getTextOfLatestToast());
    about.findViewById(R.id.btn_goto_google_play).performClick();
    assertEquals("Play Store app not found.", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void backClosesDrawerThenAsksForASecondPress() throws Exception {
    Activity main = startApp();
    shadowOf(main).clickMenuItem(android.R.id.home);
    settle(main);

    // The first Back only closes the drawer and shows no toast. The second shows the exit prompt,
    // and a third within the allowed interval finishes the screen.
    main.onBackPressed();
    assertFalse(settle(main).isDrawerOpen(GravityCompat.START));
    assertEquals(null, ShadowToast.getLatestToast());
    main.onBackPressed();
    assertEquals(main.getString(R.string.info_exit), ShadowToast.getTextOfLatestToast());
    assertFalse(main.isFinishing());
    main.onBackPressed();
    assertTrue(main.isFinishing());
  }

  @Test
  public void backClosesDrawerBeforeSearchAndTheExitWindowLapses() throws Exception {
    storeCard("Coffee Club", "12345670");
    storeCard("Book Store", "98765432");
    Activity main = startApp();
    ListView list = main.findViewById(android.R.id.list);
    SearchView search = main.findViewById(R.id.menu_search);
    search.setIconified(false);
    search.setQuery("Coffee", true);
    shadowOf(main).clickMenuItem(android.R.id.home);
    settle(main);

    // Back clears layers in order: the drawer first, then the open search, then the exit prompt.
    main.onBackPressed();
    assertFalse(settle(main).isDrawerOpen(GravityCompat.START));
    assertFalse(search.isIconified());
    assertEquals("[Coffee Club]", listedTitles(list).toString());
    // One press closes a search that holds a submitted query, and the list shows all again.
    main.onBackPressed();
    assertTrue(search.isIconified());
    assertEquals("[Coffee Club, Book Store]", listedTitles(list).toString());
    assertEquals(null, ShadowToast.getLatestToast());

    main.onBackPressed();
    // Waiting the full configured interval makes the earlier press expire, so the next Back counts
    // as a first press again and does not finish.
    SystemClock.sleep(main.getResources().getInteger(R.integer.twice_back_exit_max_interval));
    idle();
    main.onBackPressed();
    assertFalse(main.isFinishing());
    main.onBackPressed();
    assertTrue(main.isFinishing());
  }

  /** Plays the display's frames that run the drawer's slide to its end, and returns the drawer. */
  private static DrawerLayout settle(Activity main) {
    // Forty frames of 16 ms, about 640 ms of clock time, are played. Each computeScroll moves the
    // drawer's slide one step further.
    DrawerLayout drawer = main.findViewById(R.id.layout_drawlayout);
    for (int i = 0; i < 40; i++) {
      SystemClock.sleep(16);
      drawer.computeScroll();
    }
    idle();
    return drawer;
  }

  private static Menu drawerMenu(Activity main) {
    return ((NavigationView) main.findViewById(R.id.navigation_menu)).getMenu();
  }

  /** Writes a PNG into the old external Pictures folder and stores a card whose icon is that file. */
  private File oldImage(String name) throws Exception {
    // Each call stores a new card whose icon path is the absolute path of an 8×8 red PNG in the
    // external Pictures folder.
    File file = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), name);
    try (FileOutputStream out = new FileOutputStream(file)) {
      Bitmap image = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
      image.eraseColor(Color.RED);
      image.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    Card card = storeCard("Coffee Club", "12345670");
    card.iconImagePath = file.getPath();
    AppCardRepository.getInstance(app).saveCard(card);
    return file;
  }

  /** Whether the list's first row shows the red test image rather than the grey card drawable. */
  private static boolean rowIconShown(Activity main) {
    // Checks only the first row and its top-left pixel, which is red only when the test image was
    // loaded.
    ListView list = main.findViewById(android.R.id.list);
    ImageView icon = list.getChildAt(0).findViewById(R.id.img_card_icon);
    return icon.getDrawable() instanceof BitmapDrawable
        && ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(0, 0) == Color.RED;
  }
}
