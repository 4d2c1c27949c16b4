/*
 * Is the concrete group row. It inflates view_group_item into itself and looks up the title view,
 * so bind works as soon as create returns.
 */
package kr.pe.javarss.barcodewallet2.view;

import android.content.Context;
import android.widget.TextView;

import kr.pe.javarss.barcodewallet2.R;

/**
 * 그룹 항목 뷰. Inflates its layout and binds its view. Build it through create().
 */
public final class GroupItemView extends BaseGroupItemView {

  private GroupItemView(Context context) {
    super(context);
    init();
  }

  public static GroupItemView create(Context context) {
    return new GroupItemView(context);
  }

  private void init() {
    inflate(getContext(), R.layout.view_group_item, this);
    // Uses the same id as the title view in the card row's layout.
    titleView = (TextView) findViewById(R.id.txt_card_name);
  }
}
