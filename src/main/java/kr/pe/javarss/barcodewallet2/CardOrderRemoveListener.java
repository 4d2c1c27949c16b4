/*
 * Ties a RemoveListener to a CardOrderFragment. CardOrderFragment creates one and installs it on
 * its DragNDropListView in setupListView.
 */
package kr.pe.javarss.barcodewallet2;

final class CardOrderRemoveListener implements com.ericharlow.dragndrop.RemoveListener {

    private final CardOrderFragment owner;

    private CardOrderRemoveListener(CardOrderFragment owner) {
        this.owner = owner;
    }

    static com.ericharlow.dragndrop.RemoveListener create(CardOrderFragment owner) {
        return new CardOrderRemoveListener(owner);
    }
}
