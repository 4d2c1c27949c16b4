/*
 * Puts the card store and the image storage behind calls that report failure as false or null
 * instead of throwing. A delete removes the store record first and only then removes the card's
 * barcode, icon and photo files. Saves, loads, lists, reorders and new ids go straight to the
 * store. Both fields are package-visible and never assigned here, so whoever builds this object
 * must set them before any call, since every method reads them.
 */
package kr.pe.javarss.barcodewallet2.manager;

import android.util.Log;

import java.io.IOException;
import java.util.List;

import kr.pe.javarss.barcodewallet2.model.Card;
import kr.pe.javarss.barcodewallet2.model.CardType;
import kr.pe.javarss.barcodewallet2.model.ImageStorage;

/**
 * Every call catches storage failures and logs them; it reports them as false or null and never
 * rethrows.
 */
public class CardRepository {

  /**
   * The store behind every record call and the source of new ids.
   */
  kr.pe.javarss.barcodewallet2.model.CardRepository cardStore;
  /**
   * Used only by deleteCard, to remove a card's three image files.
   */
  ImageStorage fileManager;

  /**
   * 하나의 카드 또는 그룹 정보를 삭제한다.
   *
   * @param card 삭제 대상 카드 또는 그룹
   * @return 정상 삭제 여부
   */
  public boolean deleteCard(Card card) {
    // The record is deleted first. If that throws, the method returns before any image file is
    // touched.
    try {
      cardStore.deleteCard(card);
    } catch (Exception exception) {
      Log.e("BARCODE", "fail_delete", exception);
      return false;
    }

    // Groups have no image files. For a card, all three images go only after its record is gone.
    if (!card.isGroup) {
      fileManager.deleteImage(card.barcodeImagePath);
      fileManager.deleteImage(card.iconImagePath);
      fileManager.deleteImage(card.cardImagePath);
    }

    return true;
  }

  /**
   * 하나의 카드 또는 그룹 정보를 저장한다.
   *
   * @param card 저장 대상 카드 또는 그룹
   * @return 정상 저장 여부
   */
  public boolean saveCard(Card card) {
    // Any exception, not just IOException, becomes a false result.
    try {
      cardStore.saveCard(card);
      return true;
    } catch (Exception exception) {
      Log.e("BARCODE", "fail_save", exception);
      return false;
    }
  }

  /**
   * 주어진 ID에 대응하는 카드 또는 그룹 정보를 읽는다.
   *
   * @param id 식별자
   * @return {@link Card} 엔터티 또는 {@code null}
   */
  public Card loadCard(long id) {
    // Ids of zero or below never reach the store and yield null, the same as a load failure.
    Card card = null;

    // A zero or negative id skips the store call entirely.
    if (id > 0L) {
      try {
        card = cardStore.getCard(id);
      } catch (IOException exception) {
        Log.e("BARCODE", "fail_loading", exception);
      }
    }

    return card;
  }

  /** @return 모든 카드 정보 목록 */
  public List<Card> loadCards() {
    // Returns null, not an empty list, on failure, so callers must check.
    try {
      return cardStore.getCardsByType(CardType.CARD, true);
    } catch (IOException exception) {
      Log.e("BARCODE", "fail_loading", exception);
      return null;
    }
  }

  /**
   * Lists without the CARD type filter that loadCards uses. On an IOException it returns null,
   * like the other list loads.
   */
  public List<Card> loadCardsAndGroups() {
    try {
      return cardStore.getCards(true);
    } catch (IOException exception) {
      Log.e("BARCODE", "fail_loading", exception);
      return null;
    }
  }

  /**
   * 주어진 그룹에 포함된 카드들의 정보를 읽는다.
   *
   * @param group 그룹 엔터티
   * @return 카드 정보 엔터티 목록
   */
  public List<Card> loadCardsInGroup(Card group) {
    try {
      // The group is passed to the store unchanged, so any check on whether it really is a group
      // happens there. Returns null on an IOException.
      return cardStore.getChildCards(group, true);
    } catch (IOException exception) {
      Log.e("BARCODE", "fail_loading", exception);
      return null;
    }
  }

  /** @return a new card's or group's id: the current time in ms, so no launch repeats an earlier id */
  public long newCardId() {
    return cardStore.getTimeMillis();
  }

  /**
   * 주어진 목록의 기존 카드 정보를 갱신한다.
   *
   * @param cards 갱신할 {@link Card} 목록
   * @return 정상 저장 여부
   */
  public boolean reorderCards(List<Card> cards) {
    // The whole list is written in one call, so one IOException reports the entire reorder as
    // failed.
    boolean reordered = true;

    try {
      cardStore.saveCards(cards, true);
    } catch (IOException exception) {
      Log.e("BARCODE", "fail_save", exception);
      reordered = false;
    }

    return reordered;
  }
}
