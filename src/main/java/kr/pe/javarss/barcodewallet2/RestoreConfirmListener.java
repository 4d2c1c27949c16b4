/*
 * Wraps a BackupSettingsFragment as the ValueCallback for the restore confirmation dialog.
 * accept() casts its argument to DialogInterface and calls onRestoreConfirmed, so the argument
 * must be a DialogInterface or a ClassCastException is thrown.
 */
package kr.pe.javarss.barcodewallet2;

import android.content.DialogInterface;

import kr.pe.javarss.barcodewallet2.common.ValueCallback;

final class RestoreConfirmListener
        implements ValueCallback {

    private final BackupSettingsFragment fragment;

    private RestoreConfirmListener(BackupSettingsFragment fragment) {
        this.fragment = fragment;
    }

    public static ValueCallback create(BackupSettingsFragment fragment) {
        return new RestoreConfirmListener(fragment);
    }

    @Override
    public void accept(Object dialog) {
        this.fragment.onRestoreConfirmed((DialogInterface) dialog);
    }
}
