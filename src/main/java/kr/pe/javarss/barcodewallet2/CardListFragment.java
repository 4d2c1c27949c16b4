/*
 * Shows the card and group list: loadCards pulls everything from the repository into the adapter,
 * filterCards narrows the visible rows by keyword and attaches the adapter, and openCard starts
 * the detail screen that matches the entry's kind. The cards field is the shared state, and
 * filtering does nothing until a load has succeeded.
 */
package kr.pe.javarss.barcodewallet2;

import android.support.v4.app.ListFragment;
import android.text.TextUtils;
import android.widget.TextView;

import java.util.List;

import kr.pe.javarss.barcodewallet2.manager.BarcodeImageLoader;
import kr.pe.javarss.barcodewallet2.manager.CardRepository;
import kr.pe.javarss.barcodewallet2.manager.IconImageLoader;
import kr.pe.javarss.barcodewallet2.model.Card;
import kr.pe.javarss.barcodewallet2.util.MessageUtils;

public class CardListFragment extends ListFragment {

    TextView emptyView;

    CardListAdapter cardAdapter;

    CardRepository cardRepository;

    BarcodeImageLoader barcodeLoader;

    IconImageLoader iconLoader;

    private List<Card> cards;

    /**
     * A null result from the repository means the load failed; the adapter then keeps whatever it
     * held before.
     */
    void loadCards(){
        cards = cardRepository.loadCardsAndGroups();

        if(cards == null){
            MessageUtils.showToastResource(R.string.fail_loading);
        } else {
            cardAdapter.setAllCards(cards);
        }
    }

    /**
     * An empty keyword restores the full list, while any other keyword goes through the adapter's
     * Filter, which Android runs asynchronously. The empty-view text is switched first, so an
     * empty result reads as no search hits rather than no cards.
     */
    void filterCards(String keyword){
        if(cards != null){
            if(TextUtils.isEmpty(keyword)){
                emptyView.setText(R.string.description_card_empty);
                cardAdapter.setVisibleCards(cards);
            } else {
                emptyView.setText(R.string.info_search_result_empty);
                cardAdapter.getFilter().filter(keyword);
            }

            // The first filter call is what attaches the adapter to the list; later calls skip
            // setting it again.
            if(getListAdapter() != cardAdapter){
                setListAdapter(cardAdapter);
            }
        }
    }

    /**
     * Sets the adapter even when it is already attached, which makes the list rebuild its rows.
     */
    void refreshAdapter(){
        setListAdapter(cardAdapter);
    }

    /**
     * Groups and plain cards open different screens and pass the id under different extra keys.
     */
    void openCard(Card card){
        if(card.isGroup){
            GroupDetailActivity_.intentBuilder(getActivity()).extra("GROUP_ID", card.id).start();
        } else {
            CardDetailActivity_.intentBuilder(getActivity()).extra("ID", card.id).start();
        }
    }
}
