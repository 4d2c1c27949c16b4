package com.ericharlow.dragndrop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import kr.pe.javarss.barcodewallet2.model.Card;

/**
 * A small working replacement in stubs/ for a library the registry does not serve (drag-and-drop
 * list): the adapter of a DragNDropListView. Each row is the first given layout showing the card's
 * title in the first given text view; onDrop(from, to) moves a card within the very list it was
 * given.
 */
public class DragNDropAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final int layout;
    private final int textViewId;
    private final List<Card> cards;

    public DragNDropAdapter(Context context, int[] layouts, int[] textViewIds, List<Card> cards) {
        this.inflater = LayoutInflater.from(context);
        this.layout = layouts[0];
        this.textViewId = textViewIds[0];
        this.cards = cards;
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object getItem(int position) {
        return cards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(layout, parent, false);
        ((TextView) view.findViewById(textViewId)).setText(cards.get(position).title);
        return view;
    }

    /** Moves the card at from to the place to. */
    public void onDrop(int from, int to) {
        cards.add(to, cards.remove(from));
        notifyDataSetChanged();
    }
}
