/*
 * Stores all cards as one JSON array string in the default SharedPreferences under card_list, and
 * every query or change reloads and parses that whole string. Changes follow a read-modify-write
 * cycle: loadCards, edit the list, then writeCards, which serializes the list and commits it.
 * context must be set and initPreferences called before any other method, because preferences
 * stays null until then. Positions set the display order; saveCard and saveCards renumber them
 * from 0 when asked to or when they are missing.
 */
package kr.pe.javarss.barcodewallet2.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kr.pe.javarss.barcodewallet2.util.CardUtils;

public class CardRepository {

  private final ObjectMapper mapper = new ObjectMapper();
  private SharedPreferences preferences;
  Context context;

  void initPreferences() {
    preferences = PreferenceManager.getDefaultSharedPreferences(context);
  }

  public void saveCardJson(final String json) {
    final SharedPreferences.Editor edit = preferences.edit();
    edit.putString("card_list", json);
    // commit writes before returning, so the next loadCards reads the new string.
    edit.commit();
  }

  public String getCardJson() {
    return preferences.getString("card_list", null);
  }

  public long getTimeMillis() {
    return System.currentTimeMillis();
  }

  private List<Card> loadCards() throws IOException {
    final String json = getCardJson();
    final List<Card> cards;

    // A missing or empty string yields an empty list instead of a parse.
    if (TextUtils.isEmpty(json)) {
      cards = new ArrayList<>();

    } else {
      cards = mapper.readValue(json, new TypeReference<ArrayList<Card>>() { });
    }

    return cards;
  }

  private void writeCards(final List<Card> cards) throws IOException {
    final StringWriter w = new StringWriter();
    mapper.writeValue(w, cards);
    saveCardJson(w.toString());
  }

  public List<Card> getCards(final boolean sort) throws IOException {
    final List<Card> result = loadCards();

    if (sort) { Collections.sort(result); }

    return result;
  }

  public List<Card> getCardsByType(final CardType type, final boolean sort) throws IOException {
    final List<Card> result = new ArrayList<>();

    for (final Card card : loadCards()) {
      if (type == CardType.typeOf(card)) {
        result.add(card);
      }
    }

    if (sort) { Collections.sort(result); }

    return result;
  }

  public List<Card> getChildCards(final Card group, final boolean sort) throws IOException {
    final List<Card> result = new ArrayList<>();

    for (final Card card : loadCards()) {
      if (CardUtils.containsChild(group, card.id)) {
        result.add(card);
      }
    }

    if (sort) { Collections.sort(result); }

    return result;
  }

  public Card getCard(final long id) throws IOException {
    final List<Card> list = loadCards();
    final Card probe = new Card();
    probe.id = id;

    // The lookup goes through Card.equals, which compares only id; an unknown id gives -1, and
    // list.get then throws IndexOutOfBoundsException.
    return list.get(list.indexOf(probe));
  }

  public void saveCard(final Card card) throws IOException {
    final List<Card> list = loadCards();

    // For a known id, the passed card replaces the stored copy and moves to the end of the list.
    if (list.indexOf(card) > -1) {
      // A negative position renumbers the loaded list in its current order before the old copy is
      // removed; the passed card keeps its own position.
      if (card.position < 0) {
        resetPositions(list);
      }

      list.remove(card);

    } else {
      // For a new card, sorting puts the highest position last, and the new card gets that
      // position plus one: a last card at 4 gives 5, and an empty list gives 0.
      Collections.sort(list);
      final Card last = list.isEmpty() ? null : list.get(list.size() - 1);

      // After sorting, a negative last position means no loaded card has a position; for example,
      // three such cards become 0, 1 and 2, and the new card gets 3.
      if (last != null && last.position < 0) {
        resetPositions(list);
      }

      card.position = (last == null) ? 0 : (last.position + 1);
    }

    list.add(card);
    writeCards(list);
  }

  public void deleteCard(final Card card) throws IOException {
    final List<Card> list = loadCards();
    // Removal matches by id; an id that is not stored leaves the list unchanged, but the list is
    // still rewritten.
    list.remove(card);
    writeCards(list);
  }

  /**
   * Sets each card's position to its list index, so the given order becomes the display order.
   */
  private static void resetPositions(final List<Card> list) {
    final int size = list.size();

    for (int i = 0; i < size; i++) {
      final Card probe = list.get(i);
      probe.position = i;
    }
  }

  /**
   * With adjustOrder false, positions are written exactly as they stand.
   */
  public void saveCards(final List<Card> list, final boolean adjustOrder) throws IOException {
    if (adjustOrder) {
      resetPositions(list);
    }

    writeCards(list);
  }
}
