/*
 * Settings screen that tells the rest of the app what changed when the user leaves it. A restore
 * posts a general event, and a setting change posts BARCODE_SIZE_CHANGED.
 */
package kr.pe.javarss.barcodewallet2;

import kr.pe.javarss.barcodewallet2.common.AppEventBus;
import kr.pe.javarss.barcodewallet2.common.BaseActivity;
import kr.pe.javarss.barcodewallet2.common.BusEvent;

public class SettingsActivity extends BaseActivity {

    BackupSettingsFragment settingsFragment;

    AppEventBus cardChangeNotifier;

    void setTitle() {
        setTitleResource(R.string.title_settings);
    }

    @Override
    public void onBackPressed() {
        // Restore is checked first, so when both flags are set only the general event is posted.
        if (settingsFragment.restored) {
            cardChangeNotifier.postAny();
        } else if (settingsFragment.settingChanged) {
            cardChangeNotifier.postEvent(BusEvent.EventType.BARCODE_SIZE_CHANGED);
        }
        super.onBackPressed();
    }

    @Override
    protected void closeActivity() {
        // Closing goes through onBackPressed, so the change events are posted on this path too.
        onBackPressed();
    }

}
