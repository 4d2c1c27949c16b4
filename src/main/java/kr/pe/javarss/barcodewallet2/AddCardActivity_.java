/*
 * Hosts the card editor. onCreate swaps in this activity's view notifier, and initialize then
 * registers the listener, fetches the repository, editors and event bus, reads the card id from
 * the intent, restores any saved card and calls loadCard, all before the base onCreate. Setting
 * the layout afterwards fires onViewChanged, which binds the toolbar and the name and memo inputs
 * and then calls showCard. The options menu routes save to saveCard and the up button closes the
 * screen, and the nested IntentBuilder launches the screen for a result.
 */
package kr.pe.javarss.barcodewallet2;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import kr.pe.javarss.barcodewallet2.manager.DefaultCardRepository;
import kr.pe.javarss.barcodewallet2.common.DefaultEventBus;

public final class AddCardActivity_ extends CardEditActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        initialize(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_add_card);
    }

    private void initialize(android.os.Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Each collaborator comes from a getInstance or create factory taking this activity, and
        // all of them are in place before loadCard runs.
        cardRepository = DefaultCardRepository.getInstance(this);
        barcodeEditor = BarcodeEditor.create(this);
        iconEditor = CardIconEditorWrapper.create(this);
        photoEditor = CardPhotoEditor.create(this);
        cardChangeNotifier = DefaultEventBus.getInstance(this);
        // Order matters: cardId from the intent and card from the saved bundle are both set before
        // loadCard, so loadCard sees a recreated activity's saved card.
        readExtras();
        restoreState(savedInstanceState);
        loadCard();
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

    public static AddCardActivity_.IntentBuilder intentBuilder(Context context) {
        return new AddCardActivity_.IntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        toolbar = (Toolbar) hasViews.findViewById(R.id.toolbar);
        nameInput = (EditText) hasViews.findViewById(R.id.edit_card_name);
        memoInput = (EditText) hasViews.findViewById(R.id.edit_card_memo);
        // setupToolbar and showCard run only after toolbar, nameInput and memoInput are assigned;
        // an id missing from the layout leaves that field null.
        setupToolbar();
        showCard();
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        // Inflates the save action whose R.id.menu_save is handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.save, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final android.view.MenuItem menuItem) {
        boolean result;
        int itemId_ = menuItem.getItemId();
        if (itemId_ == android.R.id.home) {
            closeActivity();
            result = true;
        } else {
            if (itemId_ == R.id.menu_save) {
                saveCard();
                result = true;
            } else {
                result = super.onOptionsItemSelected(menuItem);
            }
        }
        return result;
    }

    private void readExtras() {
        android.os.Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // The id is taken only when the intent carries an "ID" extra, the same key
            // CardDetailActivity_.IntentBuilder.cardId writes; otherwise cardId keeps its current
            // value.
            if (extras_.containsKey("ID")) {
                cardId = extras_.getLong("ID");
            }
        }
    }

    @Override
    public void setIntent(android.content.Intent newIntent) {
        super.setIntent(newIntent);
        // A replacement intent is re-read, so cardId reflects its extra.
        readExtras();
    }

    @Override
    public void onSaveInstanceState(android.os.Bundle bundle_) {
        super.onSaveInstanceState(bundle_);
        bundle_.putBoolean("_isActivityRecreated", stateSaved);
        // The card being edited is saved as a Parcelable under "card" so that restoreState can put
        // the same card state back after recreation.
        bundle_.putParcelable("card", card);
    }

    private void restoreState(android.os.Bundle savedInstanceState) {
        if (savedInstanceState!= null) {
            stateSaved = savedInstanceState.getBoolean("_isActivityRecreated");
            // If the bundle lacks "card", getParcelable returns null.
            card = savedInstanceState.getParcelable("card");
        }
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<AddCardActivity_.IntentBuilder>
    {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public IntentBuilder(Context context) {
            super(context, AddCardActivity_.class);
        }

        /**
         * Launcher precedence: support fragment, then framework fragment, then an Activity context
         * through ActivityCompat; a non-Activity context falls back to startActivity, which
         * ignores requestCode.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    // The overload that takes options needs Jelly Bean (API 16); older devices
                    // launch without lastOptions.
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
