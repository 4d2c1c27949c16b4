/*
 * Holds the boolean outcome of BackupHelper.restore(), captured when the object is created. On
 * refresh() it hands that outcome to onRestoreFinished, which dismisses the progress dialog, sets
 * the restored flag on success and shows a toast.
 */
package kr.pe.javarss.barcodewallet2;

import kr.pe.javarss.barcodewallet2.common.Refreshable;

final class RestoreDoneAction
        implements Refreshable {

    private final BackupSettingsFragment fragment;
    private final boolean result;

    private RestoreDoneAction(BackupSettingsFragment fragment, boolean result) {
        this.fragment = fragment;
        this.result = result;
    }

    public static Refreshable create(BackupSettingsFragment fragment, boolean result) {
        return new RestoreDoneAction(fragment, result);
    }

    @Override
    public void refresh() {
        this.fragment.onRestoreFinished(this.result);
    }
}
