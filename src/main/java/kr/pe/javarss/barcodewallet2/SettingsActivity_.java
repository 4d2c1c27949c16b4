/*
 * Sets up the settings screen. onCreate injects the event bus and restores the recreated flag
 * before the base onCreate, and then sets the layout. Setting the layout fires onViewChanged,
 * which binds the toolbar and the settings fragment, sets up the toolbar and sets the title. In
 * the options menu only the home item is handled here, and the nested builder starts this activity
 * from whatever caller it has.
 */
package kr.pe.javarss.barcodewallet2;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import kr.pe.javarss.barcodewallet2.common.DefaultEventBus;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingsActivity_ extends SettingsActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered while it is current, and calls each of them after the content
     * view is set.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The displaced notifier comes back after super.onCreate, so registrations made meanwhile
        // land only on viewNotifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        injectAndRestore(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the notifier swap ends. onViewChanged still runs, because
        // setContentView notifies viewNotifier directly.
        setContentView(kr.pe.javarss.barcodewallet2.R.layout.activity_settings);
    }

    private void injectAndRestore(Bundle savedInstanceState) {
        // viewNotifier is current while this runs, so this activity becomes its listener.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // cardChangeNotifier is assigned before super.onCreate, so the base class can use it there.
        cardChangeNotifier = DefaultEventBus.getInstance(this);
        // stateSaved is restored before the base onCreate, so the base class reads the value from
        // before recreation.
        restoreInstanceState(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The notify comes after the base call, so the toolbar and fragment exist when
        // onViewChanged looks them up. The other overloads follow the same order.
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
     * Returns a new builder for each call, aimed at SettingsActivity_.
     */
    public static SettingsIntentBuilder intentBuilder(Context context) {
        return new SettingsIntentBuilder(context);
    }

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        toolbar = (Toolbar)hasViews.findViewById(kr.pe.javarss.barcodewallet2.R.id.toolbar);
        // A missing fragment gives null, which casts without error. A fragment that is not a
        // BackupSettingsFragment throws ClassCastException.
        settingsFragment = (BackupSettingsFragment)findFragment(kr.pe.javarss.barcodewallet2.R.id.fragment_setting_list);
        setupToolbar();
        setTitle();
    }

    private android.support.v4.app.Fragment findFragment(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // Only the home item is handled here; every other item goes to the base class.
        if(item.getItemId() == android.R.id.home)
            closeActivity();
        else
            result = super.onOptionsItemSelected(item);
        return result;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Stores stateSaved so that restoreInstanceState can read it back after recreation.
        savedInstanceState.putBoolean("_isActivityRecreated", stateSaved);
    }

    private void restoreInstanceState(Bundle savedInstanceState) {
        // A null bundle means a first launch, and in that case stateSaved is not touched.
        if(savedInstanceState != null)
            stateSaved = savedInstanceState.getBoolean("_isActivityRecreated");
    }

    public static class SettingsIntentBuilder extends ActivityIntentBuilder<SettingsIntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if(supportFragment != null)
                supportFragment.startActivityForResult(intent, requestCode);
            else
            if(fragment != null) {
                // The options overload on fragments needs API 16. On earlier versions, lastOptions
                // is ignored.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                else
                    fragment.startActivityForResult(intent, requestCode);
            } else
            if((context instanceof Activity)) {
                Activity activity = (Activity)context;
                // ActivityCompat applies lastOptions only where the platform supports them.
                ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
            } else
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                context.startActivity(intent, lastOptions);
            else
                context.startActivity(intent);
            // The caller gets a PostActivityStarter built on the same context after the launch.
            return new PostActivityStarter(context);
        }

        public SettingsIntentBuilder(Context context) {
            super(context, kr.pe.javarss.barcodewallet2.SettingsActivity_.class);
        }
    }

}
