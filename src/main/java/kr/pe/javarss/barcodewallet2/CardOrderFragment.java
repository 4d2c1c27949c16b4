/*
 * Shows the cards and groups in a drag-and-drop list so the user can reorder them. loadCards fills
 * the cards list from the repository. setupListView must run after it, because it builds the
 * adapter over that same list and attaches the drop, remove and drag listeners. A drop goes
 * through CardOrderDropListener to moveCard, which lets the adapter reorder and then redraws the
 * rows. sortCards reorders the same list in place, and getCards exposes it, so a caller sees the
 * current order.
 */
package kr.pe.javarss.barcodewallet2;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ericharlow.dragndrop.DragNDropListView;
import com.ericharlow.dragndrop.DragNDropAdapter;
import com.ericharlow.dragndrop.DropListener;

import java.util.Collections;
import java.util.List;

import kr.pe.javarss.barcodewallet2.common.CardComparator;
import kr.pe.javarss.barcodewallet2.model.Card;
import kr.pe.javarss.barcodewallet2.util.MessageUtils;

public class CardOrderFragment extends android.support.v4.app.ListFragment {

    /**
     * Not assigned in this class, yet loadCards dereferences it, so it must be set before that
     * call.
     */
    kr.pe.javarss.barcodewallet2.manager.CardRepository cardRepository;

    /**
     * Null until loadCards succeeds, and it stays null if the repository returns null;
     * setupListView then does nothing.
     */
    private List<Card> cards;
    private final DropListener dropListener = CardOrderDropListener.create(this);
    private final com.ericharlow.dragndrop.RemoveListener removeListener = CardOrderRemoveListener.create(this);
    /**
     * While a row is dragged, the row and its handle are hidden. onStopDrag shows both again. Not
     * every row layout has the handle, hence the null checks.
     */
    private final com.ericharlow.dragndrop.DragListener dragListener = new com.ericharlow.dragndrop.DragListener() {

        @Override
        public void onStartDrag(View item) {
            item.setVisibility(View.GONE);
            ImageView handleView = (ImageView) item.findViewById(
                    R.id.img_drag_handle);
            if (handleView != null) {
                handleView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onStopDrag(View item) {
            item.setVisibility(View.VISIBLE);

            ImageView handleView = (ImageView) item.findViewById(
                    R.id.img_drag_handle);
            if (handleView != null) {
                handleView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onDrag(int initPosition, int currentPosition,
                ListView listView) {
            // Do nothing.
        }

    };

    public List<Card> getCards() {
        return cards;
    }

    void loadCards() {
        cards = cardRepository.loadCardsAndGroups();

        if (cards == null) {
            MessageUtils.showToastResource(R.string.fail_loading);
        }
    }

    void setupListView() {
        // If loading failed, the list gets no adapter at all, and loadCards has already shown the
        // failure toast.
        if (cards != null) {
            setListAdapter(new DragNDropAdapter(getActivity(), new int[]{
                            R.layout.item_card_order
                    }, new int[]{
                            R.id.txt_card_name
                    }, cards)
            );

            ListView listView = getListView();

            // Listeners are attached only when the layout supplies a DragNDropListView; a plain
            // ListView just shows the rows.
            if (listView instanceof DragNDropListView) {
                ((DragNDropListView) listView).setDropListener(dropListener);
                ((DragNDropListView) listView).setRemoveListener(
                        removeListener);
                ((DragNDropListView) listView).setDragListener(dragListener);
            }
        }
    }

    public void sortCards() {
        // The list is sorted in place and the adapter holds that same list, so redrawing the rows
        // is enough and no new adapter is needed.
        Collections.sort(cards, new CardComparator(getContext()));

        getListView().invalidateViews();
    }

    void moveCard(int from, int to) {
        ListAdapter adapter = getListAdapter();
        // Nothing moves unless the adapter is a DragNDropAdapter.
        if (adapter instanceof DragNDropAdapter) {
            ((DragNDropAdapter) adapter).onDrop(
                    from, to);
            getListView().invalidateViews();
        }
    }

}
