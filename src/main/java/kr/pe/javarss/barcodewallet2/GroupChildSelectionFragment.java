/*
 * Lets the user choose which cards belong to a group. loadCards must run before setGroup. setGroup
 * fills the adapter with all cards and either the group's own childIds or the ids restored from
 * saved state, and restored ids take priority. onSaveInstanceState writes the adapter's current
 * selection and onViewCreated reads it back, so ticks made before recreation are kept.
 */
package kr.pe.javarss.barcodewallet2;

import android.os.Bundle;
import android.view.View;

import java.util.List;

import kr.pe.javarss.barcodewallet2.model.Card;
import kr.pe.javarss.barcodewallet2.util.MessageUtils;

public class GroupChildSelectionFragment extends android.support.v4.app.ListFragment {

    CardSelectionAdapter adapter;

    kr.pe.javarss.barcodewallet2.manager.CardRepository cardRepository;

    private List<Card> cards;
    private long[] selectedIds;

    void loadCards() {
        cards = cardRepository.loadCards();

        if (cards == null) {
            MessageUtils.showToastResource(R.string.fail_loading);
        }
    }

    public void setGroup(Card group) {
        if (cards != null) {
            // selectedIds is non-null only after onViewCreated found saved ids, so a fresh screen
            // starts from the group's stored children.
            if (selectedIds == null) {
                adapter.setCards(cards, group.childIds);
            } else {
                adapter.setCards(cards, selectedIds);
            }

            setListAdapter(adapter);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle previousState) {
        super.onViewCreated(view, previousState);

        if (previousState != null) {
            // The key must match the one written in onSaveInstanceState, spelling included.
            long[] listviewState = previousState.getLongArray("selecte_card_ids");

            if (listviewState != null) {
                this.selectedIds = listviewState;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putLongArray("selecte_card_ids", adapter.getSelectedIds());
        super.onSaveInstanceState(outState);
    }

    public long[] getSelectedIds() {
        return adapter.getSelectedIds();
    }

}
