/*
 * Bridges the confirm dialog's ValueCallback to SortActivity.onSortConfirmed, holding the activity
 * it was created for.
 */
package kr.pe.javarss.barcodewallet2;

import android.content.DialogInterface;

import kr.pe.javarss.barcodewallet2.common.ValueCallback;

final class SortAutoListener implements ValueCallback {
    private final SortActivity sortActivity;

    private SortAutoListener(SortActivity sortActivity) {
        this.sortActivity = sortActivity;
    }

    public static ValueCallback of(SortActivity sortActivity) {
        return new SortAutoListener(sortActivity);
    }

    @Override
    public void accept(Object value) {
        // The callback value must be the dialog; any other object fails the cast with a
        // ClassCastException.
        sortActivity.onSortConfirmed((DialogInterface) value);
    }
}
