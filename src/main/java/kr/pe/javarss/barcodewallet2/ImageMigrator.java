/*
 * Runs a one-time image migration before an action. If preferences say the migration is done, the
 * action runs at once. Otherwise migrateOldImages runs on a background thread and its result is
 * stored as the done flag. The action then runs on the UI thread after the progress dialog closes.
 */
package kr.pe.javarss.barcodewallet2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;

import kr.pe.javarss.barcodewallet2.common.Refreshable;
import kr.pe.javarss.barcodewallet2.model.AppPreferences;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public class ImageMigrator {

    AppPreferences preferences;

    Activity activity;

    kr.pe.javarss.barcodewallet2.model.ImageStorage migrator;

    /**
     * Kept in a field so the UI-thread task can dismiss it.
     */
    private ProgressDialog progressDialog;

    public void migrateIfNeeded(final Refreshable action) {
        if (preferences.isImageMigrated().get()) {
            action.refresh();
        } else {
            // The dialog is indeterminate and not cancelable. The migration runs on a background
            // thread, and dismiss and the action run back on the UI thread.
            progressDialog = ProgressDialog.show(activity,
                    null,
                    "",
                    true,
                    false);

            BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

                @Override
                public void execute() {
                    boolean migrateResult = migrator.migrateOldImages();
                    // The result is stored, not true, so a failed migration is tried again on the
                    // next call.
                    preferences.isImageMigrated().put(migrateResult);
                    Log.v("BARCODE",
                            "Image Migration result : " + migrateResult);
                    UiThreadExecutor.runTask("", new Runnable() {

                        @Override
                        public void run() {
                            progressDialog.dismiss();

                            // The action runs whether or not the migration succeeded.
                            action.refresh();
                        }
                    }, 0L);
                }
            });
        }
    }

}
