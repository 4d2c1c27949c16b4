/*
 * All selection behavior comes from CardSelectionAdapter. The constructor is private, so create is
 * the only way to build one.
 */
package kr.pe.javarss.barcodewallet2;

import android.content.Context;

public final class CardSelectionListAdapter extends CardSelectionAdapter {

    private Context context;

    private CardSelectionListAdapter(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public static CardSelectionListAdapter create(Context context) {
        return new CardSelectionListAdapter(context);
    }

    private void init() {
    }

}
