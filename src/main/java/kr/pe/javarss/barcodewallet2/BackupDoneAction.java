/*
 * Holds the boolean outcome of BackupHelper.backup(), captured when the object is created. On
 * refresh() it hands that outcome to onBackupFinished, which dismisses the progress dialog and
 * shows a success or failure toast.
 */
package kr.pe.javarss.barcodewallet2;

import kr.pe.javarss.barcodewallet2.common.Refreshable;

final class BackupDoneAction
        implements Refreshable {

    private final BackupSettingsFragment fragment;
    private final boolean result;

    private BackupDoneAction(BackupSettingsFragment fragment, boolean result) {
        this.fragment = fragment;
        this.result = result;
    }

    public static Refreshable create(BackupSettingsFragment fragment, boolean result) {
        return new BackupDoneAction(fragment, result);
    }

    @Override
    public void refresh() {
        this.fragment.onBackupFinished(this.result);
    }
}
