/*
 * Sets up the backup and barcode-size preference screen. onCreate injects the backup manager and
 * barcode loader, runs the base onCreate, and then loads the preference XML. Loading binds the
 * backup, restore and sample preferences, attaches change listeners for barcode width and height,
 * and attaches click listeners that call requestWritePermission and requestReadPermission, then
 * refreshes the summaries. runAction is posted to the UI thread, while performBackup and
 * performRestore run on a background executor that hands any throwable to the default uncaught
 * handler.
 */
package kr.pe.javarss.barcodewallet2;

import android.os.Bundle;
import android.support.v7.preference.Preference;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kr.pe.javarss.barcodewallet2.common.Refreshable;
import kr.pe.javarss.barcodewallet2.manager.BackupManager;
import kr.pe.javarss.barcodewallet2.manager.ScreenBarcodeLoader;
import kr.pe.javarss.barcodewallet2.view.SampleBarcodePreferenceV7;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingsFragmentV7_ extends BackupSettingsFragment
    implements HasViews
{

    private View view;
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        // The dependencies are set before super.onCreate, so the base class can already use them
        // there.
        initDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        // This must follow super.onCreate, which creates the preference manager that the call
        // needs. The override below also binds the fields and listeners here.
        addPreferencesFromResource(kr.pe.javarss.barcodewallet2.R.xml.preferences_v7);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null outside the window between onCreateView and onDestroyView.
        return view == null ? null : view.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view comes from the base preference fragment, not from a layout inflated here. It is
        // kept so findViewById can search it.
        view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view is released, so findViewById returns null until the view is created again.
        view = null;
    }

    private void initDependencies(Bundle savedInstanceState) {
        // Both come from getActivity(), which is non-null because the fragment is attached before
        // onCreate.
        backupManager = BackupManager.getInstance(getActivity());
        barcodeLoader = ScreenBarcodeLoader.getInstance(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void addPreferencesFromResource(int preferencesResId) {
        super.addPreferencesFromResource(preferencesResId);
        // findPreference returns null for a key that is not in the loaded XML. Each listener below
        // is attached only when its preference was found.
        backupPreference = findPreference(getString(kr.pe.javarss.barcodewallet2.R.string.pref_backup));
        restorePreference = findPreference(getString(kr.pe.javarss.barcodewallet2.R.string.pref_restore));
        Preference widthPercentPreference = findPreference(getString(kr.pe.javarss.barcodewallet2.R.string.pref_barcode_width_percent));
        // The entry under this key must be a SampleBarcodePreferenceV7, or the cast throws. A
        // missing key gives null.
        sampleBarcodePreference = (SampleBarcodePreferenceV7)findPreference(getString(kr.pe.javarss.barcodewallet2.R.string.pref_barcode_size_sample));
        if(widthPercentPreference != null)
            widthPercentPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    SettingsFragmentV7_.this.onWidthPercentChanged(preference, newValue);
                    // Returning true lets the new value be stored after onWidthPercentChanged has
                    // run.
                    return true;
                }
            });
        // A change to the height goes to onSampleSizeChanged, while a change to the width goes to
        // onWidthPercentChanged.
        Preference heightPixelPreference = findPreference(getString(kr.pe.javarss.barcodewallet2.R.string.pref_barcode_height_pixel));
        if(heightPixelPreference != null)
            heightPixelPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    SettingsFragmentV7_.this.onSampleSizeChanged(preference, newValue);
                    // Returning true accepts the new height, so it is stored after
                    // onSampleSizeChanged runs.
                    return true;
                }
            });
        if(backupPreference != null)
            backupPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    SettingsFragmentV7_.this.requestWritePermission();
                    // Returning true marks the click as handled by this listener.
                    return true;
                }
            });
        if(restorePreference != null)
            restorePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    SettingsFragmentV7_.this.requestReadPermission();
                    return true;
                }
            });
        // Runs after every lookup and listener, so the summaries are refreshed on the preferences
        // just bound.
        refreshSummaries();
    }

    @Override
    void runAction(final Refreshable action) {
        // Posts with an empty id and zero delay, so the base runAction runs on the main thread
        // whichever thread calls this, including the backup tasks.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                // Qualified super calls the base implementation rather than this override, so the
                // task does not post itself again.
                SettingsFragmentV7_.super.runAction(action);
            }
        }, 0L);
    }

    @Override
    void performBackup() {
        // The empty id and serial with zero delay start the base backup on a background thread
        // without waiting.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    SettingsFragmentV7_.super.performBackup();
                }
                catch(Throwable throwable)
                {
                    // Any Throwable, checked or not, is passed to the default uncaught handler for
                    // the current thread, so a failed backup is reported as an uncaught exception.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });
    }

    @Override
    void performRestore() {
        // The base restore runs on a background thread, with the same empty id, zero delay and
        // empty serial as the backup.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    SettingsFragmentV7_.super.performRestore();
                }
                catch(Throwable throwable)
                {
                    // A failed restore is passed to the default uncaught handler, in the same way
                    // as a failed backup.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });
    }
}
