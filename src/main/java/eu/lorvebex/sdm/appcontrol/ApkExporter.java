package eu.lorvebex.sdm.appcontrol;

import android.content.SharedPreferences;
import android.os.Environment;

import eu.lorvebex.sdm.SDMContext;
import eu.lorvebex.sdm.tools.Logger;
import eu.lorvebex.sdm.tools.shell.ShellUtils;
import eu.lorvebex.sdm.tools.shell.ShellBuilder;
import eu.lorvebex.sdm.tools.shell.StaticShell;
import eu.lorvebex.sdm.tools.storage.PathRedirect;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Copies app apks into the export folder through a shell, using root only for apks that are not
 * readable.
 */
public final class ApkExporter {
    public static final String DEFAULT_EXPORT_DIR = new File(Environment.getExternalStorageDirectory(), "/Download").getAbsolutePath();
    WorkerCallback listener;
    final SDMContext context;

    public ApkExporter(SDMContext context) {
        this.context = context;
    }

    /**
     * Returns the target paths that reported success. Apps without storageStats are skipped.
     * Unreadable apks are exported only when rooted and are otherwise just logged.
     */
    public final List exportApks(List apps) {
        List exportNormal = new ArrayList();
        List exportRoot = new ArrayList();
        List arrayList = new ArrayList();
        for (AppEntry app : (List<AppEntry>) apps) {
            if (app.storageStats != null) {
                Logger.debug("SDM:ApkExporter", "Exporting:" + app.packageName);
                if (!app.hasStorageStats() || !app.storageStats.isReadable()) {
                    if (app.hasStorageStats() && this.context.getRootStatus().isRooted()) {
                        exportRoot.add(app);
                        Logger.debug("SDM:ApkExporter", "Root export:" + app.storageStats.file.getAbsolutePath());
                    } else {
                        Logger.debug("SDM:ApkExporter", "Can't export:" + app.storageStats.file.getAbsolutePath());
                    }
                } else {
                    exportNormal.add(app);
                    Logger.debug("SDM:ApkExporter", "Normal export:" + app.storageStats.file.getAbsolutePath());
                }
            }
        }
        // The normal batch always runs, even when empty. The root batch runs only on rooted
        // devices.
        arrayList.addAll(exportBatch(exportNormal, false));
        if (this.context.getRootStatus().isRooted()) {
            arrayList.addAll(exportBatch(exportRoot, true));
        }
        return arrayList;
    }

    /**
     * Runs one shell with one copy command per app and collects the per-copy result lines into
     * pathList.
     */
    private List exportBatch(List apps, boolean asRoot) {
        List arrayList = new ArrayList();
        File exportFolder = getExportDir(this.context.getPreferences());
        exportFolder.mkdir();
        ShellBuilder mShellBuilder = new ShellBuilder();
        mShellBuilder.setRoot(asRoot);
        mShellBuilder.addVariable("BUSYBOX", this.context.getSecondaryPath());
        List pathList = new ArrayList();
        PathRedirect redirect = this.context.getStorageManager().rdr;
        mShellBuilder.setOutputLines(pathList);
        // Each copy echoes "<exit code>:<target>" so successful exports can be picked from the output
        for (AppEntry app : (List<AppEntry>) apps) {
            // Example target: <export dir>/com.foo-v42.apk, where 42 is dataSize (the
            // versionCode). Only the folder part is shell-escaped.
            String expanded = ShellUtils.escape(exportFolder.getAbsolutePath()) + "/" + app.packageName + "-v" + app.dataSize + ".apk";
            if (redirect != null && asRoot) {
                expanded = redirect.redirect(expanded);
            }
            mShellBuilder.addCommand("$BUSYBOX cp " + ShellUtils.escape(app.storageStats.file.getAbsolutePath()) + " " + expanded + "; echo $?:" + expanded);
        }
        if (this.listener != null) {
            mShellBuilder.setOutputListener(new ComponentResultListener(this));
        }
        StaticShell mShell2 = mShellBuilder.build();
        try {
            mShell2.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Lines beginning with "0" are kept, and the text after the first colon is taken as the
        // exported path.
        for (String raw : (List<String>) pathList) {
            String[] split = raw.split(":");
            if (split[0].equals("0")) {
                arrayList.add(split[1]);
            }
        }
        return arrayList;
    }

    /**
     * Creates the configured export folder. If that fails or the folder still does not exist, the
     * default Download folder is saved back to the preferences and used instead.
     */
    public static File getExportDir(SharedPreferences prefs) {
        File exportDir = null;
        try {
            exportDir = new File(prefs.getString("appcontrol.export.destination", DEFAULT_EXPORT_DIR));
            exportDir.mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (exportDir == null || !exportDir.exists()) {
            prefs.edit().putString("appcontrol.export.destination", DEFAULT_EXPORT_DIR).apply();
            exportDir = new File(DEFAULT_EXPORT_DIR);
            exportDir.mkdirs();
        }
        return exportDir;
    }
}
