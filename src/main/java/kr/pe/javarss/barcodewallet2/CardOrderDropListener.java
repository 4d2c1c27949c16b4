/*
 * Forwards drops from the drag-and-drop list to CardOrderFragment.moveCard, passing the start and
 * end row positions unchanged.
 */
package kr.pe.javarss.barcodewallet2;

import com.ericharlow.dragndrop.DropListener;

final class CardOrderDropListener implements DropListener {

    private final CardOrderFragment owner;

    private CardOrderDropListener(CardOrderFragment owner) {
        this.owner = owner;
    }

    static DropListener create(CardOrderFragment owner) {
        return new CardOrderDropListener(owner);
    }

    @Override
    public void onDrop(int from, int to) {
        owner.moveCard(from, to);
    }

}
