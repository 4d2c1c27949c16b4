/*
 * Wires the about screen into its base activity through a view-change callback. onCreate makes
 * this instance's notifier current, registers the activity with it and restores saved state, all
 * before the base onCreate runs, and then sets the layout. Each setContentView variant fires the
 * notifier, so onViewChanged binds fields and buttons and runs setupToolbar and showAboutPage once
 * the views exist. The nested IntentBuilder starts the screen from whatever caller it was built
 * with, choosing among fragment, activity and plain-context launch paths.
 */
package kr.pe.javarss.barcodewallet2;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * About screen. It binds its layout views and button handlers in onViewChanged, and keeps the
 * recreated flag across instance-state saves.
 */
public final class AboutActivity_ extends AboutActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier: the listener registered in initialize lands here, and every
     * setContentView call fires it.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        // The static registration in initialize goes to whichever notifier is current at that
        // moment, so this swap must come first; the previous notifier is put back right after the
        // base onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        initialize(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last triggers onViewChanged, so view binding happens only after the
        // base onCreate has run.
        setContentView(R.layout.activity_about);
    }

    private void initialize(android.os.Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Restoring here, before super.onCreate, means stateSaved is already set when the base
        // class runs; a null bundle on first launch leaves it unchanged.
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

    public static AboutActivity_.IntentBuilder intentBuilder(Context context) {
        return new AboutActivity_.IntentBuilder(context);
    }

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        toolbar = (Toolbar) hasViews.findViewById(R.id.toolbar);
        container = (FrameLayout) hasViews.findViewById(R.id.webview_container);
        android.view.View view_btn_email_to_developer = hasViews.findViewById(R.id.btn_email_to_developer);
        android.view.View view_btn_goto_google_play = hasViews.findViewById(R.id.btn_goto_google_play);
        // Both buttons are optional: a layout without one of them skips that click handler instead
        // of failing.
        if (view_btn_email_to_developer!= null) {
            view_btn_email_to_developer.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    AboutActivity_.this.sendEmail();
                }

            }
            );
        }
        if (view_btn_goto_google_play!= null) {
            view_btn_goto_google_play.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    AboutActivity_.this.shareApp();
                }

            }
            );
        }
        // Runs after all fields are assigned, so setupToolbar and showAboutPage can use toolbar
        // and container; either may be null if the layout lacks that id.
        setupToolbar();
        showAboutPage();
    }

    @Override
    public boolean onOptionsItemSelected(final android.view.MenuItem menuItem) {
        boolean result;
        int itemId_ = menuItem.getItemId();
        // The toolbar's up button is consumed here by closing the screen; other items fall through
        // to the base class.
        if (itemId_ == android.R.id.home) {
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
        // Saved under the same key that restoreState reads back when the activity is recreated.
        bundle_.putBoolean("_isActivityRecreated", stateSaved);
    }

    private void restoreState(android.os.Bundle savedInstanceState) {
        if (savedInstanceState!= null) {
            stateSaved = savedInstanceState.getBoolean("_isActivityRecreated");
        }
    }

    /**
     * Holds the target intent and launch options for AboutActivity_; startForResult picks a
     * launcher in the order supportFragment, fragment, Activity context, other context.
     */
    public static class IntentBuilder
        extends ActivityIntentBuilder<AboutActivity_.IntentBuilder>
    {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public IntentBuilder(Context context) {
            super(context, AboutActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    // A plain Context that is not an Activity gets startActivity, so requestCode
                    // is dropped and no result comes back; the options bundle is passed only on
                    // Jelly Bean or later, where the overloads accepting it exist.
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        android.support.v4.app.ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
            return (new PostActivityStarter(context));
        }

    }

}
