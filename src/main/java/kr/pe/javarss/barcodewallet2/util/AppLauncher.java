/*
 * Starts other apps through ACTION_VIEW intents, one opening a Play Store page by package name and
 * one opening a mailto address. Each method returns whether an activity was started.
 */
package kr.pe.javarss.barcodewallet2.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * 외부 앱 실행 유틸리티 클래스
 */
public abstract class AppLauncher {

  public static boolean openPlayStore(final Activity activity, final String appPackageName) {
    boolean success = false;

    try {
      // If no app handles the market scheme, startActivity throws ActivityNotFoundException; the
      // user sees a toast instead, and success stays false.
      activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
      success = true;

    } catch (ActivityNotFoundException e) {

      MessageUtils.showToast("Play Store app not found.");
    }

    return success;
  }

  public static boolean composeEmail(final Activity activity, final String email) {
    boolean success = false;

    try {
      // The address is appended as is, so an empty email still opens a blank compose screen if a
      // mail app exists.
      activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:" + email)));
      success = true;

    } catch (ActivityNotFoundException e) {

      MessageUtils.showToast("Email app not found.");
    }

    return success;
  }
}
