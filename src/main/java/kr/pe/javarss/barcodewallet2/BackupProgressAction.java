/*
 * Refreshable that opens the backup progress dialog through showBackupProgress(). performBackup
 * runs it before backup(), so the dialog already exists when BackupDoneAction later dismisses it.
 */
package kr.pe.javarss.barcodewallet2;

import kr.pe.javarss.barcodewallet2.common.Refreshable;

final class BackupProgressAction
        implements Refreshable {

    private final BackupSettingsFragment fragment;

    private BackupProgressAction(BackupSettingsFragment fragment) {
        this.fragment = fragment;
    }

    public static Refreshable create(BackupSettingsFragment fragment) {
        return new BackupProgressAction(fragment);
    }

    @Override
    public void refresh() {
        this.fragment.showBackupProgress();
    }
}
