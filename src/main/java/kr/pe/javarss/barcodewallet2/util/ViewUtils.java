/*
 * Small view helpers for hiding the soft keyboard, testing and cleaning EditText input, and
 * reading the display width in pixels.
 */
package kr.pe.javarss.barcodewallet2.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public abstract class ViewUtils {

  /**
   * 키보드를 숨긴다.
   *
   * @param anyView 임의의 View
   */
  public static void hideKeyboard(final View anyView) {
    final InputMethodManager imm = (InputMethodManager) anyView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

    // Any view in the window will do, because only its window token is used.
    imm.hideSoftInputFromWindow(anyView.getWindowToken(), 0);
  }

  public static boolean isEmpty(final EditText editText) {
    final String s = editText.getText().toString();

    // Text made only of whitespace counts as empty.
    return TextUtils.isEmpty(s.trim());
  }

  public static String getTextWithoutSpaces(final EditText editText) {
    // Removes every whitespace run, including inner ones, so "12 34 5" becomes "12345".
    return editText.getText().toString().replaceAll("\\s+", "");
  }

  public static int getScreenWidth(final Display display) {
    final DisplayMetrics metrics = new DisplayMetrics();
    display.getMetrics(metrics);

    return metrics.widthPixels;
  }
}
