/*
 * Serves as the next-button listener of the camera notice dialog and keeps the activity,
 * preferences and pending action until the click. The click calls
 * PermissionUtils.onPermissionNoticeConfirmed, which opens the consent dialog with the same three
 * values, so the action is passed on to that dialog's listener.
 */
package kr.pe.javarss.barcodewallet2.util;

import android.app.Activity;
import android.content.DialogInterface;

import kr.pe.javarss.barcodewallet2.common.Refreshable;
import kr.pe.javarss.barcodewallet2.model.AppPreferences;

final class PermissionNoticeListener implements DialogInterface.OnClickListener {

  private final Activity activity;
  private final AppPreferences myPrefs;
  private final Refreshable action;

  private PermissionNoticeListener(final Activity activity, final AppPreferences myPrefs, final Refreshable action) {
    this.activity = activity;
    this.myPrefs = myPrefs;
    this.action = action;
  }

  public static DialogInterface.OnClickListener create(final Activity activity, final AppPreferences myPrefs, final Refreshable action) {
    return new PermissionNoticeListener(activity, myPrefs, action);
  }

  @Override
  public void onClick(final DialogInterface dialog, final int whichButton) {
    PermissionUtils.onPermissionNoticeConfirmed(activity, myPrefs, action, dialog, whichButton);
  }
}
