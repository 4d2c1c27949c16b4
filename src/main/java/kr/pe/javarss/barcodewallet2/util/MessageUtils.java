/*
 * Shows short toasts through MyApplication.context, so no activity is needed, and builds confirm
 * dialogs with a cancel button and a positive button whose click runs a ValueCallback. The
 * createConfirmDialog overloads each fill in one more default and end in the last one, which shows
 * the dialog and then returns it. ActionClickListener routes the positive click back through
 * invokeAction.
 */
package kr.pe.javarss.barcodewallet2.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import kr.pe.javarss.barcodewallet2.MyApplication;
import kr.pe.javarss.barcodewallet2.R;
import kr.pe.javarss.barcodewallet2.common.ValueCallback;

public abstract class MessageUtils {

  /**
   * 토스트를 표시한다.
   *
   * @param message 메시지
   */
  public static void showToast(final String message) {
    Toast.makeText(MyApplication.context, message, Toast.LENGTH_SHORT).show();
  }

  /**
   * 토스트를 표시한다.
   *
   * @param messageRes 메시지 문자열 리소스 ID
   */
  public static void showToastResource(final int messageRes) {
    Toast.makeText(MyApplication.context, messageRes, Toast.LENGTH_SHORT).show();
  }

  /**
   * 포맷 문자열이 적용된 토스트를 표시한다.
   *
   * @param formatRes 포맷 문자열 리소스 ID
   * @param formatArgs 포맷 파라미터
   */
  public static void showFormattedToast(final int formatRes, final Object... formatArgs) {
    Toast.makeText(MyApplication.context, MyApplication.context.getString(formatRes, formatArgs), Toast.LENGTH_SHORT).show();
  }

  public static void showLoadFailure(final Activity activity) {
    // The toast uses the application context rather than the activity that is finished on the next
    // line.
    Toast.makeText(MyApplication.context, R.string.fail_loading, Toast.LENGTH_SHORT).show();
    activity.finish();
  }

  public static AlertDialog createConfirmDialog(final Activity activity, final int title, final int message,
                                                   final ValueCallback<DialogInterface> positiveAction) {
    // Resolves the title resource to text, then delegates.
    return createConfirmDialog(activity, activity.getString(title), message, positiveAction);
  }

  public static AlertDialog createConfirmDialog(final Activity activity, final String title, final int message,
                                                   final ValueCallback<DialogInterface> positiveAction) {
    // android.R.string.yes is the default label of the positive button.
    return createConfirmDialog(activity, title, message, android.R.string.yes, positiveAction);
  }

  public static AlertDialog createConfirmDialog(final Activity activity, final String title, final int message,
                                      final int positiveButtonLabel, final ValueCallback<DialogInterface> positiveAction) {
    // Cancel has no listener, so it only dismisses the dialog, as does back, since the dialog is
    // cancelable; show() both displays the dialog and returns it.
    return new AlertDialog.Builder(activity)
        .setTitle(title)
        .setMessage(message)
        .setCancelable(true)
        .setNegativeButton(R.string.cancel, null)
        .setPositiveButton(positiveButtonLabel, ActionClickListener.create(positiveAction))
        .show();
  }

  static void invokeAction(final ValueCallback positiveAction, final DialogInterface dialog, final int whichButton) {
    // The button index is ignored; the dialog itself is the value passed to the callback.
    positiveAction.accept(dialog);
  }
}
