/*
 * Drives the settings screen end to end under Robolectric. Each test opens the screen from the
 * main screen's navigation drawer and works its preference rows through the helpers below. It then
 * checks what the main list, the card screens, the backup zip and the stored card data show
 * afterwards. openSettings keeps the main activity in the main field, so checks after the settings
 * screen closes can still read its list. Backup and restore report through toasts, which
 * awaitToast waits for by pumping the main looper. Tests that touch storage set the emulated
 * external storage state first, because an unmounted state is answered with a message and no job
 * runs.
 */
package kr.pe.javarss.barcodewallet2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceGroup;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import kr.pe.javarss.barcodewallet2.manager.BackupManager;
import kr.pe.javarss.barcodewallet2.model.AppCardRepository;
import kr.pe.javarss.barcodewallet2.model.AppDataManager;
import kr.pe.javarss.barcodewallet2.model.AppPreferences;
import kr.pe.javarss.barcodewallet2.model.Card;

/** Settings, brightness, backup and restore, reached from the main screen's drawer. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest extends AppTestBase {

  /**
   * Set by openSettings on first use. A test that starts the app itself assigns it first, so
   * openSettings does not start a second main screen.
   */
  private Activity main;

  /**
   * Opens settings through the drawer's settings item and returns its preference fragment. The
   * main activity stays alive underneath, so tests can check its list after pressing back.
   */
  private PreferenceFragmentCompat openSettings() throws Exception {
    if (main == null) {
      main = startApp();
    }
    ((NavigationView) main.findViewById(R.id.navigation_menu)).getMenu().performIdentifierAction(R.id.menu_settings, 0);
    Activity settings = follow();
    return (PreferenceFragmentCompat) ((AppCompatActivity) settings)
        .getSupportFragmentManager().findFragmentById(R.id.fragment_setting_list);
  }

  /**
   * Returns the list row of the preference whose key is the string resource key.
   */
  private static View row(PreferenceFragmentCompat fragment, int key) {
    RecyclerView list = fragment.getListView();
    int position = ((PreferenceGroup.PreferencePositionCallback) list.getAdapter())
        .getPreferenceAdapterPosition(fragment.getString(key));
    // A RecyclerView only keeps view holders for rows that are laid out. Without this scroll and
    // the idle pass, a row below the screen would give a null holder.
    list.scrollToPosition(position);
    idle();
    return list.findViewHolderForAdapterPosition(position).itemView;
  }

  /** Drags the seek bar of a settings row to progress and lets go. */
  private static void slide(PreferenceFragmentCompat settings, int key, int progress) {
    SeekBar bar = row(settings, key).findViewById(android.support.v7.preference.R.id.seekbar);
    // SeekBarPreference counts the bar's progress from its own minimum, so the value it saves is
    // this progress plus that minimum.
    bar.setProgress(progress);
    // A setProgress call from code is not a user change. SeekBarPreference stores the value only
    // once it is told that the touch stopped.
    shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    idle();
  }

  /** Starts the activity the app asked for last and keeps its controller. */
  private ActivityController<?> followController() throws Exception {
    // This is the intent Robolectric recorded for the last startActivity call. The activity is
    // built from this same intent, so the started screen sees its extras.
    Intent next = shadowOf((Application) app).getNextStartedActivity();
    ActivityController<?> c = Robolectric.buildActivity(
        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
    idle();
    return c;
  }

  private static float brightness(Activity activity) {
    // -1 is BRIGHTNESS_OVERRIDE_NONE, which leaves the system brightness in charge. Any other
    // value is a fraction of full brightness, so 0.3f means 30 percent.
    return activity.getWindow().getAttributes().screenBrightness;
  }

  /** Runs the main looper until the background work reports with a toast, and returns its text. */
  private static String awaitToast() throws Exception {
    // The loop waits for a toast newer than this count, so a toast shown by an earlier step is not
    // mistaken for the job's answer.
    int shown = ShadowToast.shownToastCount();
    // At most 500 rounds of 10 ms, about five seconds. If the time runs out, the latest older
    // toast comes back and the caller's assertion fails.
    for (int i = 0; i < 500 && ShadowToast.shownToastCount() == shown; i++) {
      Thread.sleep(10);
      // The sleep gives the background work time to run. The idle pass then runs what it posted to
      // the main looper, where the toast is shown.
      idle();
    }
    return ShadowToast.getTextOfLatestToast();
  }

  private static void confirm() {
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
  }

  /** Clicks a settings row and returns the toast it shows at once, if any. */
  private static String click(PreferenceFragmentCompat settings, int key) {
    // Cleared first so the text returned can only come from this click.
    ShadowToast.reset();
    row(settings, key).performClick();
    idle();
    return ShadowToast.getTextOfLatestToast();
  }

  @Test
  public void settingsResizeBarcodesAndSetBrightness() throws Exception {
    storeCard("Coffee Club", "12345670");
    PreferenceFragmentCompat settings = openSettings();
    ListView list = main.findViewById(android.R.id.list);
    ImageView rowBarcode = list.getChildAt(0).findViewById(R.id.img_barcode);
    // 256 is the width the list row's barcode has before any setting changes.
    assertEquals(256, rowBarcode.getLayoutParams().width);

    slide(settings, R.string.pref_barcode_width_percent, 40);
    slide(settings, R.string.pref_barcode_height_pixel, 70);
    ImageView sample = row(settings, R.string.pref_barcode_size_sample).findViewById(R.id.img_sample_barcode);
    // The sample row takes the new sizes at once. The list rows must match these same sizes after
    // settings close.
    assertEquals(160, sample.getLayoutParams().width);
    assertEquals(100, sample.getLayoutParams().height);
    assertNotNull(sample.getDrawable());
    slide(settings, R.string.pref_brightness_percent, 40);
    // Auto brightness is switched off and then on again. It ends enabled, which is why the card
    // screen below applies the set brightness.
    row(settings, R.string.pref_auto_brightness).performClick();
    assertFalse(new AppPreferences(app).isAutoBrightnessEnabled().get());
    row(settings, R.string.pref_auto_brightness).performClick();

    settings.getActivity().onBackPressed();
    idle();
    // The row is looked up again, since the refreshed list may have replaced the old row view.
    rowBarcode = list.getChildAt(0).findViewById(R.id.img_barcode);
    assertEquals(160, rowBarcode.getLayoutParams().width);
    assertEquals(100, rowBarcode.getLayoutParams().height);

    list.performItemClick(list.getChildAt(0), 0, 0);
    ActivityController<?> detail = followController();
    // The card screen applies the stored brightness while resumed. On pause it gives control back
    // to the system, which the -1 shows.
    assertEquals(0.5f, brightness(detail.get()), 0);
    detail.pause();
    assertEquals(-1f, brightness(detail.get()), 0);
  }

  @Test
  public void backupAndRestoreThroughSettings() throws Exception {
    // Set before the app starts and before the backup click. With storage unmounted, backup would
    // stop at a message.
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    main = startApp();
    storeCard("Coffee Club", "12345670");
    File icon = AppDataManager.getInstance(app).getImageFile("icon_1");
    // An image file in the app's image folder, so the backup must carry images as well as card
    // data.
    Files.write(icon.toPath(), "icon".getBytes("UTF-8"));
    // The card JSON before backup. Restore must bring back exactly this text.
    String json = AppCardRepository.getInstance(app).getCardJson();
    PreferenceFragmentCompat settings = openSettings();

    row(settings, R.string.pref_backup).performClick();
    // Without write permission, the backup click opens the permission screen. The test answers
    // that screen's request as granted by calling the result method itself.
    Activity ask = follow();
    PermissionsRequest request = shadowOf(ask).getLastRequestedPermission();
    assertEquals("[" + Manifest.permission.WRITE_EXTERNAL_STORAGE + "]", Arrays.toString(request.requestedPermissions));
    ask.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
        new int[] {PackageManager.PERMISSION_GRANTED});
    confirm();
    assertEquals("Backed up to barcodewallet-backup.zip.", awaitToast());
    // Maps each zip entry's name to its text. data holds the card JSON, and each image is stored
    // under its own file name.
    Map<String, String> entries = new HashMap<>();
    try (ZipFile zip = new ZipFile(new File(Environment.getExternalStorageDirectory(), "barcodewallet-backup.zip"))) {
      for (ZipEntry e : Collections.list(zip.entries())) {
        entries.put(e.getName(), new String(zip.getInputStream(e).readAllBytes(), "UTF-8"));
      }
    }
    assertEquals(json, entries.get("data"));
    assertEquals("icon", entries.get("icon_1"));
    // Only a fixed prefix of the summary is matched, since the rest depends on the clock.
    assertTrue(settings.findPreference(settings.getString(R.string.pref_backup)).getSummary().toString().contains("Last backup: 20"));

    // Empties the cards and deletes the image, so restore has to bring both back.
    AppCardRepository.getInstance(app).saveCardJson("[]");
    icon.delete();
    // Granted ahead of time, so the restore click goes straight to its confirmation dialog with no
    // permission screen.
    shadowOf((Application) app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    row(settings, R.string.pref_restore).performClick();
    confirm();
    assertEquals("Restored.", awaitToast());
    assertEquals(json, AppCardRepository.getInstance(app).getCardJson());
    assertEquals("icon", new String(Files.readAllBytes(icon.toPath()), "UTF-8"));
    assertTrue(settings.findPreference(settings.getString(R.string.pref_restore)).getSummary().toString().contains("Last restore: 20"));

    settings.getActivity().onBackPressed();
    idle();
    // Back on the main screen, the list shows the card that restore brought back.
    assertEquals("[Coffee Club]", listedTitles((ListView) main.findViewById(android.R.id.list)).toString());
  }

  @Test
  public void backupAndRestoreAnswerWithMessages() throws Exception {
    // Both permissions are granted, so every click below reaches the storage and data checks
    // without a permission screen.
    shadowOf((Application) app).grantPermissions(
        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
    PreferenceFragmentCompat settings = openSettings();
    // The newest dialog before any click. It is compared later to prove that none of the refusals
    // opened a confirmation.
    Dialog shown = ShadowDialog.getLatestDialog();
    assertEquals("External storage is not available.", click(settings, R.string.pref_backup));
    assertEquals("External storage is not available.", click(settings, R.string.pref_restore));

    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    assertEquals("There is no card to back up.", click(settings, R.string.pref_backup));
    // An empty JSON array is also refused as having no card to back up.
    AppCardRepository.getInstance(app).saveCardJson("[]");
    assertEquals("There is no card to back up.", click(settings, R.string.pref_backup));
    assertEquals("Backup file barcodewallet-backup.zip not found.", click(settings, R.string.pref_restore));
    assertSame(shown, ShadowDialog.getLatestDialog());

    // A folder stands where the backup file goes: it can be neither written nor read.
    storeCard("Coffee Club", "12345670");
    // The child x makes the backup path a folder with content, and File.delete cannot remove such
    // a folder.
    assertTrue(new File(Environment.getExternalStorageDirectory(), "barcodewallet-backup.zip/x").mkdirs());
    // A card is stored and the backup path exists, so both clicks pass the checks and ask for
    // confirmation before failing in the background.
    click(settings, R.string.pref_backup);
    confirm();
    assertEquals("Backup failed.", awaitToast());
    click(settings, R.string.pref_restore);
    confirm();
    assertEquals("Restore failed.", awaitToast());
    // A failed job changes neither summary: the backup row gets no time, and the restore row keeps
    // its plain summary text.
    assertFalse(settings.findPreference(settings.getString(R.string.pref_backup)).getSummary().toString().contains("Last"));
    assertEquals(settings.getString(R.string.pref_summary_restore),
        settings.findPreference(settings.getString(R.string.pref_restore)).getSummary());
  }

  @Test
  public void restoreWritesOnlyPlainFileNames() throws Exception {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    // Restored images land in the folder that holds icon_2's file.
    File images = AppDataManager.getInstance(app).getImageFile("icon_2").getParentFile();
    String json = "[{\"a\":5,\"c\":\"Shop\"}]";
    try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(
        new File(Environment.getExternalStorageDirectory(), "barcodewallet-backup.zip")))) {
      // Empty names, dot names, names that go up a folder and names with a backslash must all be
      // skipped. Only icon_2 is a plain image name, and data carries the cards.
      for (String name : new String[] {"", ".", "..", "../evil", "a\\b", "icon_2", "data"}) {
        zip.putNextEntry(new ZipEntry(name));
        // Each entry holds its own name as text, so a file written under a wrong name would show
        // which entry it came from.
        zip.write((name.equals("data") ? json : name).getBytes("UTF-8"));
      }
    }
    // Calls restore directly, with no screen, permission or confirmation on the way.
    assertTrue(BackupManager.getInstance(app).restore());
    // Only icon_2 may appear. Any file made from another entry name would show up in this listing.
    assertEquals("[icon_2]", Arrays.toString(images.list()));
    assertEquals("icon_2", new String(Files.readAllBytes(new File(images, "icon_2").toPath()), "UTF-8"));
    // Read from inside the image folder, ../evil would point here, one level up.
    assertFalse(new File(images.getParentFile(), "evil").exists());
    assertEquals(json, AppCardRepository.getInstance(app).getCardJson());
  }

  @Test
  public void cardScreensApplyBrightnessOnlyWithAutoBrightness() throws Exception {
    AppPreferences prefs = new AppPreferences(app);
    // 30 percent, which a screen applies as 0.3f.
    prefs.getBrightnessPercent().put(30);
    // A group card with a fixed id. Clicking it opens the group screen, whose title is checked
    // below.
    Card group = new Card();
    group.id = 7;
    group.title = "Shops";
    group.isGroup = true;
    AppCardRepository.getInstance(app).saveCard(group);
    ActivityController<?> mainScreen = Robolectric.buildActivity(CardListActivity_.class).setup();
    idle();
    // No auto-brightness value was stored, so this 0.3f shows the setting is on by default.
    assertEquals(0.3f, brightness(mainScreen.get()), 0);
    mainScreen.pause();
    assertEquals(-1f, brightness(mainScreen.get()), 0);

    ListView list = mainScreen.get().findViewById(android.R.id.list);
    list.performItemClick(list.getChildAt(0), 0, 0);
    // Switched off after the click but before the group screen is built, so the new screen starts
    // with it off.
    prefs.isAutoBrightnessEnabled().put(false);
    ActivityController<?> groupScreen = followController();
    assertEquals("Shops", ((AppCompatActivity) groupScreen.get()).getSupportActionBar().getTitle());
    assertEquals(-1f, brightness(groupScreen.get()), 0);
    prefs.isAutoBrightnessEnabled().put(true);
    // Brightness is read again on resume, so pausing and resuming picks up the setting that was
    // just turned back on.
    groupScreen.pause().resume();
    assertEquals(0.3f, brightness(groupScreen.get()), 0);
  }
}
