/*
 * Is the concrete card row. The constructor inflates view_card_item into this view and looks up
 * the three views that the base class's bind writes to, so the row can be bound as soon as create
 * returns.
 */
package kr.pe.javarss.barcodewallet2.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import kr.pe.javarss.barcodewallet2.R;

/**
 * 카드 항목 뷰. Inflates its layout and binds its views. Build it through create().
 */
public final class CardItemView extends BaseCardItemView {

  private CardItemView(Context context) {
    super(context);
    init();
  }

  public static CardItemView create(Context context) {
    return new CardItemView(context);
  }

  private void init() {
    // Attaches the inflated layout to this view, which is what findViewById then searches.
    inflate(getContext(), R.layout.view_card_item, this);
    titleView = (TextView) findViewById(R.id.txt_card_name);
    iconView = (ImageView) findViewById(R.id.img_card_icon);
    barcodeView = (ImageView) findViewById(R.id.img_barcode);
  }
}
