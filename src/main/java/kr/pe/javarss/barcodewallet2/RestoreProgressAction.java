/*
 * Refreshable that opens the restore progress dialog through showRestoreProgress(). performRestore
 * runs it before restore(), so the dialog exists when RestoreDoneAction dismisses it.
 */
package kr.pe.javarss.barcodewallet2;

import kr.pe.javarss.barcodewallet2.common.Refreshable;

final class RestoreProgressAction
        implements Refreshable {

    private final BackupSettingsFragment fragment;

    private RestoreProgressAction(BackupSettingsFragment fragment) {
        this.fragment = fragment;
    }

    public static Refreshable create(BackupSettingsFragment fragment) {
        return new RestoreProgressAction(fragment);
    }

    @Override
    public void refresh() {
        this.fragment.showRestoreProgress();
    }
}
