/*
 * Gates camera use behind an in-app two-step dialog below API 23, and requests runtime permissions
 * through the TedPermission library. The camera path runs checkCameraPermission, then the notice
 * dialog and PermissionNoticeListener, then the consent dialog and PermissionDialogListener, and
 * only then stores the flag and runs the action. Once the flag is stored, later checks skip both
 * dialogs. requestPermissions is separate and runs its callback only from the library's granted
 * callback.
 */
package kr.pe.javarss.barcodewallet2.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.support.v7.app.AlertDialog;

import java.util.ArrayList;

import kr.pe.javarss.barcodewallet2.R;
import kr.pe.javarss.barcodewallet2.common.Refreshable;
import kr.pe.javarss.barcodewallet2.model.AppPreferences;

public class PermissionUtils {

  /**
   * On API 23 and above, or when myPrefs.isCameraPermitted().get() holds, the action runs at once.
   * Otherwise the user first sees a notice dialog, and its next button opens the consent dialog.
   */
  public static void checkCameraPermission(final Activity activity, final AppPreferences myPrefs, final Refreshable action) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M || myPrefs.isCameraPermitted().get()) {
      action.refresh();

    } else {

      // 권한 확인에 대한 안내 다이얼로그
      new AlertDialog.Builder(activity)
          .setTitle(activity.getString(R.string.title_permission_notice))
          .setMessage(activity.getString(R.string.confirm_permission_notice_camera))
          .setPositiveButton(R.string.next,
             PermissionNoticeListener.create(activity, myPrefs, action))
          .show();
    }
  }

  static void onPermissionNoticeConfirmed(final Activity activity,
                                          final AppPreferences myPrefs, final Refreshable action,
                                          final DialogInterface dialog, final int whichButton) {
    // The notice click's dialog and button arguments are unused; the click only opens the consent
    // dialog.
    showPermissionDialog(activity, myPrefs, action);
  }

  private static void showPermissionDialog(final Activity activity, final AppPreferences myPrefs, final Refreshable action) {
    // Deny has no listener, so refusing just closes the dialog; the flag stays unset, and the
    // notice appears again on the next check.
    new AlertDialog.Builder(activity)
        .setTitle(activity.getString(R.string.title_permission))
        .setMessage(activity.getString(R.string.confirm_permission_camera))
        .setNegativeButton(R.string.deny, null)
        .setPositiveButton(R.string.allow, PermissionDialogListener.create(myPrefs, action))
        .show();
  }

  static void onPermissionDialogAllowed(final AppPreferences myPrefs, final Refreshable action, final DialogInterface dialog, final int whichButton) {
    // The flag is stored before the action runs, so it stays set even if the action throws.
    myPrefs.isCameraPermitted().put(true);
    action.refresh();
  }

  /**
   * onPermissionGranted runs only from the listener's granted callback. The denied callback does
   * nothing, so a denial is silent.
   */
  public static void requestPermissions(final Context context, final Refreshable onPermissionGranted, final String... permissions) {
    final com.gun0912.tedpermission.PermissionListener permissionlistener = new com.gun0912.tedpermission.PermissionListener() {
      @Override public void onPermissionGranted() {
        onPermissionGranted.refresh();
      }

      @Override public void onPermissionDenied(final ArrayList<String> deniedPermissions) { }
    };

    final Context appContext = context.getApplicationContext();

    // check() starts the request, and the outcome arrives later through the listener rather than
    // as a return value.
    new com.gun0912.tedpermission.TedPermission(appContext)
        .setPermissionListener(permissionlistener)
        .setDeniedMessage(R.string.info_permission_needed)
        .setPermissions(permissions)
        .check();
  }

}
