/*
 * Screen for adding or editing a card group, stored as a Card with isGroup set to true and child
 * ids taken from GroupChildSelectionFragment. loadGroup loads the group by groupId or creates a
 * new one, and showGroup fills in the name and hands the group to the selection fragment.
 * saveGroup writes the title and child ids, saves through CardRepository, posts a change event
 * and, for a new group, opens its detail screen before finishing.
 */
package kr.pe.javarss.barcodewallet2;

import android.widget.EditText;

import kr.pe.javarss.barcodewallet2.common.AppEventBus;
import kr.pe.javarss.barcodewallet2.common.BaseActivity;
import kr.pe.javarss.barcodewallet2.manager.CardRepository;
import kr.pe.javarss.barcodewallet2.model.Card;
import kr.pe.javarss.barcodewallet2.util.MessageUtils;
import kr.pe.javarss.barcodewallet2.util.ViewUtils;

/**
 * 카드 그룹 편집 화면.
 */
public class GroupEditActivity extends BaseActivity {

    Card group;

    EditText nameInput;

    CardRepository cardRepository;
    AppEventBus cardChangeNotifier;

    GroupChildSelectionFragment groupEditor;

    /**
     * A value above 0 means an existing group; otherwise a new group is created.
     */
    long groupId;

    void loadGroup() {
        prepareGroup();
        if (group == null) {
            MessageUtils.showLoadFailure(this);
        }
    }

    private void prepareGroup() {
        if (isStateSaved()) {
            return;
        }

        if (isExistingGroup()) {
            group = cardRepository.loadCard(groupId);
            // A card that exists but is not a group is reported as a load failure as well.
            if (group == null || !group.isGroup) {
                MessageUtils.showLoadFailure(this);
            }
        } else {
            group = new Card();
            // A new group's id is the current time in ms, the same rule as for new cards.
            group.id = cardRepository.newCardId();
            group.isGroup = true;
        }
    }

    void showGroup() {
        setTitleResource(isExistingGroup() ? R.string.title_group_edit : R.string.title_group_add);

        nameInput.setText(group.title);
        groupEditor.setGroup(group);
    }

    void saveGroup() {
        if (ViewUtils.isEmpty(nameInput)) {
            MessageUtils.showToastResource(R.string.warn_group_name_empty);
            return;
        }

        group.title = nameInput.getText().toString();
        // The child selection is read from the fragment at save time.
        group.childIds = groupEditor.getSelectedIds();

        if (!cardRepository.saveCard(group)) {
            MessageUtils.showToastResource(R.string.fail_save);
        } else {
            cardChangeNotifier.postAny();

            MessageUtils.showToastResource(R.string.success_save);

            if (!isExistingGroup()) {
                GroupDetailActivity_.intentBuilder(this)
                        .withGroupId(group.id).start();
            }

            finish();
        }
    }

    private boolean isExistingGroup() {
        return groupId > 0;
    }
}
