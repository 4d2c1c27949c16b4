/*
 * Lists the cards of one group. loadGroup fetches them and gives them to the adapter as its full
 * set. showCards, called after it, makes the same list visible and installs the adapter. A failed
 * load shows a toast and leaves showCards with nothing to do.
 */
package kr.pe.javarss.barcodewallet2;

import java.util.List;

import kr.pe.javarss.barcodewallet2.model.Card;
import kr.pe.javarss.barcodewallet2.util.MessageUtils;

public class GroupDetailFragment extends android.support.v4.app.ListFragment {

    kr.pe.javarss.barcodewallet2.manager.CardRepository cardRepository;

    CardListAdapter adapter;

    kr.pe.javarss.barcodewallet2.manager.BarcodeImageLoader barcodeLoader;

    private List<Card> cards;

    void loadGroup(Card group) {
        cards = cardRepository.loadCardsInGroup(group);

        if (cards == null) {
            MessageUtils.showToastResource(R.string.fail_loading);
        } else {
            adapter.setAllCards(cards);
        }
    }

    void showCards() {
        if (cards != null) {
            adapter.setVisibleCards(cards);
            setListAdapter(adapter);
        }
    }

    void openCardDetail(Card item) {
        CardDetailActivity_.intentBuilder(getActivity()).extra("ID", item.id).start();
    }

}
