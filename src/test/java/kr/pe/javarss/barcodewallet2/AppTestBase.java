/*
 * Is the test base class. Before every test it resets the app's singletons, and it gives helpers
 * to store cards, start the launcher activity, follow the activity the app starts next, run the
 * main looper, read row titles from a ListView and save screenshots. JUnit runs this superclass
 * @Before method before any @Before method of a subclass.
 */
package kr.pe.javarss.barcodewallet2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kr.pe.javarss.barcodewallet2.model.AppCardRepository;
import kr.pe.javarss.barcodewallet2.model.Card;

/** Starts the app as the launcher does and stores cards through the app's own repository. */
public abstract class AppTestBase {

  /** The app's singletons outlive a test in Robolectric's sandbox; each test starts without them. */
  private static final String[] SINGLETONS = {
      "common.DefaultEventBus", "model.AppCardRepository", "model.AppDataManager",
      "manager.DefaultCardIconLoader", "manager.DefaultCardPhotoLoader", "manager.DefaultCardRepository",
      "manager.BackupManager", "manager.FileBarcodeGenerator", "manager.ScreenBarcodeLoader"};

  protected Context app;

  @Before
  public void resetSingletons() throws Exception {
    for (String name : SINGLETONS) {
      // Every listed class must declare a static field named instance; a missing class or field
      // throws and fails every test.
      Field field = Class.forName("kr.pe.javarss.barcodewallet2." + name).getDeclaredField("instance");
      field.setAccessible(true);
      // With the field set to null, the next getInstance builds a new object inside the current
      // test's sandbox.
      field.set(null, null);
    }
    app = RuntimeEnvironment.getApplication();
  }

  protected Card storeCard(String title, String number) throws Exception {
    Card card = new Card();
    // nanoTime gives a different id on each call, even when two cards are stored within the same
    // millisecond.
    card.id = System.nanoTime();
    card.title = title;
    card.barcodeNumber = number;
    // Written straight to the store, so no screen is involved.
    AppCardRepository.getInstance(app).saveCard(card);
    return card;
  }

  /** Starts the app and, on a first start, waits for the image migration to load the list. */
  protected Activity startApp() throws Exception {
    Activity activity = launch();
    // Runs at most 500 rounds, about five seconds of sleeps, and stops as soon as the latest
    // dialog is no longer a showing ProgressDialog; a timeout simply returns the activity.
    for (int i = 0; i < 500 && ShadowDialog.getLatestDialog() instanceof ProgressDialog
        && ShadowDialog.getLatestDialog().isShowing(); i++) {
      Thread.sleep(10);
      idle();
    }
    return activity;
  }

  /** Starts the activity that the manifest names as launcher, as the home screen would. */
  protected Activity launch() throws Exception {
    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    Class<? extends Activity> launcher =
        Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
    // setup runs create, start, postCreate, resume and visible in that order.
    Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
    idle();
    return activity;
  }

  /** Starts the activity that the app asked for last, as the system would, and returns it. */
  protected Activity follow() {
    // Takes and removes the next started intent from the queue; if the app started nothing, next
    // is null and the call fails with a NullPointerException.
    Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    try {
      Class<? extends Activity> type =
          Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
      Activity activity = Robolectric.buildActivity(type, next).setup().get();
      idle();
      return activity;
    } catch (ClassNotFoundException e) {
      throw new AssertionError(e);
    }
  }

  /** Lets the main looper and the clock run, so posted work and background callbacks finish. */
  protected static void idle() {
    // Moves the clock forward and then runs the main-looper tasks that fall due within the next 10
    // ms.
    SystemClock.sleep(10);
    ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
  }

  /** The text of each row's first TextView, as the list shows it. */
  protected static List<String> listedTitles(ListView list) {
    List<String> titles = new ArrayList<>();
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      // A null convertView makes the adapter build each row anew.
      titles.add(firstText(list.getAdapter().getView(i, null, list)));
    }
    return titles;
  }

  private static String firstText(View view) {
    // Searches depth first in child order, and returns null when no TextView is found, including
    // for an empty ViewGroup.
    if (view instanceof TextView) {
      return ((TextView) view).getText().toString();
    }
    if (view instanceof android.view.ViewGroup) {
      android.view.ViewGroup group = (android.view.ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        String text = firstText(group.getChildAt(i));
        if (text != null) {
          return text;
        }
      }
    }
    return null;
  }

  protected static void saveScreenshot(Activity activity, File file) throws Exception {
    View root = activity.getWindow().getDecorView();
    // The decor view must already be laid out; a width or height of zero makes createBitmap throw.
    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    try (FileOutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
  }
}
