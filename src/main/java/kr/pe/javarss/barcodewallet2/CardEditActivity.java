/*
 * Screen for adding or editing one card. It loads or creates the Card, shares it with the barcode,
 * icon and photo editors through a Lazy accessor, and saves the name, memo, barcode, icon and
 * photo together. Editor state is restored in onCreate and saved in onSaveInstanceState, and
 * loadCard passes isStateSaved() so the editors can tell a recreation apart. saveCard stops at the
 * first step that fails and posts a change event only after the repository save succeeds.
 * onActivityResult sends gallery, camera, crop and scan results to the right editor by request
 * code.
 */
package kr.pe.javarss.barcodewallet2;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.google.zxing.integration.android.IntentIntegrator;

import kr.pe.javarss.barcodewallet2.common.AppEventBus;
import kr.pe.javarss.barcodewallet2.common.BaseActivity;
import kr.pe.javarss.barcodewallet2.common.Lazy;
import kr.pe.javarss.barcodewallet2.manager.CardRepository;
import kr.pe.javarss.barcodewallet2.model.Card;
import kr.pe.javarss.barcodewallet2.util.MessageUtils;
import kr.pe.javarss.barcodewallet2.util.ViewUtils;

/**
 * 카드 편집 화면.
 */
public class CardEditActivity extends BaseActivity {

    Card card;

    EditText nameInput;
    EditText memoInput;

    CardRepository cardRepository;
    AppEventBus cardChangeNotifier;

    BarcodeEditorBase barcodeEditor;
    CardIconEditor iconEditor;
    CardPhotoEditorBase photoEditor;

    /**
     * A value above 0 marks an existing card; 0 or less means a new card is created.
     */
    long cardId;

    void loadCard() {
        prepareCard();
        // When loading fails, none of the editors are set up.
        if (card == null) {
            MessageUtils.showLoadFailure(this);
            return;
        }

        // The accessor reads the card through getCard, so every editor sees this activity's card
        // field.
        Lazy<Card> cardAccessor = Lazy.of(CardAccessorProvider.create(this));

        // isStateSaved() is passed as the recreated flag, so editors keep their restored state
        // instead of reading the card again.
        barcodeEditor.setup(isStateSaved(), cardAccessor);
        iconEditor.setup(isStateSaved(), cardAccessor);
        photoEditor.setup(isStateSaved(), cardAccessor);
    }

    final Card getCard() {
        return card;
    }

    private void prepareCard() {
        // After recreation the card is neither reloaded nor recreated here.
        if (isStateSaved()) {
            return;
        }
        if (isExistingCard()) {
            card = cardRepository.loadCard(cardId);
        } else {
            card = new Card();
            // A new card's id is the current time in ms.
            card.id = cardRepository.newCardId();
            card.isGroup = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Editor state is restored only when the activity is rebuilt from a saved bundle.
        if (savedInstanceState != null) {
            barcodeEditor.restoreState(savedInstanceState);
            iconEditor.restoreState(savedInstanceState);
            photoEditor.restoreState(savedInstanceState);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        barcodeEditor.saveState(outState);
        iconEditor.saveState(outState);
        photoEditor.saveState(outState);
    }

    void showCard() {
        setTitleResource(isExistingCard() ? R.string.title_card_edit : R.string.title_card_add);

        nameInput.setText(card.title);
        memoInput.setText(card.memo);
    }

    void saveCard() {
        if (!validateName()) {
            return;
        }

        // Title and memo are set before the editors run, so they stay on the in-memory card even
        // if a later step fails.
        card.title = nameInput.getText().toString();
        card.memo = memoInput.getText().toString();

        if (!barcodeEditor.applyToCard()) {
            return;
        }

        // If the icon save fails, the photo save is skipped because of short-circuit evaluation.
        if (!iconEditor.saveIcon() || !photoEditor.savePhoto()) {
            return;
        }

        if (!cardRepository.saveCard(card)) {
            MessageUtils.showToastResource(R.string.fail_save);
        } else {
            // The change event is posted only after a successful repository save.
            cardChangeNotifier.postAny();

            MessageUtils.showToastResource(R.string.success_save);

            // A new card opens its detail screen, using the id assigned in prepareCard, before
            // this screen finishes.
            if (!isExistingCard()) {
                CardDetailActivity_.intentBuilder(this)
                        .cardId(card.id).start();
            }

            finish();
        }
    }

    private boolean isExistingCard() {
        return cardId > 0;
    }

    private boolean validateName() {
        if (ViewUtils.isEmpty(nameInput)) {
            MessageUtils.showToastResource(R.string.warn_card_name_empty);
            return false;

        } else {
            // The name is checked first and the barcode checks follow, so at most one warning
            // toast appears.
            return barcodeEditor.validateInput();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 2343x go to the icon editor, 3434x go to the photo editor, and the
        // scanner's request code goes to the barcode scan. super is called for every code.
        switch (requestCode) {
            case 23434:
                iconEditor.onGalleryResult(resultCode, data);
                break;
            case 23435:
                iconEditor.onCameraResult(resultCode, data);
                break;
            case 23436:
                iconEditor.onCropResult(resultCode, data);
                break;
            case 34343:
                photoEditor.onGalleryResult(resultCode, data);
                break;
            case 34344:
                photoEditor.onCameraResult(resultCode, data);
                break;
            case 34345:
                photoEditor.onCropResult(resultCode, data);
                break;
            case IntentIntegrator.REQUEST_CODE:
                barcodeEditor.onScanResult(resultCode, data);
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
