/*
 * Sets up the card sort screen. onCreate makes this activity's view notifier current, injects the
 * shared card repository and event bus, restores the recreated flag, runs the base onCreate, and
 * then sets the layout. Setting the layout fires onViewChanged, which binds the toolbar and the
 * card list fragment and then sets up the toolbar and title. Menu items go to close, auto-sort
 * confirmation or save, and the nested builder starts this activity from a fragment, an activity
 * or a plain context.
 */
package kr.pe.javarss.barcodewallet2;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import kr.pe.javarss.barcodewallet2.common.DefaultEventBus;
import kr.pe.javarss.barcodewallet2.manager.DefaultCardRepository;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CardOrderActivity_ extends SortActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered while it is the current notifier, and calls each of them when
     * notifyViewChanged runs after the content view is set.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier it displaced, and that notifier is put back after
        // super.onCreate. Listeners registered in this window therefore go only to this activity's
        // notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        injectAndRestore(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This runs after the previous notifier is restored, yet it still reaches onViewChanged,
        // because each setContentView override notifies viewNotifier directly.
        setContentView(kr.pe.javarss.barcodewallet2.R.layout.activity_card_order);
    }

    /**
     * Dependencies are assigned before super.onCreate runs, so the base class can already use
     * cardRepository and cardChangeNotifier there.
     */
    private void injectAndRestore(Bundle savedInstanceState) {
        // viewNotifier is current at this point, so this activity is registered on it and
        // onViewChanged runs after every setContentView.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        cardRepository = DefaultCardRepository.getInstance(this);
        cardChangeNotifier = DefaultEventBus.getInstance(this);
        // The flag is restored after injection and before super.onCreate, so the base class
        // already sees the restored stateSaved value.
        restoreInstanceState(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The notify comes after the base call, so findViewById inside onViewChanged already sees
        // the new layout. The two overloads below follow the same order.
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewNotifier.notifyViewChanged(this);
    }

    /**
     * Each call returns a new builder bound to the given context, with CardOrderActivity_ as its
     * target.
     */
    public static CardOrderIntentBuilder intentBuilder(Context context) {
        return new CardOrderIntentBuilder(context);
    }

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        toolbar = (Toolbar)hasViews.findViewById(kr.pe.javarss.barcodewallet2.R.id.toolbar);
        // findFragment returns null when no fragment sits at that id, and a null casts without
        // error. A fragment of a different type makes the cast throw ClassCastException.
        cardOrderFragment = (CardOrderFragment)findFragment(kr.pe.javarss.barcodewallet2.R.id.fragment_card_list);
        setupToolbar();
        showTitle();
    }

    private android.support.v4.app.Fragment findFragment(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The save and sort menu is inflated before the base call, so its items sit beside any
        // items the base class adds.
        getMenuInflater().inflate(kr.pe.javarss.barcodewallet2.R.menu.save_sort, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // result stays true for the three ids handled here. Any other id, for example an item
        // added by the base class, goes to super, and its return value is passed back.
        boolean result = true;
        int itemId = item.getItemId();
        if(itemId == android.R.id.home)
            closeActivity();
        else
        if(itemId == kr.pe.javarss.barcodewallet2.R.id.menu_sort)
            confirmAutoSort();
        else
        if(itemId == kr.pe.javarss.barcodewallet2.R.id.menu_save)
            saveOrder();
        else
            result = super.onOptionsItemSelected(item);
        return result;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // stateSaved is stored under this key so that restoreInstanceState can read it back when
        // the activity is recreated.
        savedInstanceState.putBoolean("_isActivityRecreated", stateSaved);
    }

    private void restoreInstanceState(Bundle savedInstanceState) {
        // On a first launch the bundle is null, so stateSaved keeps whatever value it already had.
        if(savedInstanceState != null)
            stateSaved = savedInstanceState.getBoolean("_isActivityRecreated");
    }

    /**
     * Builds an Intent whose target is CardOrderActivity_, using the inherited
     * ActivityIntentBuilder.
     */
    public static class CardOrderIntentBuilder extends ActivityIntentBuilder<CardOrderIntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        /**
         * Starts from the most specific caller available: support fragment, then platform
         * fragment, then an Activity, else a plain Context. On the plain Context path, the request
         * code is dropped and no result comes back.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if(supportFragment != null)
                supportFragment.startActivityForResult(intent, requestCode);
            else
            if(fragment != null) {
                // The fragment overload that takes options needs API 16, Jelly Bean. Below that,
                // lastOptions is dropped.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                else
                    fragment.startActivityForResult(intent, requestCode);
            } else
            if((context instanceof Activity)) {
                Activity activity = (Activity)context;
                // ActivityCompat passes lastOptions on only where the platform supports them.
                ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
            } else
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                context.startActivity(intent, lastOptions);
            else
                context.startActivity(intent);
            return new PostActivityStarter(context);
        }

        public CardOrderIntentBuilder(Context context) {
            super(context, kr.pe.javarss.barcodewallet2.CardOrderActivity_.class);
        }
    }

}
