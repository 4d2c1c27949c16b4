/*
 * Serves as the positive-button listener of the camera consent dialog and keeps the preferences
 * and the pending action until the click. The click calls
 * PermissionUtils.onPermissionDialogAllowed, which records the consent and runs the action.
 */
package kr.pe.javarss.barcodewallet2.util;

import android.content.DialogInterface;

import kr.pe.javarss.barcodewallet2.common.Refreshable;
import kr.pe.javarss.barcodewallet2.model.AppPreferences;

final class PermissionDialogListener implements DialogInterface.OnClickListener {

  private final AppPreferences myPrefs;
  private final Refreshable action;

  private PermissionDialogListener(final AppPreferences myPrefs, final Refreshable action) {
    this.myPrefs = myPrefs;
    this.action = action;
  }

  public static DialogInterface.OnClickListener create(final AppPreferences myPrefs, final Refreshable action) {
    return new PermissionDialogListener(myPrefs, action);
  }

  @Override
  public void onClick(final DialogInterface dialog, final int whichButton) {
    PermissionUtils.onPermissionDialogAllowed(myPrefs, action, dialog, whichButton);
  }
}
