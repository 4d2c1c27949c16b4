/*
 * Binds the card list fragment. onCreate makes this fragment's view notifier current, registers
 * it, and fetches the repository, barcode and icon loaders and the list adapter using the host
 * activity. onCreateView inflates and keeps the root view, and onViewCreated fires the notifier so
 * that onViewChanged binds the empty-state view and routes list item clicks to openCard.
 * onDestroyView drops the root and empty view again.
 */
package kr.pe.javarss.barcodewallet2;

import android.widget.TextView;

import kr.pe.javarss.barcodewallet2.manager.DefaultCardIconLoader;
import kr.pe.javarss.barcodewallet2.manager.DefaultCardRepository;
import kr.pe.javarss.barcodewallet2.manager.ScreenBarcodeLoader;
import kr.pe.javarss.barcodewallet2.model.Card;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CardListFragment_ extends CardListFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();
    /**
     * Root of the inflated layout; findViewById searches only inside it.
     */
    private android.view.View rootView;

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        initServices(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public android.view.View findViewById(int id) {
        // Returns null before the layout is inflated and after onDestroyView() clears rootView.
        return (rootView == null)?null:rootView.findViewById(id) ;
    }

    @Override
    public android.view.View onCreateView(
            android.view.LayoutInflater inflater,
            android.view.ViewGroup container,
            android.os.Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_card_list, container, false);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references means no view tree is held once super.onDestroyView() has run, and
        // findViewById returns null again.
        rootView = null;
        emptyView = null;
    }

    private void initServices(android.os.Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // getActivity is non-null here because onCreate runs after the fragment is attached; each
        // service is tied to the host activity.
        cardRepository = DefaultCardRepository.getInstance(getActivity());
        barcodeLoader = ScreenBarcodeLoader.getInstance(getActivity());
        iconLoader = DefaultCardIconLoader.getInstance(getActivity());
        cardAdapter = CardListAdapterWrapper.create(getActivity());
    }

    @Override
    public void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Firing after super.onViewCreated means rootView is already set, so findViewById inside
        // onViewChanged can find the list and empty view.
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        emptyView = (TextView) hasViews.findViewById(android.R.id.empty);
        // android.R.id.list and android.R.id.empty are framework ids; if the list is absent, no
        // click handler is set.
        android.widget.AdapterView<?> view_list = (android.widget.AdapterView<?> ) hasViews.findViewById(android.R.id.list);
        if (view_list!= null) {
            view_list.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(
                        android.widget.AdapterView<?> parent,
                        android.view.View view,
                        int position,
                        long id) {
                    // The adapter item at the clicked position is cast to Card, so the adapter
                    // must hold Card objects; for example, tapping the third row passes
                    // getItem(2).
                    CardListFragment_.this.openCard(((Card) parent.getAdapter().getItem(position)));
                }

            }
            );
        }
    }

}
