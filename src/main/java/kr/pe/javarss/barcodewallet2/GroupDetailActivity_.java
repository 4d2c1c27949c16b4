/*
 * Sets up the group detail screen. onCreate injects the card repository, reads the group id from
 * the launch intent, restores the recreated flag and loads the group, all before the base
 * onCreate, and then sets the layout. Setting the layout fires onViewChanged, which binds the
 * toolbar and the child card list fragment and shows the group. The menu offers edit and delete,
 * refresh receives bus events, and the nested builder carries the group id as an extra.
 */
package kr.pe.javarss.barcodewallet2;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import kr.pe.javarss.barcodewallet2.common.BusEvent;
import kr.pe.javarss.barcodewallet2.manager.DefaultCardRepository;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GroupDetailActivity_ extends GroupDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered while it is current, and calls each of them once the content
     * view is set.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The displaced notifier is restored after super.onCreate, so any registration in this
        // window goes only to viewNotifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        injectAndRestore(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the previous notifier is restored. It still triggers
        // onViewChanged, because setContentView notifies viewNotifier directly.
        setContentView(kr.pe.javarss.barcodewallet2.R.layout.activity_group_detail);
    }

    private void injectAndRestore(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The repository is set first and groupId second, so by the time loadGroup runs last, both
        // values it may use are in place.
        cardRepository = DefaultCardRepository.getInstance(this);
        loadGroupId();
        // stateSaved is restored before the base onCreate, so the base class sees the value from
        // before recreation.
        restoreInstanceState(savedInstanceState);
        loadGroup();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after the base call lets onViewChanged find the toolbar and fragment in the
        // new layout. The other overloads follow the same order.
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

    public static GroupDetailIntentBuilder intentBuilder(Context context) {
        return new GroupDetailIntentBuilder(context);
    }

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        toolbar = (Toolbar)hasViews.findViewById(kr.pe.javarss.barcodewallet2.R.id.toolbar);
        // The fragment at that id is cast to GroupDetailFragment. None found gives null, and any
        // other type throws ClassCastException.
        groupFragment = (GroupDetailFragment)findFragment(kr.pe.javarss.barcodewallet2.R.id.fragment_group_child_card_list);
        setupToolbar();
        showGroup();
    }

    private android.support.v4.app.Fragment findFragment(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The edit and delete menu is inflated before the base call, so it sits beside any items
        // the base class adds.
        getMenuInflater().inflate(kr.pe.javarss.barcodewallet2.R.menu.edit_delete, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays true for home, edit and delete. Every other id returns whatever the base class
        // returns.
        boolean result = true;
        int itemId = item.getItemId();
        if(itemId == android.R.id.home)
            closeActivity();
        else
        if(itemId == kr.pe.javarss.barcodewallet2.R.id.menu_edit)
            editGroup();
        else
        if(itemId == kr.pe.javarss.barcodewallet2.R.id.menu_delete)
            confirmDelete();
        else
            result = super.onOptionsItemSelected(item);
        return result;
    }

    private void loadGroupId() {
        // getExtras returns null when the intent has no extras. Without a GROUP_ID key, groupId
        // keeps its previous value.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null && bundle.containsKey("GROUP_ID"))
            groupId = bundle.getLong("GROUP_ID");
    }

    @Override
    public void setIntent(Intent newIntent) {
        // The id is re-read whenever a new intent is set, so groupId follows the latest intent.
        // loadGroup is not called from here.
        super.setIntent(newIntent);
        loadGroupId();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // stateSaved is stored so that restoreInstanceState can hand it back on recreation.
        savedInstanceState.putBoolean("_isActivityRecreated", stateSaved);
    }

    private void restoreInstanceState(Bundle savedInstanceState) {
        // On a first launch the bundle is null, so stateSaved is left unchanged.
        if(savedInstanceState != null)
            stateSaved = savedInstanceState.getBoolean("_isActivityRecreated");
    }

    @Override
    @com.squareup.otto.Subscribe
    public void refresh(BusEvent event) {
        super.refresh(event);
    }

    public static class GroupDetailIntentBuilder extends ActivityIntentBuilder<GroupDetailIntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public GroupDetailIntentBuilder withGroupId(long groupId) {
            // Stores the id under GROUP_ID, the key loadGroupId reads. For example, withGroupId(5)
            // gives groupId 5 in the started activity.
            return super.extra("GROUP_ID", groupId);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if(supportFragment != null)
                supportFragment.startActivityForResult(intent, requestCode);
            else
            if(fragment != null) {
                // The fragment call that takes options exists only from API 16, so older devices
                // start the activity without lastOptions.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                else
                    fragment.startActivityForResult(intent, requestCode);
            } else
            if((context instanceof Activity)) {
                Activity activity = (Activity)context;
                // ActivityCompat forwards lastOptions only on platform versions that accept them.
                ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
            } else
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                context.startActivity(intent, lastOptions);
            else
                context.startActivity(intent);
            return new PostActivityStarter(context);
        }

        public GroupDetailIntentBuilder(Context context) {
            super(context, kr.pe.javarss.barcodewallet2.GroupDetailActivity_.class);
        }
    }

}
