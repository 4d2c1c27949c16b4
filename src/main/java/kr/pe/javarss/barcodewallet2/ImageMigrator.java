package kr.pe.javarss.barcodewallet2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;

import kr.pe.javarss.barcodewallet2.b.Refreshable;
import kr.pe.javarss.barcodewallet2.model.AppPreferences;

public class ImageMigrator {

    AppPreferences preferences;

    Activity activity;

    kr.pe.javarss.barcodewallet2.model.ImageStorage migrator;

    private ProgressDialog progressDialog;

    public void migrateIfNeeded(Refreshable action) {
        // The action runs in both branches, whether the migration was skipped, succeeded or
        // failed.
        if (preferences.isImageMigrated().get()) {
            action.refresh();
        } else {
            // The dialog is indeterminate and not cancelable. The migration runs on this same
            // thread until dismiss is called.
            progressDialog = ProgressDialog.show(activity,
                    null,
                    "",
                    true,
                    false);

            boolean migrateResult = migrator.migrateOldImages();
            preferences.isImageMigrated().put(migrateResult);
            Log.v("BARCODE",
                    "Image Migration result : " + migrateResult);
            progressDialog.dismiss();

            action.refresh();
        }
    }

}
