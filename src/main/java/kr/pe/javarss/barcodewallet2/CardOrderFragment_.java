/*
 * Sets up the card ordering fragment. onCreate injects the shared card repository, registers for
 * view callbacks and loads cards, all before the base onCreate runs. onCreateView inflates the
 * layout and keeps it in view. onViewCreated then fires onViewChanged, which sets up the list
 * view.
 */
package kr.pe.javarss.barcodewallet2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kr.pe.javarss.barcodewallet2.manager.DefaultCardRepository;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CardOrderFragment_ extends CardOrderFragment
    implements HasViews, OnViewChangedListener
{

    private View view;
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While viewNotifier is current, the registration made in injectAndInit goes to this
        // fragment's own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        injectAndInit(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, because view is unset in both
        // of those windows.
        return view == null ? null : view.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(kr.pe.javarss.barcodewallet2.R.layout.fragment_card_order, container, false);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        view = null;
    }

    private void injectAndInit(Bundle savedInstanceState) {
        // getActivity is already non-null here, since a fragment is attached before its onCreate
        // runs.
        cardRepository = DefaultCardRepository.getInstance(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Cards load during onCreate, before any view exists. setupListView runs later, from
        // onViewChanged.
        loadCards();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        setupListView();
    }
}
