/*
 * Sets up the card selection fragment. onCreate injects the shared card repository, creates the
 * selection adapter and loads cards, and only then runs the base onCreate. The fragment inflates
 * its own layout, keeps it so findViewById can search it, and releases it in onDestroyView.
 */
package kr.pe.javarss.barcodewallet2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kr.pe.javarss.barcodewallet2.manager.DefaultCardRepository;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CardSelectionFragment_ extends GroupChildSelectionFragment
    implements HasViews
{

    private View view;
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        injectAndInit(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        return view == null ? null : view.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the fragment manager attaches the returned view. The same view
        // is also kept for findViewById.
        view = inflater.inflate(kr.pe.javarss.barcodewallet2.R.layout.fragment_card_selection, container, false);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing view drops the reference to the destroyed view tree, so findViewById returns
        // null until the next onCreateView.
        view = null;
    }

    private void injectAndInit(Bundle savedInstanceState) {
        cardRepository = DefaultCardRepository.getInstance(getActivity());
        // The adapter is assigned before loadCards is called, so loadCards finds it set rather
        // than null.
        adapter = CardSelectionListAdapter.create(getActivity());
        loadCards();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifying after super.onViewCreated means any listeners see the finished view.
        viewNotifier.notifyViewChanged(this);
    }
}
