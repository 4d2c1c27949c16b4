package kr.pe.javarss.barcodewallet2;

import com.ericharlow.dragndrop.c;

/**
 * Forwards each drop's from and to positions to the owning fragment's moveCard.
 */
final class CardOrderDropListener implements c {

    private final CardOrderFragment owner;

    private CardOrderDropListener(CardOrderFragment owner) {
        this.owner = owner;
    }

    static c create(CardOrderFragment owner) {
        return new CardOrderDropListener(owner);
    }

    @Override
    public void a(int from, int to) {
        owner.moveCard(from, to);
    }

}
