/*
 * Tells whether the context's current locale has the Korean language, comparing only language
 * codes so that any region counts.
 */
package kr.pe.javarss.barcodewallet2.util;

import android.content.Context;

import java.util.Locale;

public abstract class LocaleUtils {

  public static boolean isKoreanLocale(final Context context) {
    final String currentLang = context.getResources().getConfiguration().locale.getLanguage();

    return Locale.KOREA.getLanguage().equals(currentLang);
  }
}
