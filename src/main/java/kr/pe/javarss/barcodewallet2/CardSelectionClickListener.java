/*
 * Captures one row's card, list and position when the row is bound, and forwards clicks to
 * CardSelectionAdapter.toggleSelection. It also passes the clicked view, whose checked state
 * decides whether the card is added or removed.
 */
package kr.pe.javarss.barcodewallet2;

import android.view.View;
import android.view.ViewGroup;

import kr.pe.javarss.barcodewallet2.model.Card;

final class CardSelectionClickListener implements View.OnClickListener {

    private final CardSelectionAdapter adapter;
    private final Card card;
    private final ViewGroup parent;
    private final int position;

    private CardSelectionClickListener(CardSelectionAdapter adapter, Card card, ViewGroup parent, int position) {
        this.adapter = adapter;
        this.card = card;
        this.parent = parent;
        this.position = position;
    }

    static View.OnClickListener create(CardSelectionAdapter adapter, Card card, ViewGroup parent, int position) {
        return new CardSelectionClickListener(adapter, card, parent, position);
    }

    @Override
    public void onClick(View view) {
        adapter.toggleSelection(card, parent, position, view);
    }

}
