/*
 * Shows one stored card. loadCard reads the card for cardId from the repository, and showCard
 * fills the title, formatted number, barcode, icon, photo and memo views. Editing opens the
 * add-card screen with the card's id. Deleting asks for confirmation, removes the card, posts
 * CARD_DELETED on the event bus and closes the screen. Other bus events reload and redraw the
 * card, so changes made elsewhere appear here.
 */
package kr.pe.javarss.barcodewallet2;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.otto.Subscribe;

import kr.pe.javarss.barcodewallet2.common.BaseActivity;
import kr.pe.javarss.barcodewallet2.common.BusEvent;
import kr.pe.javarss.barcodewallet2.common.EventBusAware;
import kr.pe.javarss.barcodewallet2.common.ImageSize;
import kr.pe.javarss.barcodewallet2.common.LifecycleAware;
import kr.pe.javarss.barcodewallet2.common.ValueCallback;
import kr.pe.javarss.barcodewallet2.manager.BarcodeImageLoader;
import kr.pe.javarss.barcodewallet2.manager.CardPhotoLoader;
import kr.pe.javarss.barcodewallet2.manager.CardRepository;
import kr.pe.javarss.barcodewallet2.manager.IconImageLoader;
import kr.pe.javarss.barcodewallet2.model.Card;
import kr.pe.javarss.barcodewallet2.model.ImageStorage;
import kr.pe.javarss.barcodewallet2.util.CardUtils;
import kr.pe.javarss.barcodewallet2.util.MessageUtils;

/**
 * 카드 상세 화면
 */
public class CardDetailActivity extends BaseActivity implements LifecycleAware, EventBusAware {

  // columns -----------------------------------------------------------------

  CardRepository cardStore;
  ImageStorage imageStorage;
  BarcodeImageLoader barcodeImageLoader;
  IconImageLoader iconLoader;
  CardPhotoLoader photoLoader;

  TextView titleView;
  ImageView barcodeImageView;
  TextView barcodeNumberView;
  RoundedImageView iconView;
  ImageView previewImageView;
  TextView memoView;

  /**
   * Starts at -1 and is passed unchanged to the repository by loadCard.
   */
  long cardId = -1L;

  private Card card;

  // ------------------------------------------------------------------------
  // Event Callbacks
  // ------------------------------------------------------------------------

  void openEditor() {
    // The card's id goes under the "ID" extra, so the add-card screen opens on this card.
    AddCardActivity_.intentBuilder(this).extra("ID", card.id).start();
  }

  void confirmDelete() {
    MessageUtils.createConfirmDialog(this, card.title, R.string.confirm_card_delete, R.string.delete, new ValueCallback() {
      @Override
      public void accept(Object value) {
        deleteCard((DialogInterface) value);
      }
    });
  }

  private void deleteCard(DialogInterface dialog) {
    // The event is posted before finish, so subscribers such as the list screen reload while this
    // screen closes. On failure the screen stays open with a toast.
    if (cardStore.deleteCard(card)) {
      getEventBus().postEvent(BusEvent.EventType.CARD_DELETED);
      MessageUtils.showToastResource(R.string.success_delete);
      finish();
    } else {
      MessageUtils.showToastResource(R.string.fail_delete);
    }
  }

  @Subscribe
  public void refresh(BusEvent event) {
    // CARD_DELETED is skipped because this screen posts it itself just before finishing, and
    // reloading would look up the card that was just removed.
    if (event.type != BusEvent.EventType.CARD_DELETED) {
      loadCard();
      showCard();
    }
  }

  // ------------------------------------------------------------------------

  void loadCard() {
    card = cardStore.loadCard(cardId);
    // After a failed load, card is null and showCard leaves the views untouched.
    if (card == null) {
      MessageUtils.showLoadFailure(this);
    }
  }

  void showCard() {
    if (card != null) {
      setTitleText(card.title);
      titleView.setText(card.title);
      barcodeNumberView.setText(CardUtils.formatCardNumber(card.barcodeNumber));

      // All three loaders draw at ImageSize.VIEW from the same card.
      barcodeImageLoader.load(card, ImageSize.VIEW).into(barcodeImageView);
      iconLoader.load(card, ImageSize.VIEW).into(iconView);
      photoLoader.load(card, ImageSize.VIEW).into(previewImageView);

      memoView.setText(card.memo);
      // 이미지가 있는 경우만 카드 미리보기를 보여줌
      previewImageView.setVisibility(previewImageView.getDrawable() == null ? View.GONE : View.VISIBLE);
      // An empty or null memo hides the memo view entirely instead of leaving a blank line.
      memoView.setVisibility(!TextUtils.isEmpty(memoView.getText())? View.VISIBLE : View.GONE);
    }
  }
}
