package kr.pe.javarss.barcodewallet2;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;

import kr.pe.javarss.barcodewallet2.manager.DefaultCardRepository;
import kr.pe.javarss.barcodewallet2.b.DefaultEventBus;

/**
 * Group editing screen. It takes the group id from the intent, keeps the edited group across
 * recreation, and saves on the save item.
 */
public final class AddGroupActivity_ extends GroupEditActivity
    implements a.a.a.c.a_2, a.a.a.c.b
{

    private final a.a.a.c.c viewNotifier = new a.a.a.c.c();

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        // Whatever this returns is put back after super.onCreate, so the swap lasts only through
        // initialization.
        a.a.a.c.c previousNotifier = a.a.a.c.c.a(viewNotifier);
        initialize(savedInstanceState);
        super.onCreate(savedInstanceState);
        a.a.a.c.c.a(previousNotifier);
        setContentView(R.layout.activity_add_group);
    }

    /**
     * Repository and event bus come first, then the intent id and saved state. loadGroup runs last
     * with both available.
     */
    private void initialize(android.os.Bundle savedInstanceState) {
        a.a.a.c.c.a((a.a.a.c.b) this);
        cardRepository = DefaultCardRepository.getInstance(this);
        cardChangeNotifier = DefaultEventBus.getInstance(this);
        isExistingGroup();
        restoreState(savedInstanceState);
        loadGroup();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Called after the superclass has set the layout, so its views can be found once this
        // activity is passed on.
        viewNotifier.a((a.a.a.c.a_2) this);
    }

    @Override
    public void setContentView(
            android.view.View view,
            android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier.a((a.a.a.c.a_2) this);
    }

    @Override
    public void setContentView(android.view.View view) {
        super.setContentView(view);
        viewNotifier.a((a.a.a.c.a_2) this);
    }

    public static AddGroupActivity_.IntentBuilder intentBuilder(Context context) {
        return new AddGroupActivity_.IntentBuilder(context);
    }

    @Override
    public void a(a.a.a.c.a_2 hasViews) {
        toolbar = (Toolbar) hasViews.findViewById(R.id.toolbar);
        nameInput = (EditText) hasViews.findViewById(R.id.edit_group_name);
        // The cast throws at runtime if the fragment under this id is of a different type.
        groupEditor = (GroupChildSelectionFragment) findFragment(R.id.fragment_card_selection_list);
        setupToolbar();
        showGroup();
    }

    private android.support.v4.b.m findFragment(int id) {
        return f().a(id);
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        // Inflated before the superclass call, so the save item is part of the menu it receives.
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
                // Saving the group consumes the event. Other items are left to the superclass.
                saveGroup();
                result = true;
            } else {
                result = super.onOptionsItemSelected(menuItem);
            }
        }
        return result;
    }

    /**
     * Returns nothing. It only sets groupId, and only when the intent carries "GROUP_ID".
     */
    private void isExistingGroup() {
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
        // Keeps groupId in step with a replaced intent.
        isExistingGroup();
    }

    @Override
    public void onSaveInstanceState(android.os.Bundle bundle_) {
        super.onSaveInstanceState(bundle_);
        bundle_.putBoolean("_isActivityRecreated", stateSaved);
        // Uses the key "group", which restoreState reads back. A missing value restores group as
        // null.
        bundle_.putParcelable("group", group);
    }

    private void restoreState(android.os.Bundle savedInstanceState) {
        if (savedInstanceState!= null) {
            stateSaved = savedInstanceState.getBoolean("_isActivityRecreated");
            group = savedInstanceState.getParcelable("group");
        }
    }

    public static class IntentBuilder
        extends a.a.a.a.a_2<AddGroupActivity_.IntentBuilder>
    {

        private android.support.v4.b.m supportFragment;
        private Fragment fragment;

        public IntentBuilder(Context context) {
            super(context, AddGroupActivity_.class);
        }

        @Override
        public a.a.a.a.d a(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.a(c, requestCode);
            } else {
                if (fragment!= null) {
                    if (android.os.Build.VERSION.SDK_INT >= 16) {
                        fragment.startActivityForResult(c, requestCode, a);
                    } else {
                        fragment.startActivityForResult(c, requestCode);
                    }
                } else {
                    if (b instanceof Activity) {
                        Activity activity = ((Activity) b);
                        android.support.v4.b.a_2.a(activity, c, requestCode, a);
                    } else {
                        if (android.os.Build.VERSION.SDK_INT >= 16) {
                            b.startActivity(c, a);
                        } else {
                            b.startActivity(c);
                        }
                    }
                }
            }
            return (new a.a.a.a.d(b));
        }

    }

}
