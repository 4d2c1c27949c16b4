/*
 * Supplies the single BackupHelper for the app. It wires the card store, image storage and
 * preferences from the application context and then fixes the archive location. getInstance builds
 * it on the first call and returns the same object afterwards.
 */
package kr.pe.javarss.barcodewallet2.manager;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

import kr.pe.javarss.barcodewallet2.model.AppCardRepository;
import kr.pe.javarss.barcodewallet2.model.AppDataManager;
import kr.pe.javarss.barcodewallet2.model.AppPreferences;

public final class BackupManager extends BackupHelper {

    private static BackupManager instance;

    private Context appContext;

    private BackupManager(Context context){
        appContext = context;
    }

    public static BackupManager getInstance(Context context){
        if(instance == null){
            // The active view-change notifier is swapped out for null while the instance is built
            // and put back afterwards, so construction does not register with a caller's notifier.
            OnViewChangedNotifier notifier = OnViewChangedNotifier.replaceNotifier(null);

            // The application context is kept, so the singleton never holds an Activity.
            instance = new BackupManager(context.getApplicationContext());
            instance.initialize();

            OnViewChangedNotifier.replaceNotifier(notifier);
        }

        return instance;
    }

    private void initialize(){
        backupRecords = new AppPreferences(appContext);
        cardStore = AppCardRepository.getInstance(appContext);
        imageStore = AppDataManager.getInstance(appContext);

        // Runs last, after the stores are set, so backupFile is ready before any caller gets the
        // instance.
        initBackupFile();
    }

}
