/*
 * Is the list row for a group. A subclass inflates the layout and sets titleView, and bind then
 * writes the group's title into it.
 */
package kr.pe.javarss.barcodewallet2.view;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kr.pe.javarss.barcodewallet2.model.Card;

/**
 * 카드 목록의 그룹 항목 뷰. Shows a group's title. Build it through GroupItemView.create().
 */
public abstract class BaseGroupItemView extends RelativeLayout {

  TextView titleView;

  BaseGroupItemView(Context context) {
    super(context);
  }

  public void bind(Card group) {
    titleView.setText(group.title);
  }
}
