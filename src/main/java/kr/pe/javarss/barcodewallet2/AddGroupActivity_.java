/*
 * Hosts the group editor. The view notifier is swapped in, then the repository and event bus are
 * fetched, the group id is read from the intent, a saved group is restored and loadGroup runs, all
 * before the base onCreate. Setting the layout then fires onViewChanged, which binds the toolbar
 * and name input, looks up the card-selection fragment, and calls setupToolbar and showGroup. Save
 * in the options menu calls saveGroup, the up button closes the screen, and the nested
 * IntentBuilder launches the screen for a result.
 */
package kr.pe.javarss.barcodewallet2;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;

import kr.pe.javarss.barcodewallet2.manager.DefaultCardRepository;
import kr.pe.javarss.barcodewallet2.common.DefaultEventBus;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddGroupActivity_ extends GroupEditActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        initialize(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_add_group);
    }

    private void initialize(android.os.Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The collaborators and groupId are in place, and any saved group is restored, before
        // loadGroup runs as the last step.
        cardRepository = DefaultCardRepository.getInstance(this);
        cardChangeNotifier = DefaultEventBus.getInstance(this);
        readExtras();
        restoreState(savedInstanceState);
        loadGroup();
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

    public static AddGroupActivity_.IntentBuilder intentBuilder(Context context) {
        return new AddGroupActivity_.IntentBuilder(context);
    }

    @Override
    public android.view.View findViewById(int id) {
        return super.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        toolbar = (Toolbar) hasViews.findViewById(R.id.toolbar);
        nameInput = (EditText) hasViews.findViewById(R.id.edit_group_name);
        // The fragment is looked up by its container id; the cast assumes whatever sits there is a
        // GroupChildSelectionFragment, and a missing fragment yields null.
        groupEditor = (GroupChildSelectionFragment) findFragment(R.id.fragment_card_selection_list);
        setupToolbar();
        showGroup();
    }

    /**
     * Uses the support fragment manager, so only support-library fragments are found.
     */
    private android.support.v4.app.Fragment findFragment(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        // Inflates the save action that onOptionsItemSelected maps to saveGroup.
        getMenuInflater().inflate(R.menu.save, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final android.view.MenuItem menuItem) {
        boolean result;
        int itemId_ = menuItem.getItemId();
        // Up closes the screen and save persists the group, and both return true so the event is
        // not passed on; any other item goes to the base class.
        if (itemId_ == android.R.id.home) {
            closeActivity();
            result = true;
        } else {
            if (itemId_ == R.id.menu_save) {
                saveGroup();
                result = true;
            } else {
                result = super.onOptionsItemSelected(menuItem);
            }
        }
        return result;
    }

    /**
     * Sets groupId only when the intent carries "GROUP_ID".
     */
    private void readExtras() {
        android.os.Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("GROUP_ID")) {
                groupId = extras_.getLong("GROUP_ID");
            }
        }
    }

    @Override
    public void setIntent(android.content.Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras so that groupId follows the replacement intent.
        readExtras();
    }

    @Override
    public void onSaveInstanceState(android.os.Bundle bundle_) {
        super.onSaveInstanceState(bundle_);
        bundle_.putBoolean("_isActivityRecreated", stateSaved);
        // The edited group is saved as a Parcelable under "group", and restoreState reads it back
        // under the same key.
        bundle_.putParcelable("group", group);
    }

    private void restoreState(android.os.Bundle savedInstanceState) {
        if (savedInstanceState!= null) {
            stateSaved = savedInstanceState.getBoolean("_isActivityRecreated");
            // A bundle without "group" yields null from getParcelable.
            group = savedInstanceState.getParcelable("group");
        }
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<AddGroupActivity_.IntentBuilder>
    {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public IntentBuilder(Context context) {
            super(context, AddGroupActivity_.class);
        }

        /**
         * Chooses a launcher by precedence: support fragment, framework fragment, Activity context
         * via ActivityCompat, then a plain context, where startActivity drops requestCode so no
         * result is delivered.
         */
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
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        // lastOptions is passed only on Jelly Bean and later, where these
                        // overloads accepting an options bundle exist.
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
