/*
 * Hosts manual card reordering. CardOrderFragment holds the working order, confirmAutoSort asks
 * before sorting it automatically, and saveOrder writes the fragment's list through the
 * repository. Only a successful save posts a change event and closes the screen.
 */
package kr.pe.javarss.barcodewallet2;

import android.content.DialogInterface;

import java.util.List;

import kr.pe.javarss.barcodewallet2.common.AppEventBus;
import kr.pe.javarss.barcodewallet2.common.BaseActivity;
import kr.pe.javarss.barcodewallet2.manager.CardRepository;
import kr.pe.javarss.barcodewallet2.model.Card;
import kr.pe.javarss.barcodewallet2.util.MessageUtils;

public class SortActivity extends BaseActivity {

    CardRepository cardRepository;

    AppEventBus cardChangeNotifier;

    CardOrderFragment cardOrderFragment;

    void showTitle() {
        setTitleResource(R.string.title_order);
    }

    void confirmAutoSort(){
        MessageUtils.createConfirmDialog(this, R.string.auto_sort
                , R.string.confirm_sort_auto
                , SortAutoListener.of(this));
    }

    /**
     * Sorting only rearranges the fragment's list; nothing is stored until saveOrder runs.
     */
    void onSortConfirmed(DialogInterface dialog){
        cardOrderFragment.sortCards();
    }

    void saveOrder(){
        List<Card> reorderedList = cardOrderFragment.getCards();

        boolean success = cardRepository.reorderCards(reorderedList);

        // On failure the screen stays open and the edited order remains in the fragment.
        if(!success){
            MessageUtils.showToastResource(R.string.fail_save);
        } else {
            MessageUtils.showToastResource(R.string.success_save);
            // The event is posted before finish, so listeners can reload the reordered cards.
            cardChangeNotifier.postAny();
            finish();
        }
    }
}
