/*
 * Splits entries into plain cards and groups, taking the type from Card.isGroup; each constant
 * carries a fixed int value.
 */
package kr.pe.javarss.barcodewallet2.model;

public enum CardType {

    CARD(0),
    GROUP(1);

    private final int value;

    CardType(final int id) {
        this.value = id;
    }

    public int getValue() {
        return value;
    }

    public static CardType typeOf(final Card card) {
        return card.isGroup ? CardType.GROUP : CardType.CARD;
    }
}
