/*
 * Shows the details of one card. onCreate makes this activity's view notifier current, and
 * initialize then registers the listener, fetches the repository, image storage and the barcode,
 * icon and photo loaders, reads the card id, restores the saved flag and calls loadCard, all
 * before the base onCreate runs. Setting the layout fires onViewChanged, which binds the title,
 * barcode image and number, icon, photo and memo views and then calls setupToolbar and showCard.
 * The menu routes edit to openEditor and delete to confirmDelete, refresh is marked as an Otto
 * event handler, and IntentBuilder.cardId passes the id in the extra that readExtras reads.
 */
package kr.pe.javarss.barcodewallet2;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import kr.pe.javarss.barcodewallet2.manager.DefaultCardIconLoader;
import kr.pe.javarss.barcodewallet2.manager.DefaultCardPhotoLoader;
import kr.pe.javarss.barcodewallet2.manager.DefaultCardRepository;
import kr.pe.javarss.barcodewallet2.manager.ScreenBarcodeLoader;
import kr.pe.javarss.barcodewallet2.model.AppDataManager;
import kr.pe.javarss.barcodewallet2.common.BusEvent;

public final class CardDetailActivity_ extends CardDetailActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        initialize(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_card_detail);
    }

    private void initialize(android.os.Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Each service comes from a static getInstance taking this activity, before loadCard runs
        // at the end of initialize.
        cardStore = DefaultCardRepository.getInstance(this);
        imageStorage = AppDataManager.getInstance(this);
        barcodeImageLoader = ScreenBarcodeLoader.getInstance(this);
        iconLoader = DefaultCardIconLoader.getInstance(this);
        photoLoader = DefaultCardPhotoLoader.getInstance(this);
        readExtras();
        restoreState(savedInstanceState);
        // loadCard comes after readExtras, so cardId from the intent is already set.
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

    public static CardDetailActivity_.IntentBuilder intentBuilder(Context context) {
        return new CardDetailActivity_.IntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        toolbar = (Toolbar) hasViews.findViewById(R.id.toolbar);
        titleView = (TextView) hasViews.findViewById(R.id.txt_card_name);
        barcodeImageView = (ImageView) hasViews.findViewById(R.id.img_barcode);
        barcodeNumberView = (TextView) hasViews.findViewById(R.id.txt_barcode_number);
        iconView = (RoundedImageView) hasViews.findViewById(R.id.img_card_icon);
        previewImageView = (ImageView) hasViews.findViewById(R.id.img_card_photo);
        memoView = (TextView) hasViews.findViewById(R.id.txt_card_memo);
        setupToolbar();
        // showCard runs after every view field is assigned; any id missing from the layout leaves
        // that field null.
        showCard();
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        // Inflates the edit and delete actions handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.edit_delete, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final android.view.MenuItem menuItem) {
        boolean result;
        int itemId_ = menuItem.getItemId();
        // Up, edit and delete each call their handler and return true so the event stops here;
        // anything else goes to the base class.
        if (itemId_ == android.R.id.home) {
            closeActivity();
            result = true;
        } else {
            if (itemId_ == R.id.menu_edit) {
                openEditor();
                result = true;
            } else {
                if (itemId_ == R.id.menu_delete) {
                    confirmDelete();
                    result = true;
                } else {
                    result = super.onOptionsItemSelected(menuItem);
                }
            }
        }
        return result;
    }

    private void readExtras() {
        android.os.Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // cardId changes only when the intent holds an "ID" extra; otherwise it keeps its
            // current value.
            if (extras_.containsKey("ID")) {
                cardId = extras_.getLong("ID");
            }
        }
    }

    @Override
    public void setIntent(android.content.Intent newIntent) {
        super.setIntent(newIntent);
        // Refreshes cardId from the new intent's extras.
        readExtras();
    }

    @Override
    public void onSaveInstanceState(android.os.Bundle bundle_) {
        super.onSaveInstanceState(bundle_);
        // Only the recreated flag is saved here; unlike the editors, no card object goes into the
        // bundle, and loadCard runs again in initialize on recreation.
        bundle_.putBoolean("_isActivityRecreated", stateSaved);
    }

    private void restoreState(android.os.Bundle savedInstanceState) {
        if (savedInstanceState!= null) {
            stateSaved = savedInstanceState.getBoolean("_isActivityRecreated");
        }
    }

    @com.squareup.otto.Subscribe
    @Override
    public void refresh(BusEvent event) {
        super.refresh(event);
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<CardDetailActivity_.IntentBuilder>
    {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public IntentBuilder(Context context) {
            super(context, CardDetailActivity_.class);
        }

        /**
         * Launch precedence: support fragment, framework fragment, Activity context via
         * ActivityCompat, and finally a plain context whose startActivity ignores requestCode, so
         * no result returns.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    // The overloads that take an options bundle exist only from Jelly Bean, so
                    // older devices launch without lastOptions.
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

        /**
         * Stores the id as a long "ID" extra, the key readExtras looks for, and returns the
         * builder for chaining; for example cardId(42) puts ID=42 into the intent, and the started
         * activity's readExtras then sets cardId to 42.
         */
        public CardDetailActivity_.IntentBuilder cardId(long cardId) {
            return super.extra("ID", cardId);
        }

    }

}
