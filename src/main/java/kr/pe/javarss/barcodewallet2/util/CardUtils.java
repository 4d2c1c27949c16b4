/*
 * Static card helpers: converting id lists between boxed and primitive forms, testing whether a
 * group holds a card id, spacing card numbers for reading, and filtering cards by title.
 */
package kr.pe.javarss.barcodewallet2.util;

import java.util.ArrayList;
import java.util.List;

import kr.pe.javarss.barcodewallet2.model.Card;

public abstract class CardUtils {

  public static long[] toLongArray(final List<Long> ids) {
    final long[] x = new long[ids.size()];

    for (int i = 0; i < x.length; i++) {
      // Unboxing throws NullPointerException on a null element.
      x[i] = ids.get(i);
    }

    return x;
  }

  public static List<Long> toLongList(final long[] ids) {
    final List<Long> list = new ArrayList<>(ids.length);

    for (final long id : ids) {
      list.add(id);
    }

    return list;
  }

  public static boolean containsChild(final Card group, final long cardId) {
    boolean containsChild = false;

    // A null group is treated as containing no cards.
    if (group != null) {
      for (final long childId : group.childIds) {
        if (childId == cardId) {
          containsChild = true;
          break;
        }
      }
    }

    return containsChild;
  }

  /**
   * 카드 번호를 입력하기 쉬운 형태로 형식화한다.
   *
   * @param number 카드 번호
   * @return 형식화된 카드 번호
   */
  public static String formatCardNumber(final String number) {
    final String formatted;

    if (number == null) {
      formatted = null;
    } else {
      final char[] ch = number.toCharArray();
      final StringBuilder sb = new StringBuilder();

      for (int i = 0; i < ch.length; i++) {
        // Each character gets one trailing space, and every fourth gets an extra one, so groups of
        // four are split by two spaces; trim then drops the trailing spaces, turning 123456 into
        // "1 2 3 4  5 6".
        sb.append(ch[i]).append(' ');

        if ((i + 1) % 4 == 0) {
          sb.append(' ');
        }
      }

      formatted = sb.toString().trim();
    }

    return formatted;
  }

  public static List<Card> filterByTitle(final List<Card> list, final String title) {
    // Matching is a case-insensitive substring test, so an empty title matches every card.
    final String lowerCaseTitle = title.toLowerCase();
    final List<Card> foundedData = new ArrayList<>();

    for (final Card card : list) {
      if (card.title.toLowerCase().contains(lowerCaseTitle)) {
        foundedData.add(card);
      }
    }

    return foundedData;
  }
}
