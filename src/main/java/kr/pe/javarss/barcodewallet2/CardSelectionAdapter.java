/*
 * Lists cards as checkable rows and tracks which card ids are selected. setCards replaces both the
 * rows and the selection. Each row gets a CardSelectionClickListener that calls toggleSelection.
 * toggleSelection flips the card's id in selectedIds, and syncChecked then pushes that state to
 * the ListView. getSelectedIds returns the selection as an array for saving or returning.
 */
package kr.pe.javarss.barcodewallet2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import kr.pe.javarss.barcodewallet2.model.Card;
import kr.pe.javarss.barcodewallet2.util.CardUtils;

public class CardSelectionAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private List<Card> cards = new ArrayList<>();
    /**
     * Holds card ids, not row positions; syncChecked looks up each row's card id here.
     */
    private List<Long> selectedIds = new ArrayList<>();

    public CardSelectionAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void setCards(List<Card> cards, long[] selectedIds) {
        this.selectedIds = CardUtils.toLongList(selectedIds);

        this.cards.clear();
        this.cards.addAll(cards);

        notifyDataSetChanged();
    }

    public long[] getSelectedIds() {
        return CardUtils.toLongArray(selectedIds);
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object getItem(int position) {
        return getCard(position);
    }

    public Card getCard(int index) {
        return cards.get(index);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are row positions; card ids are kept only in selectedIds.
        return position;
    }

    @Override
    public View
    getView(int position, View convertView, final ViewGroup parent) {
        CheckedTextView cardItemView = null;

        if (convertView == null) {
            cardItemView = (CheckedTextView) inflater.inflate(
                    R.layout.item_card_selection, null);
        } else {
            cardItemView = (CheckedTextView) convertView;
        }

        Card card = getCard(position);

        // A new listener is set on every bind, so a recycled view toggles the card that is now at
        // this position.
        cardItemView.setOnClickListener(CardSelectionClickListener.create(this, card, parent, position));
        cardItemView.setText(card.title);

        syncChecked((ListView) parent, position, card);

        return cardItemView;
    }

    final void toggleSelection(Card card, ViewGroup parent, int position, View v) {
        // The view's current checked state sets the direction: a checked row removes the id and an
        // unchecked row adds it.
        if (((CheckedTextView) v).isChecked()) {
            selectedIds.remove(card.id);
        } else {
            selectedIds.add(card.id);
        }

        syncChecked((ListView) parent, position, card);
    }

    private void syncChecked(ListView listView, int position, Card card) {
        listView.setItemChecked(position, selectedIds.contains(card.id));
    }

}
