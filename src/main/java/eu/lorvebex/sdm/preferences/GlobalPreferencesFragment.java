/*
 * Builds the app's main settings screen from the "global_preferences" store and keeps each entry's
 * enabled state, check state and summary in line with pro unlock status, root status, files on
 * external storage and the uninstall-watcher component's real state. onCreate inflates the screen
 * and gathers shared state: the SDMContext, the PackageManager and two database files. Entry
 * bindings happen later, in setupPreferences, once RunSdmTask has run. After that, clicks arrive
 * in onPreferenceTreeClick, which dispatches on the preference key. Stored changes arrive in
 * onSharedPreferenceChanged. Folder pickers report back through the two PathPickerCallback
 * methods, which write paths into the same store.
 */
package eu.lorvebex.sdm.preferences;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.a.aq;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import eu.lorvebex.sdm.SDMContext;
import eu.lorvebex.sdm.SDMMainActivity;
import eu.lorvebex.sdm.ChangelogFragment;
import eu.lorvebex.sdm.appcontrol.ApkExporter;
import eu.lorvebex.sdm.corpsefinder.UninstallWatcher;
import eu.lorvebex.sdm.dialogs.SupportDialogFragment;
import eu.lorvebex.sdm.dialogs.ShareListDialogFragment;
import eu.lorvebex.sdm.tools.AndroidVersion;
import eu.lorvebex.sdm.tools.Logger;
import eu.lorvebex.sdm.tools.StorageHelper;
import eu.lorvebex.sdm.tools.delete.FileEntry;
import eu.lorvebex.sdm.tools.analytics.Page;
import eu.lorvebex.sdm.tools.analytics.Tracker;
import eu.lorvebex.sdm.ui.AbstractPreferenceFragment;
import eu.lorvebex.sdm.ui.PreferenceHelper;
import eu.lorvebex.sdm.ui.browser.HybridBrowserDialog;
import eu.lorvebex.sdm.ui.browser.PathPickerCallback;
import eu.lorvebex.sdm.ui.browser.PreferenceFragmentCallback;
import eu.lorvebex.sdm.ui.browser.SimpleHybridBrowserDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Acts as its own change listener, analytics page (getName/getPath) and target for the
 * folder-browser dialogs. Each role uses the SharedPreferences of this.preferenceManager, so all
 * reads and writes go to one store.
 */
