/*
 * Shows one group. loadGroup reads it by groupId, and showGroup sets the title and icon and has
 * GroupDetailFragment load and list its cards. Deleting goes through a confirm dialog whose
 * listener calls deleteGroup; on success it posts GROUP_DELETED and closes the screen. Any other
 * bus event reloads and redraws the group.
 */
package kr.pe.javarss.barcodewallet2;

import android.content.DialogInterface;

import kr.pe.javarss.barcodewallet2.common.BaseActivity;
import kr.pe.javarss.barcodewallet2.common.BusEvent;
import kr.pe.javarss.barcodewallet2.common.EventBusAware;
import kr.pe.javarss.barcodewallet2.common.LifecycleAware;
import kr.pe.javarss.barcodewallet2.model.Card;
import kr.pe.javarss.barcodewallet2.util.MessageUtils;

public class GroupDetailActivity extends BaseActivity
        implements LifecycleAware, EventBusAware {

    /**
     * Default when no id is supplied; loadGroup passes it to the repository as it is.
     */
    long groupId = -1L;

    private Card group;

    kr.pe.javarss.barcodewallet2.manager.CardRepository cardRepository;

    GroupDetailFragment groupFragment;

    void loadGroup() {
        group = cardRepository.loadCard(groupId);

        if (group == null) {
            MessageUtils.showLoadFailure(this);
        }
    }

    void showGroup() {
        // A failed load leaves group null, and the screen keeps its previous content.
        if (group != null) {
            setTitleText(group.title);
            getSupportActionBar().setIcon(R.drawable.ic_folder_white);

            groupFragment.loadGroup(group);
            groupFragment.showCards();
        }
    }

    void editGroup() {
        AddGroupActivity_.intentBuilder(this)
                .extra("GROUP_ID", group.id)
                .start();
    }

    void confirmDelete() {
        MessageUtils.createConfirmDialog(this,
                group.title,
                R.string.confirm_group_delete,
                R.string.delete,
                GroupDeleteConfirmListener.create(this)
        );
    }

    void deleteGroup(DialogInterface dialog) {
        if (cardRepository.deleteCard(group)) {
            this.getEventBus().postEvent(BusEvent.EventType.GROUP_DELETED);
            MessageUtils.showToastResource(R.string.success_delete);
            finish();
        } else {
            MessageUtils.showToastResource(R.string.fail_delete);
        }
    }

    @com.squareup.otto.Subscribe
    public void refresh(BusEvent event) {
        // GROUP_DELETED is skipped because deleteGroup posts it just before finishing this screen.
        if (event.type != BusEvent.EventType.GROUP_DELETED) {
            loadGroup();
            showGroup();
        }
    }

}
