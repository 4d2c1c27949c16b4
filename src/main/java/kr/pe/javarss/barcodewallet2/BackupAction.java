/*
 * Adapts a BackupSettingsFragment to Refreshable so that refresh() calls confirmBackup().
 * requestWritePermission hands it to PermissionUtils.requestPermissions as the follow-up step for
 * the write-storage request.
 */
package kr.pe.javarss.barcodewallet2;

import kr.pe.javarss.barcodewallet2.common.Refreshable;

final class BackupAction
        implements Refreshable {

    private final BackupSettingsFragment fragment;

    private BackupAction(BackupSettingsFragment fragment) {
        this.fragment = fragment;
    }

    public static Refreshable create(BackupSettingsFragment fragment) {
        return new BackupAction(fragment);
    }

    @Override
    public void refresh() {
        this.fragment.confirmBackup();
    }
}