public class GlobalPreferencesFragment extends AbstractPreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener,
        Page, PathPickerCallback, PreferenceFragmentCallback {
    private static final String TAG = "SDM:GlobalPreferencesFragment";
    /**
     * Set in onCreate from the application context. Read for the pro unlock check, root status,
     * the data directories and the storage paths used as default search folders.
     */
    SDMContext dataSettings;
    /**
     * Assigned only in setupPreferences. The watcher toggle branch in onPreferenceTreeClick reads
     * it, so that branch relies on setupPreferences having run first.
     */
    ComponentName uninstallWatcher;
    /**
     * Resolved against the external storage root in onCreate. Along with hcDbFile, its existence
     * decides whether "advanced.update.database" is enabled and which check threads start.
     */
    File clutterDbFile;
    File hcDbFile;
    /**
     * Taken from D in onCreate and used to read and change the uninstall watcher's component
     * setting.
     */
    PackageManager packageManager;

    /**
     * Wires up the click listeners and sets the enabled state and summaries that depend on pro and root status.
     */
    void setupPreferences() {
        // Each listener is built with this fragment, so it can reach the fragment's state when its
        // entry is tapped.
        findPreference("statistics.reset").setOnPreferenceClickListener(new ResetStatsPreferenceClick(this));
        findPreference("license.smoothprogressbar").setOnPreferenceClickListener(new OpenSmoothProgressBarLink(this));
        findPreference("license.discreetapprate").setOnPreferenceClickListener(new OpenDiscreetAppRateLink(this));
        findPreference("license.libsuperuser").setOnPreferenceClickListener(new OpenLibSuperuserLink(this));
        findPreference("license.piwik").setOnPreferenceClickListener(new OpenPiwikLink(this));
        findPreference("translate.help").setOnPreferenceClickListener(new OpenTranslationLink(this));
        findPreference("issuetracker").setOnPreferenceClickListener(new OpenIssuesLink(this));
        findPreference("help.guide").setOnPreferenceClickListener(new OpenHelpLink(this));
        // Computed once and reused by every pro-gated block below, so all gated entries agree
        // within one call.
        boolean isPro = this.dataSettings.checkUnlocked(false);
        // Pattern for each gated preview option: pro users get it enabled with the normal summary.
        // Others get it disabled and unchecked, with a requires_pro summary, and false is
        // committed to the store. The stored value then matches what the UI shows.
        if (isPro) {
            findPreference("explorer.previews.enabled").setEnabled(true);
            findPreference("explorer.previews.enabled").setSummary(com.sdshendu.qinglsaiogi.R.string.preferences_loadpreview_summary);
        } else {
            findPreference("explorer.previews.enabled").setEnabled(false);
            ((CheckBoxPreference) findPreference("explorer.previews.enabled")).setChecked(false);
            findPreference("explorer.previews.enabled").setSummary(com.sdshendu.qinglsaiogi.R.string.requires_pro);
            // commit() writes synchronously, so the forced false is on disk before this method
            // returns.
            this.preferenceManager.getSharedPreferences().edit().putBoolean("explorer.previews.enabled", false).commit();
        }
        if (isPro) {
            findPreference("searcher.previews.enabled").setEnabled(true);
            findPreference("searcher.previews.enabled").setSummary(com.sdshendu.qinglsaiogi.R.string.preferences_loadpreview_summary);
        } else {
            findPreference("searcher.previews.enabled").setEnabled(false);
            ((CheckBoxPreference) findPreference("searcher.previews.enabled")).setChecked(false);
            findPreference("searcher.previews.enabled").setSummary(com.sdshendu.qinglsaiogi.R.string.requires_pro);
            this.preferenceManager.getSharedPreferences().edit().putBoolean("searcher.previews.enabled", false).commit();
        }
        // There is no else branch. For non-pro users these preferences keep whatever enabled state
        // and summary the screen declares.
        if (isPro) {
            // Passing null clears the summary text for these three entries.
            findPreference("systemcleaner.filter.custom").setEnabled(true);
            findPreference("systemcleaner.filter.custom").setSummary(null);
            findPreference("appcleaner.confirmation.deletion").setEnabled(true);
            findPreference("appcleaner.confirmation.deletion").setSummary(null);
            findPreference("duplicates.confirmation.deletion").setEnabled(true);
            findPreference("duplicates.confirmation.deletion").setSummary(null);
        }
        if (isPro) {
            findPreference("duplicates.previews.enabled").setEnabled(true);
            findPreference("duplicates.previews.enabled").setSummary(com.sdshendu.qinglsaiogi.R.string.preferences_loadpreview_summary);
        } else {
            findPreference("duplicates.previews.enabled").setEnabled(false);
            ((CheckBoxPreference) findPreference("duplicates.previews.enabled")).setChecked(false);
            findPreference("duplicates.previews.enabled").setSummary(com.sdshendu.qinglsaiogi.R.string.requires_pro);
            this.preferenceManager.getSharedPreferences().edit().putBoolean("duplicates.previews.enabled", false).commit();
        }
        // Validates the stored bug-report email and sets its summary, possibly removing the stored
        // value.
        updateAcraEmailSummary();
        // Built here rather than in onCreate. The toggle branch in onPreferenceTreeClick needs
        // this field to be set.
        this.uninstallWatcher = new ComponentName(D, UninstallWatcher.class);
        // The checkbox mirrors the component's actual state, not a stored value. Only
        // COMPONENT_ENABLED_STATE_ENABLED counts; the default or disabled states show as
        // unchecked.
        boolean watcherEnabled = this.packageManager.getComponentEnabledSetting(this.uninstallWatcher) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
        ((CheckBoxPreference) findPreference("corpsefinder.watcher.uninstall")).setChecked(watcherEnabled);
        // Non-pro users see the checkbox unchecked and disabled. Only the UI changes here; the
        // component setting read above is left as it is.
        if (isPro) {
            findPreference("corpsefinder.watcher.uninstall").setEnabled(true);
            findPreference("corpsefinder.watcher.uninstall").setSummary(com.sdshendu.qinglsaiogi.R.string.uninstall_watcher_summary);
        } else {
            findPreference("corpsefinder.watcher.uninstall").setEnabled(false);
            ((CheckBoxPreference) findPreference("corpsefinder.watcher.uninstall")).setChecked(false);
            findPreference("corpsefinder.watcher.uninstall").setSummary(com.sdshendu.qinglsaiogi.R.string.requires_pro);
        }
        // Starts in sync with the battery toggle, default false. onSharedPreferenceChanged keeps
        // it in sync afterwards.
        findPreference("scheduler.condition.battery.minimum").setEnabled(this.preferenceManager.getSharedPreferences().getBoolean("scheduler.condition.battery.enabled", false));
        findPreference("debug.persisteduripermissions").setSummary("Android 5.0 >=");
        // The entry is usable on Lollipop or newer only, and the summary states that limit.
        findPreference("debug.persisteduripermissions").setEnabled(AndroidVersion.isLollipopOrNewer());
        // Enabled when at least one of the two database files exists on external storage.
        findPreference("advanced.update.database").setEnabled(this.clutterDbFile.exists() || this.hcDbFile.exists());
        // Without root, the four corpse-finder options are disabled and labelled root_required.
        // With root, they are only enabled, keeping whatever summary the screen declares.
        if (!this.dataSettings.getRootStatus().isRooted()) {
            findPreference("corpsefinder.apk").setEnabled(false);
            findPreference("corpsefinder.apk").setSummary(com.sdshendu.qinglsaiogi.R.string.root_required);
            findPreference("corpsefinder.asec").setEnabled(false);
            findPreference("corpsefinder.asec").setSummary(com.sdshendu.qinglsaiogi.R.string.root_required);
            findPreference("corpsefinder.odex").setEnabled(false);
            findPreference("corpsefinder.odex").setSummary(com.sdshendu.qinglsaiogi.R.string.root_required);
            findPreference("corpsefinder.applib").setEnabled(false);
            findPreference("corpsefinder.applib").setSummary(com.sdshendu.qinglsaiogi.R.string.root_required);
        } else {
            findPreference("corpsefinder.apk").setEnabled(true);
            findPreference("corpsefinder.asec").setEnabled(true);
            findPreference("corpsefinder.odex").setEnabled(true);
            findPreference("corpsefinder.applib").setEnabled(true);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first; this.preferenceManager is read right after it.
        super.onCreate(savedInstanceState);
        PreferenceManager manager = this.preferenceManager;
        // Every preference on this screen and every read below uses the "global_preferences" file
        // rather than the default store.
        manager.setSharedPreferencesName("global_preferences");
        if (this.preferenceManager == null) {
            throw new RuntimeException("This should be called after super.onCreate.");
        }
        // The screen is inflated against the same manager, so the inflated entries persist into
        // "global_preferences".
        PreferenceScreen screen = PreferenceHelper.inflateScreen(this.preferenceManager, D, PreferenceHelper.getPreferenceScreen(this.preferenceManager));
        // havePrefs is set only when the screen was accepted and is non-null.
        if (PreferenceHelper.setPreferences(this.preferenceManager, screen) && screen != null) {
            havePrefs = true;
            // Bind the preferences once the fragment is ready
            if (initDone && !handler.hasMessages(1)) {
                // Message 1 is posted only if initDone is set and none is already queued, so
                // repeated calls don't stack duplicate binds.
                handler.obtainMessage(1).sendToTarget();
            }
        }
        // Registered on the same store the screen writes to, so each toggle or edit reaches
        // onSharedPreferenceChanged.
        manager.getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        dataSettings = SDMContext.getInstance(D.getApplicationContext());
        packageManager = D.getPackageManager();
        // Both files sit directly in the external storage root. Their existence is checked later,
        // not here.
        clutterDbFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "clutterDB.xml");
        hcDbFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "HCDB.xml");
    }

    /**
     * Called by RunSdmTask once SDMContext has been reloaded.
     */
    void onReloadFinished() {
        setupPreferences();
    }

    @Override
    public final void d(Bundle bundle) {
        // After the base call, the page is recorded with Tracker using getName/getPath, and
        // RunSdmTask is started. The entry bindings in setupPreferences therefore come from that
        // task, not from onCreate.
        super.d(bundle);
        Tracker.getInstance(D).trackPage(this);
        new RunSdmTask(this, (byte) 0).execute();
    }

    private void updateAcraEmailSummary() {
        String userEmail = this.preferenceManager.getSharedPreferences().getString("acra.user.email", null);
        if (userEmail != null && !userEmail.isEmpty() && userEmail.contains("@") && userEmail.contains(".")) {
            findPreference("acra.user.email").setSummary(userEmail);
        } else {
            findPreference("acra.user.email").setSummary(com.sdshendu.qinglsaiogi.R.string.bugreport_email_explanation);
            // Removing the key is a stored change, so the registered listener sees
            // "acra.user.email" and routes back here. On that pass the value reads as null.
            this.preferenceManager.getSharedPreferences().edit().remove("acra.user.email").apply();
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
        // Dispatches on the changed key. Keys not listed here are ignored.
        if (s.equals("scheduler.condition.battery.enabled")) {
            findPreference("scheduler.condition.battery.minimum").setEnabled(sharedPreferences.getBoolean(s, false));
        } else if (s.equals("acra.user.email")) {
            updateAcraEmailSummary();
        } else if (s.equals("advanced.workers.count")) {
            // The toast is shown only when D is non-null. Worker-count and language changes are
            // only saved here; the message asks for a restart.
            if (D != null) {
                Toast.makeText(D, com.sdshendu.qinglsaiogi.R.string.please_restart_sdmaid, Toast.LENGTH_SHORT).show();
            }
        } else if (s.equals("main.enforceEN")) {
            if (D != null) {
                Toast.makeText(D, com.sdshendu.qinglsaiogi.R.string.please_restart_sdmaid, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Stores the chosen folders' absolute paths as a string list under the given key, then shows
     * them newline-separated as that preference's summary.
     */
    @Override
    public final void setSearchPathsSummary(List<FileEntry> searchFolders, String preferencesKey) {
        ArrayList<String> searchPathsRaw = new ArrayList<>();
        for (FileEntry folder : searchFolders) {
            searchPathsRaw.add(folder.file.getAbsolutePath());
        }
        // Storing happens before the lookup, so the list is saved even when the key is not on this
        // screen.
        StorageHelper.putStringList(this.preferenceManager.getSharedPreferences(), preferencesKey, searchPathsRaw);
        Preference p = findPreference(preferencesKey);
        // findPreference returns null for a key that is not on this screen; in that case only the
        // stored list changes.
        if (p != null) {
            StringBuilder sB = new StringBuilder();
            for (FileEntry folder : searchFolders) {
                sB.append(folder.file.getAbsolutePath());
                // A newline is left out after any entry equal to the last one. For example, [A, B]
                // gives "A\nB", while [A, B, A] gives "AB\nA".
                if (!searchFolders.get(searchFolders.size() - 1).equals(folder)) {
                    sB.append("\n");
                }
            }
            p.setSummary(sB.toString());
        }
    }

    @Override
    public final void savePathPreference(File file, String preferencesKey) {
        // Stores the chosen file's absolute path under the given key. commit() writes
        // synchronously.
        preferenceManager.getSharedPreferences().edit().putString(preferencesKey, file.getAbsolutePath()).commit();
    }

    @Override
    @TargetApi(11)
    public final boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        if (preference instanceof PreferenceScreen) {
            // On Honeycomb and later, the sub-dialog's action bar gets an up arrow, and tapping it
            // dismisses the dialog through DismissDialogClick.
            if (AndroidVersion.hasHoneycomb()) {
                final Dialog subDialog = ((PreferenceScreen) preference).getDialog();
                if (subDialog != null && subDialog.getActionBar() != null) {
                    subDialog.getActionBar().setDisplayHomeAsUpEnabled(true);
                    View homeBtn = subDialog.findViewById(android.R.id.home);
                    if (homeBtn != null) {
                        DismissDialogClick dismissDialogClick = new DismissDialogClick(this, subDialog);
                        ViewParent homeBtnContainer = homeBtn.getParent();
                        // The click target is the widest known container around the home view.
                        // That is the LinearLayout above a FrameLayout parent, otherwise the
                        // FrameLayout, otherwise the home view itself.
                        if (homeBtnContainer instanceof FrameLayout) {
                            ViewGroup containerParent = (ViewGroup) homeBtnContainer.getParent();
                            if (containerParent instanceof LinearLayout) {
                                containerParent.setOnClickListener(dismissDialogClick);
                            } else {
                                ((FrameLayout) homeBtnContainer).setOnClickListener(dismissDialogClick);
                            }
                        } else {
                            homeBtn.setOnClickListener(dismissDialogClick);
                        }
                    }
                }
            } else {
                Dialog subDialog = ((PreferenceScreen) preference).getDialog();
                if (subDialog != null) {
                    // Before Honeycomb, the sub-dialog takes a new copy of D's window background.
                    // newDrawable() from the constant state makes a separate Drawable instance, so
                    // the two windows don't share one.
                    subDialog.getWindow().getDecorView().setBackgroundDrawable(D.getWindow().getDecorView().getBackground().getConstantState().newDrawable());
                }
            }
        }
        // Most section keys only record a page view at "/mainapp/preferences/<key>/". "main" maps
        // to "general" instead.
        if (preference != null && preference.getKey() != null) {
            if (preference.getKey().equals("main")) {
                Tracker.getInstance(D).trackPageView("/mainapp/preferences/general/", "Preferences/General");

            } else if (preference.getKey().equals("explorer")) {
                Tracker.getInstance(D).trackPageView("/mainapp/preferences/" + preference.getKey() + "/", "Preferences/Explorer");

            } else if (preference.getKey().equals("searcher")) {
                Tracker.getInstance(D).trackPageView("/mainapp/preferences/" + preference.getKey() + "/", "Preferences/Searcher");

            } else if (preference.getKey().equals("appcontrol")) {
                Tracker.getInstance(D).trackPageView("/mainapp/preferences/" + preference.getKey() + "/", "Preferences/AppControl");
                // The export folder summary is set only when the current path differs from
                // ApkExporter.DEFAULT_EXPORT_DIR, compared as strings. Otherwise the declared
                // summary stays.
                String exportPath = ApkExporter.getExportDir(this.preferenceManager.getSharedPreferences()).getAbsolutePath();
                Logger.debug(TAG, exportPath);
                if (!exportPath.equals(ApkExporter.DEFAULT_EXPORT_DIR))
                    findPreference("appcontrol.export.destination").setSummary(exportPath);
            } else if (preference.getKey().equals("appcontrol.export.destination")) {
                File currentExportDir = ApkExporter.getExportDir(this.preferenceManager.getSharedPreferences());
                // Opens at the current export folder, tagged with the preference key. Folders
                // only, and creating new ones is allowed.
                SimpleHybridBrowserDialog exportFileBrowser = SimpleHybridBrowserDialog.newInstance(this, currentExportDir, "appcontrol.export.destination");
                exportFileBrowser.setAllowDirectoryCreation(true);
                exportFileBrowser.enableDirsOnly();
                exportFileBrowser.setTitleResource(com.sdshendu.qinglsaiogi.R.string.export_destination);
                exportFileBrowser.show(C, SimpleHybridBrowserDialog.class.getName());
            } else if (preference.getKey().equals("corpsefinder")) {
                Tracker.getInstance(D).trackPageView("/mainapp/preferences/" + preference.getKey() + "/", "Preferences/CorpseFinder");

            } else if (preference.getKey().equals("corpsefinder.watcher.uninstall")) {
                // isChecked() is read after the tap has toggled the box, so it is the new state.
                // DONT_KILL_APP applies the component change without stopping the running process.
                CheckBoxPreference checkBoxPref = (CheckBoxPreference) preference;
                if (checkBoxPref.isChecked()) {
                    this.packageManager.setComponentEnabledSetting(uninstallWatcher, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                    Logger.debug(TAG, "CorpseFinder uninstall watcher ACTIVATED");
                } else {
                    this.packageManager.setComponentEnabledSetting(uninstallWatcher, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                    Logger.debug(TAG, "CorpseFinder uninstall watcher DEACTIVATED");
                }

            } else if (preference.getKey().equals("systemcleaner")) {
                Tracker.getInstance(D).trackPageView("/mainapp/preferences/" + preference.getKey() + "/", "Preferences/SystemCleaner");

            } else if (preference.getKey().equals("appcleaner")) {
                Tracker.getInstance(D).trackPageView("/mainapp/preferences/" + preference.getKey() + "/", "Preferences/AppCleaner");

            } else if (preference.getKey().equals("duplicates")) {
                Tracker.getInstance(D).trackPageView("/mainapp/preferences/" + preference.getKey() + "/", "Preferences/Duplicates");
                // If nothing is stored, the summary falls back to the storage manager's unshared
                // public paths. That fallback is only displayed, never written back.
                List<String> checkPaths = StorageHelper.getStringList(this.preferenceManager.getSharedPreferences(), "duplicates.searchpaths");
                if (checkPaths.isEmpty()) {
                    for (File location : this.dataSettings.getStorageManager().getUnsharedPublicPaths()) {
                        checkPaths.add(location.getAbsolutePath());
                    }
                }
                StringBuilder sB = new StringBuilder();
                for (String path : checkPaths) {
                    sB.append(path);
                    if (!checkPaths.get(checkPaths.size() - 1).equals(path)) {
                        sB.append("\n");
                    }
                }
                findPreference("duplicates.searchpaths").setSummary(sB.toString());

            } else if (preference.getKey().equals("duplicates.searchpaths")) {
                // The browser opens at the external storage root with the stored list, or the
                // public-path fallback, preselected. "showDirsOnly" is added to the dialog's
                // argument bundle before it is shown.
                ArrayList<String> checkPaths = StorageHelper.getStringList(this.preferenceManager.getSharedPreferences(), "duplicates.searchpaths");
                if (checkPaths.isEmpty()) {
                    for (File location : this.dataSettings.getStorageManager().getUnsharedPublicPaths()) {
                        checkPaths.add(location.getAbsolutePath());
                    }
                }
                HybridBrowserDialog folderBrowser = HybridBrowserDialog.newInstance(this, Environment.getExternalStorageDirectory(), checkPaths, "duplicates.searchpaths");
                Bundle arguments = folderBrowser.r_2;
                arguments.putBoolean("showDirsOnly", true);
                folderBrowser.f(arguments);
                folderBrowser.show(C, HybridBrowserDialog.class.getName());
            } else if (preference.getKey().equals("biggest")) {
                Tracker.getInstance(D).trackPageView("/mainapp/preferences/" + preference.getKey() + "/", "Preferences/Biggest");
                // When no path is stored, the external storage root is both the summary and the
                // browser's start folder.
                String currentBiggestPath = this.preferenceManager.getSharedPreferences().getString("biggest.searchpath", Environment.getExternalStorageDirectory().getAbsolutePath());
                findPreference("biggest.searchpath").setSummary(currentBiggestPath);
            } else if (preference.getKey().equals("biggest.searchpath")) {
                String currentBiggestPath = this.preferenceManager.getSharedPreferences().getString("biggest.searchpath", Environment.getExternalStorageDirectory().getAbsolutePath());
                SimpleHybridBrowserDialog folderBrowser = SimpleHybridBrowserDialog.newInstance(this, new File(currentBiggestPath), "biggest.searchpath");
                // Unlike the export picker, this one doesn't allow creating folders.
                folderBrowser.setAllowDirectoryCreation(false);
                folderBrowser.enableDirsOnly();
                folderBrowser.setTitleResource(com.sdshendu.qinglsaiogi.R.string.make_a_selection);
                folderBrowser.show(C, SimpleHybridBrowserDialog.class.getName());

            } else if (preference.getKey().equals("databases")) {
                Tracker.getInstance(D).trackPageView("/mainapp/preferences/" + preference.getKey() + "/", "Preferences/Databases");
                // Default summary when nothing is stored: every data dir, plus the root data dirs
                // only when the device is rooted.
                List<String> checkPaths = StorageHelper.getStringList(this.preferenceManager.getSharedPreferences(), "databases.searchpaths");
                if (checkPaths.isEmpty()) {
                    for (File location : this.dataSettings.getDataDirs()) {
                        checkPaths.add(location.getAbsolutePath());
                    }
                    if (this.dataSettings.getRootStatus().isRooted()) {
                        for (File location : this.dataSettings.getDataRootDirs()) {
                            checkPaths.add(location.getAbsolutePath());
                        }
                    }
                }
                StringBuilder sB = new StringBuilder();
                for (String path : checkPaths) {
                    sB.append(path);
                    if (!checkPaths.get(checkPaths.size() - 1).equals(path)) {
                        sB.append("\n");
                    }
                }
                findPreference("databases.searchpaths").setSummary(sB.toString());

            } else if (preference.getKey().equals("databases.searchpaths")) {
                // The browser's default preselection comes from the unshared public paths.
                // enableRoot is called before show.
                ArrayList<String> folders = StorageHelper.getStringList(this.preferenceManager.getSharedPreferences(), "databases.searchpaths");
                if (folders.isEmpty()) {
                    for (File location : this.dataSettings.getStorageManager().getUnsharedPublicPaths()) {
                        folders.add(location.getAbsolutePath());
                    }
                }
                HybridBrowserDialog folderBrowser = HybridBrowserDialog.newInstance(this, Environment.getExternalStorageDirectory(), folders, "databases.searchpaths");
                folderBrowser.enableRoot();
                folderBrowser.show(C, HybridBrowserDialog.class.getName());

            } else if (preference.getKey().equals("lastmodified")) {
                Tracker.getInstance(D).trackPageView("/mainapp/preferences/" + preference.getKey() + "/", "Preferences/LastModified");
                List<String> checkPaths = StorageHelper.getStringList(this.preferenceManager.getSharedPreferences(), "lastmodified.searchpaths");
                // When nothing is stored, the summary shows the external storage root alone. The
                // browser branch below falls back to the public paths instead.
                if (checkPaths.isEmpty()) {
                    checkPaths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
                }
                StringBuilder sB = new StringBuilder();
                for (String path : checkPaths) {
                    sB.append(path);
                    if (!checkPaths.get(checkPaths.size() - 1).equals(path)) {
                        sB.append("\n");
                    }
                }
                findPreference("lastmodified.searchpaths").setSummary(sB.toString());

            } else if (preference.getKey().equals("lastmodified.searchpaths")) {
                ArrayList<String> checkPaths = StorageHelper.getStringList(this.preferenceManager.getSharedPreferences(), "lastmodified.searchpaths");
                if (checkPaths.isEmpty()) {
                    for (File location : this.dataSettings.getStorageManager().getUnsharedPublicPaths()) {
                        checkPaths.add(location.getAbsolutePath());
                    }
                }
                HybridBrowserDialog folderBrowser = HybridBrowserDialog.newInstance(this, Environment.getExternalStorageDirectory(), checkPaths, "lastmodified.searchpaths");
                folderBrowser.enableRoot();
                folderBrowser.show(C, HybridBrowserDialog.class.getName());

            } else if (preference.getKey().equals("scheduler")) {
                Tracker.getInstance(D).trackPageView("/mainapp/preferences/" + preference.getKey() + "/", "Preferences/Scheduler");

            } else if (preference.getKey().equals("oneclick")) {
                Tracker.getInstance(D).trackPageView("/mainapp/preferences/" + preference.getKey() + "/", "Preferences/OneClick");

            } else if (preference.getKey().equals("reporting")) {
                Tracker.getInstance(D).trackPageView("/mainapp/preferences/" + preference.getKey() + "/", "Preferences/Reporting");

            } else if (preference.getKey().equals("advanced")) {
                Tracker.getInstance(D).trackPageView("/mainapp/preferences/" + preference.getKey() + "/", "Preferences/Advanced");

            } else if (preference.getKey().equals("main.analytics")) {
                // Handing off events to t.piwikTracker.a is ordered around the flag change.
                // "Opt-out" goes out before the flag turns true, and "Opt-in" only after it turns
                // false.
                boolean optIn = ((CheckBoxPreference) preference).isChecked();
                Tracker t = Tracker.getInstance(D);
                if (!optIn) {
                    // Opt out
                    t.piwikTracker.a("Analytics", "Opt-out");
                    t.piwikTracker.a();
                }
                org.a.a.d piwik = t.tracker;
                boolean optOut;
                // optOut is simply the inverse of the checkbox. The same value goes into piwik.b
                // and is persisted under "piwik.optout".
                if (!optIn) {
                    optOut = true;
                } else {
                    optOut = false;
                }
                piwik.b = optOut;
                piwik.e.edit().putBoolean("piwik.optout", optOut).apply();
                if (optIn) {
                    t.piwikTracker.a("Analytics", "Opt-in");
                    t.piwikTracker.a();
                }
                Logger.info(TAG, "Analytics is " + (optIn ? "enabled" : "disabled"));

            } else if (preference.getKey().equals("advanced.update.database")) {
                // Each database file that exists gets its own toast and worker thread. If both
                // exist, both checks run at once, off the UI thread.
                if (this.clutterDbFile.exists()) {
                    Toast.makeText(D, com.sdshendu.qinglsaiogi.R.string.progress_loading, Toast.LENGTH_SHORT).show();
                    new Thread(new DatabaseCheckTask(this)).start();
                }
                if (this.hcDbFile.exists()) {
                    Toast.makeText(D, com.sdshendu.qinglsaiogi.R.string.progress_loading, Toast.LENGTH_SHORT).show();
                    new Thread(new SecondDatabaseCheckTask(this)).start();
                }

            } else if (preference.getKey().equals("acra.userchoice")) {
                boolean userChoice = ((CheckBoxPreference) preference).isChecked();
                // "acra.enable" follows the user's choice only when "acra.restricted" is false,
                // which is the default. When restricted, the choice is logged but not applied.
                boolean restricted = this.preferenceManager.getSharedPreferences().getBoolean("acra.restricted", false);
                if (!restricted) {
                    this.preferenceManager.getSharedPreferences().edit().putBoolean("acra.enable", userChoice).commit();
                }

                Logger.debug(TAG, "ACRA userchoice:" + userChoice);
                Logger.debug(TAG, "ACRA restricted:" + restricted);

            } else if (preference.getKey().equals("debug.mode")) {
                this.dataSettings.initDebugMode();

            } else if (preference.getKey().equals("debug.debugrun")) {
                // Restart sequence: commit() saves the flag synchronously before the process dies.
                // An RTC alarm launches SDMMainActivity 1.5 s later. D is finished, and the
                // process is killed. apply() here could lose the flag when the process is killed.
                this.preferenceManager.getSharedPreferences().edit().putBoolean("debug.debugrun", true).commit();
                AlarmManager mgr = (AlarmManager) D.getSystemService(Context.ALARM_SERVICE);
                mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1500, PendingIntent.getActivity(D, 0, new Intent(D, SDMMainActivity.class), 0));
                D.finish();
                android.os.Process.killProcess(android.os.Process.myPid());

            } else if (preference.getKey().equals("debug.persisteduripermissions")) {
                // The activity is launched only on KitKat or later, through a(intent).
                if (AndroidVersion.isKitKatOrLater()) {
                    Intent intent = new Intent(D, PersistetUriPermissionActivity.class);
                    a(intent);
                }

            } else if (preference.getKey().equals("help.mail")) {
                SupportDialogFragment.createInstance().show(D.b_3, SupportDialogFragment.class.getSimpleName());

            } else if (preference.getKey().equals("translate.translators")) {
                ArrayList<String> translators = new ArrayList<>();
                // The translators string is split on ';'. For example, "A;B" gives [A, B]. If
                // splitting throws, the whole string becomes one entry.
                String translatorString = c(com.sdshendu.qinglsaiogi.R.string.translators);
                try {
                    translators.addAll(Arrays.asList(translatorString.split(";")));
                } catch (Exception e) {
                    translators.add(translatorString);
                }
                ShareListDialogFragment.createInstance(c(com.sdshendu.qinglsaiogi.R.string.translators_title), translators, false, false).showDialog(D);

            } else if (preference.getKey().equals("changelog")) {
                // Uses a transaction from C, with ChangelogFragment, the fl_content container and
                // the tag "changelog".
                ChangelogFragment changelog = new ChangelogFragment();
                aq fragmentTransaction = C.a();
                fragmentTransaction.a(com.sdshendu.qinglsaiogi.R.id.fl_content, changelog, "changelog");
                fragmentTransaction.b();
                fragmentTransaction.c();
            }
        }
        // Every click, handled above or not, is also passed to the base implementation, and its
        // result is what gets returned.
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    @Override
    public final String getName() {
        // Used with getPath when the page is recorded in d.
        return "Preferences/Main";
    }

    @Override
    public final String getPath() {
        // Sub-screen page views reuse this prefix, followed by the key or "general".
        return "/mainapp/preferences/";
    }
}
