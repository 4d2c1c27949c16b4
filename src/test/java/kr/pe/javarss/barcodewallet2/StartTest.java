/*
 * Stores two cards, starts the launcher activity, and checks its toolbar title, its navigation
 * view, its drawer layout and that the card titles are listed in stored order.
 */
package kr.pe.javarss.barcodewallet2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The launcher activity opens with its toolbar title, its drawer and the stored cards.
 * With -Dscreenshot=FILE it also writes the main screen as a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTestBase {

  @Test
  public void mainScreenShowsToolbarDrawerAndStoredCards() throws Exception {
    storeCard("Coffee Club", "12345670");
    storeCard("Book Store", "98765432");

    Activity main = startApp();

    assertEquals(main.getString(R.string.title_card_list_all),
        ((AppCompatActivity) main).getSupportActionBar().getTitle());
    assertNotNull(main.findViewById(R.id.navigation_menu));
    // Class equality rather than instanceof, so a subclass of DrawerLayout would fail this check.
    assertEquals(DrawerLayout.class, main.findViewById(R.id.layout_drawlayout).getClass());
    ListView list = main.findViewById(android.R.id.list);
    assertEquals("[Coffee Club, Book Store]", listedTitles(list).toString());

    // Native graphics mode makes the screenshot real drawing. Without the property, the test only
    // asserts.
    String screenshot = System.getProperty("screenshot");
    if (screenshot != null) {
      saveScreenshot(main, new File(screenshot));
    }
  }
}
