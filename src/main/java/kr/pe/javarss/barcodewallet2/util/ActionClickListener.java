/*
 * Wraps a ValueCallback as a dialog click listener; a click hands the dialog to
 * MessageUtils.invokeAction, which passes it to the callback and ignores which button was pressed.
 */
package kr.pe.javarss.barcodewallet2.util;

import android.content.DialogInterface;

import kr.pe.javarss.barcodewallet2.common.ValueCallback;

final class ActionClickListener implements DialogInterface.OnClickListener {

  private final ValueCallback action;

  private ActionClickListener(final ValueCallback action) {
    this.action = action;
  }

  public static DialogInterface.OnClickListener create(final ValueCallback action) {
    return new ActionClickListener(action);
  }

  @Override
  public void onClick(final DialogInterface dialog, final int whichButton) {
    MessageUtils.invokeAction(action, dialog, whichButton);
  }
}
