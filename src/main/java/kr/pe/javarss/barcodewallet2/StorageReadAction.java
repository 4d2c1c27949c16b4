/*
 * Adapts a BackupSettingsFragment to Refreshable so that refresh() calls confirmRestore(). From
 * Android M on, requestReadPermission passes it as the follow-up step for the
 * READ_EXTERNAL_STORAGE request.
 */
package kr.pe.javarss.barcodewallet2;

import kr.pe.javarss.barcodewallet2.common.Refreshable;

final class StorageReadAction
        implements Refreshable {

    private final BackupSettingsFragment fragment;

    private StorageReadAction(BackupSettingsFragment fragment) {
        this.fragment = fragment;
    }

    public static Refreshable create(BackupSettingsFragment fragment) {
        return new StorageReadAction(fragment);
    }

    @Override
    public void refresh() {
        this.fragment.confirmRestore();
    }
}
