/*
 * Orders cards so that groups come before non-group cards, then by title; the locale, read once at
 * construction, decides whether titles starting with Hangul lead.
 */
package kr.pe.javarss.barcodewallet2.common;

import android.content.Context;

import java.lang.Character.UnicodeBlock;
import java.util.Comparator;

import kr.pe.javarss.barcodewallet2.util.LocaleUtils;
import kr.pe.javarss.barcodewallet2.model.Card;

/** 카드/그룹 목록 정렬 유틸 */
public final class CardComparator implements Comparator<Card> {

  private final boolean hangulFirst;

  public CardComparator(Context context) {
    // Fixed for this comparator's life, so a locale change afterwards needs a new instance.
    hangulFirst = LocaleUtils.isKoreanLocale(context);
  }

  @Override
  public int compare(Card lhs, Card rhs) {
    return compareCards(lhs, rhs);
  }

  public int compareCards(Card lhs, Card rhs) {
    int compare = compareGroups(lhs, rhs);

    if (compare == 0) {
      compare = compareTitles(lhs, rhs);
    }

    return compare;
  }

  /**
   * Returns 0 when both are groups or both are not, e.g. two groups fall through to title order.
   */
  private int compareGroups(Card lhs, Card rhs) {
    if (lhs.isGroup && !rhs.isGroup) {
      return -1;
    } else if (!lhs.isGroup && rhs.isGroup) {
      return 1;
    }

    return 0;
  }

  /**
   * In a Korean locale a title starting with Hangul sorts before any other, e.g. "가" before
   * "Apple". Otherwise case-insensitive order applies.
   */
  private int compareTitles(Card lhs, Card rhs) {
    int compare;

    if (!hangulFirst) {
      compare = lhs.title.compareToIgnoreCase(rhs.title);
    } else {
      // Titles must be non-empty here, since charAt(0) is read.
      boolean lHangul = isHangul(lhs.title.charAt(0));
      boolean rHangul = isHangul(rhs.title.charAt(0));

      if (lHangul && !rHangul) {
        compare = -1;
      } else if (!lHangul && rHangul) {
        compare = 1;
      } else {
        // Both titles start with Hangul or both do not, e.g. "apple" against "Banana" gives a
        // negative value, ignoring case.
        compare = lhs.title.compareToIgnoreCase(rhs.title);
      }
    }

    return compare;
  }

  /**
   * Covers syllables and both jamo blocks, so a title beginning with a lone consonant also counts
   * as Hangul.
   */
  private static boolean isHangul(char c) {
    UnicodeBlock block = UnicodeBlock.of(c);
    return UnicodeBlock.HANGUL_SYLLABLES.equals(block)
        || UnicodeBlock.HANGUL_COMPATIBILITY_JAMO.equals(block)
        || UnicodeBlock.HANGUL_JAMO.equals(block);
  }
}
