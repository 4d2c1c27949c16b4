/*
 * Is the list row for a card. A subclass inflates the layout and fills the three view fields; bind
 * then sets the title and asks each loader to load the card's image at view size into its
 * ImageView.
 */
package kr.pe.javarss.barcodewallet2.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kr.pe.javarss.barcodewallet2.common.ImageSize;
import kr.pe.javarss.barcodewallet2.manager.BarcodeImageLoader;
import kr.pe.javarss.barcodewallet2.manager.IconImageLoader;
import kr.pe.javarss.barcodewallet2.model.Card;

/**
 * 카드 목록의 카드 항목 뷰. Shows a card's title, icon and barcode through the loaders bind is
 * given. Build it through CardItemView.create().
 */
public abstract class BaseCardItemView extends RelativeLayout {

  /**
   * Package-visible so that the subclass can assign them after inflating; bind reads all three, so
   * they must be set before it is called.
   */
  TextView titleView;
  ImageView iconView;
  ImageView barcodeView;

  BaseCardItemView(Context context) {
    super(context);
  }

  public void bind(BarcodeImageLoader barcodeLoader, IconImageLoader iconLoader, Card card) {
    titleView.setText(card.title);
    iconLoader.load(card, ImageSize.VIEW).into(iconView);
    barcodeLoader.load(card, ImageSize.VIEW).into(barcodeView);
  }
}
