/*
 * Wraps a BackupSettingsFragment as the ValueCallback for the backup confirmation dialog. accept()
 * casts its argument to DialogInterface and calls onBackupConfirmed, so the argument must be a
 * DialogInterface or a ClassCastException is thrown.
 */
package kr.pe.javarss.barcodewallet2;

import android.content.DialogInterface;

import kr.pe.javarss.barcodewallet2.common.ValueCallback;

final class BackupConfirmListener
        implements ValueCallback {

    private final BackupSettingsFragment fragment;

    private BackupConfirmListener(BackupSettingsFragment fragment) {
        this.fragment = fragment;
    }

    public static ValueCallback create(BackupSettingsFragment fragment) {
        return new BackupConfirmListener(fragment);
    }

    @Override
    public void accept(Object dialog) {
        this.fragment.onBackupConfirmed((DialogInterface) dialog);
    }
}
