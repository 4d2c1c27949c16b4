/*
 * Runs the main card list screen on top of MainActivity. onCreate makes this activity's view
 * notifier current, registers it, creates the back-press handler and image migrator, restores the
 * saved flag and search query, and sets the layout after the base onCreate. The resulting
 * onViewChanged binds the toolbar, drawer, navigation view, drawer content and card-list fragment,
 * then calls setupToolbar and setupDrawer. The search menu item is handed to bindSearchView, and
 * refresh is marked as an Otto event handler.
 */
package kr.pe.javarss.barcodewallet2;

import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.widget.LinearLayout;

import com.squareup.otto.Subscribe;

import kr.pe.javarss.barcodewallet2.common.BusEvent;
import kr.pe.javarss.barcodewallet2.common.DefaultTwiceBackExitHandler;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CardListActivity_ extends MainActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        initialize(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_card_list);
    }

    private void initialize(android.os.Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        backPressHandler = DefaultTwiceBackExitHandler.getInstance(this);
        imageMigrator = ContextImageMigrator.create(this);
        // Restored before super.onCreate, so searchQuery from a previous instance is already set
        // when the base class runs.
        restoreState(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(
            android.view.View view,
            android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(android.view.View view) {
        super.setContentView(view);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public android.view.View findViewById(int id) {
        return super.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        toolbar = (Toolbar) hasViews.findViewById(R.id.toolbar);
        drawerLayout = (DrawerLayout) hasViews.findViewById(R.id.layout_drawlayout);
        navigationView = (NavigationView) hasViews.findViewById(R.id.navigation_menu);
        drawerContent = (LinearLayout) hasViews.findViewById(R.id.layout_main_card_list);
        // The list fragment is looked up through the support fragment manager by id; the result is
        // null if no fragment is attached there.
        cardListPresenter = (CardListFragment) findFragment(R.id.fragment_card_list);
        setupToolbar();
        setupDrawer();
    }

    private android.support.v4.app.Fragment findFragment(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        getMenuInflater().inflate(R.menu.search, menu);
        // findItem returns null if the inflated menu lacks menu_search, and bindSearchView then
        // receives that null.
        android.view.MenuItem searchMenuItem = menu.findItem(R.id.menu_search);
        bindSearchView(searchMenuItem);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final android.view.MenuItem menuItem) {
        boolean result;
        // Only the up button is handled here; it closes the activity and consumes the event.
        if (menuItem.getItemId() == android.R.id.home) {
            closeActivity();
            result = true;
        } else {
            result = super.onOptionsItemSelected(menuItem);
        }
        return result;
    }

    @Override
    public void onSaveInstanceState(android.os.Bundle bundle_) {
        super.onSaveInstanceState(bundle_);
        bundle_.putBoolean("_isActivityRecreated", stateSaved);
        // The current search text is kept under "searchKeyword"; a null query is saved as null,
        // and getString also returns null when the key is absent.
        bundle_.putString("searchKeyword", searchQuery);
    }

    private void restoreState(android.os.Bundle savedInstanceState) {
        if (savedInstanceState!= null) {
            stateSaved = savedInstanceState.getBoolean("_isActivityRecreated");
            searchQuery = savedInstanceState.getString("searchKeyword");
        }
    }

    /**
     * The annotation places the Otto handler on this class; the superclass refresh does the work.
     */
    @Subscribe
    @Override
    public void refresh(BusEvent event) {
        super.refresh(event);
    }

}
