/*
 * Adapter for a list that mixes cards and groups. allCards is the full set and visibleCards the
 * subset on screen. The title filter computes a subset from allCards and publishes it through
 * setVisibleCards, which refreshes the list. Each row picks one of two view types by the card's
 * isGroup flag. Cards are drawn with both image loaders, and groups with the card alone.
 */
package kr.pe.javarss.barcodewallet2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.List;

import kr.pe.javarss.barcodewallet2.manager.BarcodeImageLoader;
import kr.pe.javarss.barcodewallet2.manager.IconImageLoader;
import kr.pe.javarss.barcodewallet2.model.Card;
import kr.pe.javarss.barcodewallet2.model.CardType;
import kr.pe.javarss.barcodewallet2.util.CardUtils;
import kr.pe.javarss.barcodewallet2.view.BaseCardItemView;
import kr.pe.javarss.barcodewallet2.view.BaseGroupItemView;
import kr.pe.javarss.barcodewallet2.view.CardItemView;
import kr.pe.javarss.barcodewallet2.view.GroupItemView;

/**
 * 카드 목록 어댑터
 */
public class CardListAdapter extends BaseAdapter implements Filterable {

  // columns -----------------------------------------------------------------

  IconImageLoader imageLoader;
  /**
   * Passed to each card row.
   */
  BarcodeImageLoader barcodeLoader;
  Context context;

  /**
   * Source for filtering. setAllCards copies into it, so the caller's list can change without
   * affecting it.
   */
  private List<Card> allCards = new ArrayList<>();
  /**
   * Rows actually shown. Every position-based method indexes this list, not allCards.
   */
  private List<Card> visibleCards = new ArrayList<>();
  /** One filter, so a new search replaces a pending one and results arrive in request order. */
  private final Filter cardFilter = new CardFilter();

  // ------------------------------------------------------------------------
  // Public Overridden Methods
  // ------------------------------------------------------------------------

  @Override
  public Object getItem(int position) {
    return getCard(position);
  }

  /**
   * Does not notify the list. The display changes only on the next setVisibleCards, for example
   * when a filter result is published.
   */
  public void setAllCards(List<Card> newData) {
    allCards.clear();
    allCards.addAll(newData);
  }

  public void setVisibleCards(List<Card> list) {
    visibleCards.clear();
    visibleCards.addAll(list);
    notifyDataSetChanged();
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    int type = getItemViewType(position);
    // The type from getItemViewType decides which row builder handles this position.
    return type == CardType.CARD.getValue() ? getCardView(position, convertView) : getGroupView(position, convertView);
  }

  private View getCardView(int position, View convertView) {
    BaseCardItemView itemView;
    if (convertView == null) {
      itemView = CardItemView.create(context);
    } else {
      // The cast holds because a ListView recycles a view only into a row of the same view type.
      itemView = (BaseCardItemView) convertView;
    }
    itemView.bind(barcodeLoader, imageLoader, getCard(position));
    return itemView;
  }

  private View getGroupView(int position, View convertView) {
    BaseGroupItemView itemView;
    if (convertView == null) {
      itemView = GroupItemView.create(context);
    } else {
      itemView = (BaseGroupItemView) convertView;
    }
    itemView.bind(getCard(position));
    return itemView;
  }

  @Override
  public int getItemViewType(int position) {
    // Android requires each type value to fall within 0 to getViewTypeCount()-1, so the CardType
    // values must stay in that range.
    return getCard(position).isGroup ? CardType.GROUP.getValue() : CardType.CARD.getValue();
  }

  @Override
  public int getViewTypeCount() {
    return CardType.values().length;
  }

  @Override
  public int getCount() {
    return visibleCards.size();
  }

  public Card getCard(int position) {
    return visibleCards.get(position);
  }

  @Override
  public long getItemId(int position) {
    // The id is the position, so it changes whenever the filter changes the visible subset.
    return position;
  }

  @Override
  public Filter getFilter() {
    return cardFilter;
  }

  private class CardFilter extends Filter {
    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
      // Runs on the Filter's worker thread. publishResults then runs on the UI thread.
      FilterResults results = new FilterResults();
      // 검색어가 없다면 전체 카드를 표시
      if (TextUtils.isEmpty(constraint)) {
        // An empty or null query passes allCards itself. setVisibleCards then copies it, so
        // visibleCards never shares the list object.
        results.values = allCards;
        results.count = allCards.size();
      } else {
        // Matching by title is left entirely to CardUtils.filterByTitle.
        List<Card> foundedData = CardUtils.filterByTitle(allCards, constraint.toString());
        results.values = foundedData;
        results.count = foundedData.size();
      }
      return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
      // The cast is unchecked, but performFiltering only ever stores a List<Card> in values.
      setVisibleCards((List<Card>) results.values);
    }
  }
}
