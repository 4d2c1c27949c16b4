/*
 * Sets up the fragment that lists a group's cards. onCreate registers for view callbacks and
 * injects the card repository, the barcode loader and the list adapter, all before the base
 * onCreate. Once the view exists, onViewChanged attaches a click listener that opens the detail of
 * the tapped card. The inflated layout is kept, so findViewById works between onCreateView and
 * onDestroyView.
 */
package kr.pe.javarss.barcodewallet2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import kr.pe.javarss.barcodewallet2.manager.DefaultCardRepository;
import kr.pe.javarss.barcodewallet2.manager.ScreenBarcodeLoader;
import kr.pe.javarss.barcodewallet2.model.Card;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GroupChildCardListFragment_ extends GroupDetailFragment
    implements HasViews, OnViewChangedListener
{

    private View view;
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While viewNotifier is current, the registration made in injectAndInit lands on this
        // fragment's notifier, not on one shared with the host.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        injectAndInit(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null outside the window between onCreateView and onDestroyView.
        return view == null ? null : view.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, because the fragment manager adds the returned view to the
        // container.
        view = inflater.inflate(kr.pe.javarss.barcodewallet2.R.layout.fragment_group_child_card_list, container, false);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        view = null;
    }

    private void injectAndInit(Bundle savedInstanceState) {
        // Registration happens here because onCreate has already made viewNotifier current before
        // calling this method.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        cardRepository = DefaultCardRepository.getInstance(getActivity());
        barcodeLoader = ScreenBarcodeLoader.getInstance(getActivity());
        // All three dependencies come from getActivity(), which is set by now because attachment
        // precedes onCreate.
        adapter = CardListAdapterWrapper.create(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifying after super.onViewCreated gives onViewChanged the finished view, which is
        // where the list is looked up.
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The layout must give the list this platform id, or no click listener is attached.
        AdapterView<?> listView = (AdapterView<?>)hasViews.findViewById(android.R.id.list);
        if(listView != null)
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The adapter's item at position is cast to Card, so the adapter must hold
                    // Card objects or the cast throws. For example, tapping the third row passes
                    // position 2.
                    GroupChildCardListFragment_.this.openCardDetail((Card)parent.getAdapter().getItem(position));
                }
            });
    }
}
