/*
 * Settings screen that backs up and restores card data to a file named barcodewallet-backup.zip,
 * and lets the user adjust barcode width and height while a live sample redraws. Backup runs
 * requestWritePermission, then BackupAction, confirmBackup, a confirmation dialog,
 * BackupConfirmListener and performBackup; restore follows the same path with StorageReadAction
 * and RestoreConfirmListener. performBackup and performRestore place the blocking BackupHelper
 * call between a progress step and a done step, and all of these run synchronously through
 * runAction. The progressDialog field links the show step to the finish step, so a finish step
 * must always come after its show step.
 */
package kr.pe.javarss.barcodewallet2;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.preference.Preference;
import android.text.TextUtils;

import kr.pe.javarss.barcodewallet2.common.Refreshable;
import kr.pe.javarss.barcodewallet2.manager.BackupHelper;
import kr.pe.javarss.barcodewallet2.manager.BarcodeImageLoader;
import kr.pe.javarss.barcodewallet2.util.MessageUtils;
import kr.pe.javarss.barcodewallet2.util.PermissionUtils;
import kr.pe.javarss.barcodewallet2.view.SampleBarcodePreferenceV7;

/**
 * 백업/복원 설정 화면.
 */
public class BackupSettingsFragment extends android.support.v7.preference.PreferenceFragmentCompat {

    BackupHelper backupManager;
    Preference backupPreference;
    Preference restorePreference;

    BarcodeImageLoader barcodeLoader;
    SampleBarcodePreferenceV7 sampleBarcodePreference;

    /**
     * Set by showBackupProgress or showRestoreProgress and dismissed by the matching finish
     * method; it is null until one of the show methods has run.
     */
    private ProgressDialog progressDialog;
    /**
     * Becomes true only after a successful restore and is never reset in this class.
     */
    boolean restored = false;
    /**
     * Becomes true whenever the width-percent or height setting changes.
     */
    boolean settingChanged = false;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Preferences on this screen read and write the shared preferences file named MyPrefs
        // instead of the default file.
        getPreferenceManager().setSharedPreferencesName("MyPrefs");
    }

    void refreshSummaries() {
        updateBackupSummary();
        updateRestoreSummary();
    }

    private void updateBackupSummary() {
        // The summary always names the backup file; the last-backup date is appended only when it
        // is non-empty, so a null or empty date leaves just the base text.
        String summary = getString(R.string.pref_summary_backup, "barcodewallet-backup.zip");
        String lastDate = backupManager.getLastBackupDate();
        if (!TextUtils.isEmpty(lastDate)) {
            summary += getString(R.string.pref_summary_backup_lastdate, lastDate);
        }

        backupPreference.setSummary(summary);
    }

    private void updateRestoreSummary() {
        // Unlike the backup summary, nothing is set when there is no restore date, so the
        // preference keeps whatever summary it already showed.
        String lastDate = backupManager.getLastRestoreDate();
        if (!TextUtils.isEmpty(lastDate)) {
            restorePreference.setSummary(getString(R.string.pref_summary_restore)
                    + getString(R.string.pref_summary_restore_lastdate, lastDate));
        }
    }

    void onWidthPercentChanged(Preference preference, Object newValue) {
        // newValue is cast straight to Integer, so the preference must supply an Integer; the
        // sample image is then redrawn at the new width percent.
        barcodeLoader.setViewWidthPercent((Integer) newValue);

        sampleBarcodePreference.refreshImage();
        settingChanged = true;
    }

    void onSampleSizeChanged(Preference preference, Object newValue) {
        barcodeLoader.setViewHeight(((Integer) newValue).intValue());

        sampleBarcodePreference.refreshImage();
        settingChanged = true;
    }

    void requestWritePermission() {
        PermissionUtils.requestPermissions(getActivity(), BackupAction.create(this),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @TargetApi(Build.VERSION_CODES.M)
    void requestReadPermission() {
        // Below Android M (API 23) there are no runtime permissions, so the restore confirmation
        // starts at once; from M on it starts through StorageReadAction after the
        // READ_EXTERNAL_STORAGE request.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            confirmRestore();
        } else {
            PermissionUtils.requestPermissions(getActivity(), StorageReadAction.create(this),
                    Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    final void confirmBackup() {
        // Checks run in order: unmounted storage first, then no cards to back up. The confirmation
        // dialog opens only when both checks pass.
        if (!backupManager.isStorageMounted()) {
            MessageUtils.showToastResource(R.string.fail_storage_notfound);
        } else if (!backupManager.hasCards()) {
            MessageUtils.showToastResource(R.string.info_backup_data_empty);
        } else {
            MessageUtils.createConfirmDialog(getActivity(), R.string.backup,
                    R.string.confirm_backup, BackupConfirmListener.create(this));
        }
    }

    void onBackupConfirmed(DialogInterface dialog) {
        performBackup();
    }

    final void showBackupProgress() {
        progressDialog = ProgressDialog.show(getActivity(), null,
                getString(R.string.info_processing), true, false);
    }

    /**
     * All three steps run in order on the calling thread: the progress dialog is shown, backup()
     * blocks until it finishes, and the done step dismisses the dialog.
     */
    void performBackup() {
        runAction(BackupProgressAction.create(this));
        boolean result = backupManager.backup();
        runAction(BackupDoneAction.create(this, result));
    }

    void onBackupFinished(boolean result) {
        // progressDialog must already be set by showBackupProgress, which performBackup guarantees
        // by running the progress step first.
        progressDialog.dismiss();

        if (result) {
            MessageUtils.showFormattedToast(R.string.success_backup,
                    "barcodewallet-backup.zip");
            // Only the backup summary is refreshed, so it shows the new last-backup date.
            updateBackupSummary();
        } else {
            MessageUtils.showToastResource(R.string.fail_backup);
        }
    }

    void runAction(Refreshable action) {
        // The action runs immediately on the caller's thread, with no posting or delay.
        action.refresh();
    }

    final void confirmRestore() {
        // Same checks as confirmBackup, except that a missing backup file takes the place of the
        // empty-card check.
        if (!backupManager.isStorageMounted()) {
            MessageUtils.showToastResource(R.string.fail_storage_notfound);

        } else if (!backupManager.backupFileExists()) {
            MessageUtils.showFormattedToast(R.string.info_backup_file_notfound,
                    "barcodewallet-backup.zip");

        } else {
            MessageUtils.createConfirmDialog(getActivity(), R.string.restore,
                    R.string.confirm_restore, RestoreConfirmListener.create(this));
        }
    }

    void onRestoreConfirmed(DialogInterface dialog) {
        performRestore();
    }

    final void showRestoreProgress() {
        progressDialog = ProgressDialog.show(getActivity(), null,
                getString(R.string.info_processing), true, false);
    }

    void performRestore() {
        runAction(RestoreProgressAction.create(this));
        boolean result = backupManager.restore();
        runAction(RestoreDoneAction.create(this, result));
    }

    void onRestoreFinished(boolean result) {
        progressDialog.dismiss();

        if (result) {
            // Set before the toast and the summary update, and it stays true for the rest of this
            // fragment's life.
            restored = true;
            MessageUtils.showToastResource(R.string.success_restore);
            updateRestoreSummary();
        } else {
            MessageUtils.showToastResource(R.string.fail_restore);
        }
    }
}
