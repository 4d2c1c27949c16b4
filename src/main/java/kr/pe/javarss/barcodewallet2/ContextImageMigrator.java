/*
 * Builds an ImageMigrator from a Context, filling the preferences, storage and activity fields
 * that migrateIfNeeded reads. When the Context is not an Activity, activity stays null and only a
 * warning is logged. migrateIfNeeded shows its progress dialog on that Activity.
 */
package kr.pe.javarss.barcodewallet2;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import kr.pe.javarss.barcodewallet2.model.AppDataManager;
import kr.pe.javarss.barcodewallet2.model.AppPreferences;

public final class ContextImageMigrator extends ImageMigrator {

    private Context context;

    private ContextImageMigrator(Context context) {
        this.context = context;
        init();
    }

    public static ContextImageMigrator create(Context context) {
        return new ContextImageMigrator(context);
    }

    private void init() {
        this.preferences = new AppPreferences(context);

        this.migrator = AppDataManager.getInstance(context);

        if (context instanceof Activity) {
            this.activity = (Activity) context;
        } else {
            Log.w("ImagePathMigration_", "Due to Context class "
                    + context.getClass().getSimpleName()
                    + ", the @RootContext Activity won't be populated");
        }
    }
}
