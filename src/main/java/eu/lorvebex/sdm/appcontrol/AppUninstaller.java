/*
 * Removes or resets installed apps. uninstallByIntent starts the platform uninstall screen and
 * then deletes the entry's extra files and, unless wipe is set, its data files. uninstallByShell
 * runs pm uninstall in a shell, deletes leftover cache, extra, APK and data files through a
 * root-mode deleter and, before Lollipop, removes the package element from packages.xml. clearData
 * kills the app, runs pm clear and deletes the app's files only when the output reports success.
 * Each deletion pass creates its own DeleterManager and calls cancelAll in a finally block.
 */
package eu.lorvebex.sdm.appcontrol;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import eu.lorvebex.sdm.SDMContext;
import eu.lorvebex.sdm.tools.AndroidVersion;
import eu.lorvebex.sdm.tools.Logger;
import eu.lorvebex.sdm.tools.ProcessKiller;
import eu.lorvebex.sdm.tools.delete.DeleterManager;
import eu.lorvebex.sdm.tools.shell2.RootInfo;
import eu.lorvebex.sdm.tools.shell.ShellUtils;
import eu.lorvebex.sdm.tools.shell.ShellBuilder;
import eu.lorvebex.sdm.tools.shell.StaticShell;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public final class AppUninstaller {
    /**
     * Preference key that decides whether files with the recursive flag are also deleted. It is
     * read with a default of false on each call.
     */
    private final String removeKeepersKey;
    SDMContext sdm;

    public AppUninstaller(SDMContext context) {
        removeKeepersKey = "appcontrol.uninstaller.removekeepers";
        sdm = context;
    }

    @SuppressLint("InlinedApi")
    final boolean uninstallByIntent(AppEntry app, boolean wipe) {
        boolean success = false;
        Intent intent;
        Uri uri = Uri.parse("package:" + app.packageName);
        // ACTION_UNINSTALL_PACKAGE exists from API 14; older releases use ACTION_DELETE with the
        // same package: URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE, uri);
        } else {
            intent = new Intent(Intent.ACTION_DELETE, uri);
        }
        // NEW_TASK is needed because the activity is started from sdm.context, which need not be
        // an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sdm.context.startActivity(intent);
        // startActivity returns at once, so file deletion begins without waiting for the user to
        // confirm the uninstall.
        DeleterManager deleter = null;
        try {
            deleter = new DeleterManager(sdm);
            final boolean removekeepers = sdm.getPreferences().getBoolean(removeKeepersKey, false);
            // Extra files are deleted whatever wipe is. Data files are deleted only when wipe is
            // false, and then only if removekeepers is on or the file's recursive flag is false;
            // with removekeepers off, a data file with recursive=true is kept.
            for (AppFile aAppFile : app.extraFiles) {
                deleter.delete(aAppFile.storageStats, true);
            }
            if (!wipe) {
                for (AppFile file : app.dataFiles) {
                    if (removekeepers || !file.recursive) {
                        if (file.storageStats != null) {
                            deleter.delete(file.storageStats, true);
                        }
                    }
                }
            }
            success = true;
        } catch (InterruptedException | java.io.IOException e) {
            e.printStackTrace();
            success = true;
        } finally {
            // cancelAll runs in finally, so the deleter is shut down on the normal path and after
            // an exception alike.
            if (deleter != null) deleter.cancelAll();
        }
        return success;
    }

    final boolean uninstallByShell(AppEntry app, boolean wipe) {
        boolean success = false;
        final ShellBuilder builder = new ShellBuilder();
        RootInfo rootStatus = sdm.getRootStatus();
        // The shell runs as root only when the device is rooted. BUSYBOX is exported as a variable
        // and the command gets a 30000 ms timeout.
        builder.setRoot(rootStatus.isRooted());
        builder.addVariable("BUSYBOX", sdm.getSecondaryPath());
        builder.setTimeout(30 * 1000);
        builder.setDebug(SDMContext.isTierTwo());
        // wipe adds -k, which makes pm keep the data and cache directories. On Lollipop or newer
        // the command is wrapped by rootStatus.wrapper with the u:r:system_app:s0 context string;
        // on older releases it runs unwrapped.
        if (wipe) {
            if (AndroidVersion.isLollipopOrNewer()) {
                builder.addCommand(rootStatus.wrapper.buildCommand("u:r"
                        + ":system_app:s0", ShellUtils.getCommandPrefix() + " pm uninstall -k " + ShellUtils.escape(app.packageName)));
            } else {
                builder.addCommand(ShellUtils.getCommandPrefix() + " pm uninstall -k " + ShellUtils.escape(app.packageName));
            }
        } else {
            if (AndroidVersion.isLollipopOrNewer()) {
                builder.addCommand(rootStatus.wrapper.buildCommand("u:r" + ":system_app:s0", ShellUtils.getCommandPrefix() + " pm uninstall " + ShellUtils.escape(app.packageName)));
            } else {
                builder.addCommand(ShellUtils.getCommandPrefix() + " pm uninstall " + ShellUtils.escape(app.packageName));
            }
        }
        List<String> output = new ArrayList<String>();
        // Collects stdout lines so the loop below can scan them for failure markers.
        builder.setOutputLines(output);
        final StaticShell build = builder.build();
        boolean systemApp = false;
        try {
            build.execute();
            for (String line : output) {
                // A line containing FAILED, ERROR or Failure sets systemApp. The flag only changes
                // the log message, because the manual cleanup below runs in every case, even after
                // an IOException.
                if (line.contains("FAILED") || line.contains("ERROR") || line.contains("Failure")) {
                    systemApp = true;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (systemApp) {
            Logger.debug("SDM:Uninstaller", "Uninstall call was unsuccessful, probably a system app? Let's do it manually.");
        }

        DeleterManager deleter = null;
        try {
            deleter = new DeleterManager(sdm);
            // Force delete follows the tier-two flag, and enableRootMode is called whatever the
            // root status is.
            deleter.setForceDelete(SDMContext.isTierTwo());
            deleter.enableRootMode();
            final boolean removekeepers = sdm.getPreferences().getBoolean(removeKeepersKey, false);
            // The cache is deleted only when selected is set and cacheStats is not null.
            if (app.selected) {
                if (app.cacheStats != null) deleter.delete(app.cacheStats, true);
            }
            for (AppFile aAppFile : app.extraFiles) {
                deleter.delete(aAppFile.storageStats, true);
            }
            // Without wipe, APK files and then data files are deleted under the same rule:
            // removekeepers on or recursive false, and storageStats not null.
            if (!wipe) {
                for (AppFile file : app.apkFiles) {
                    if (removekeepers || !file.recursive) {
                        if (file.storageStats != null) {
                            deleter.delete(file.storageStats, true);
                        }
                    }
                }
                for (AppFile file : app.dataFiles) {
                    if (removekeepers || !file.recursive) {
                        if (file.storageStats != null) {
                            deleter.delete(file.storageStats, true);
                        }
                    }
                }
            }
        } catch (InterruptedException | java.io.IOException e) {
            e.printStackTrace();
        } finally {
            if (deleter != null) deleter.cancelAll();
        }

        // packages.xml is edited only before Lollipop. An exception from that edit is the only
        // path that returns false; a false return value from removeFromPackagesXml still ends in
        // true.
        if (!AndroidVersion.isLollipopOrNewer()) {
            try {
                removeFromPackagesXml(app.packageName);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.warn("SDM:Uninstaller", "Failed to remove " + app.packageName + " from packages.xml");
                return success;
            }
        }
        success = true;
        Logger.debug("SDM:Uninstaller", "Uninstall done:" + app.packageName);

        return success;
    }

    private boolean removeFromPackagesXml(String packageName) throws IOException, ParserConfigurationException, TransformerException, SAXException {
        boolean success = false;

        File app;
        // /dbdata/system/packages.xml is used when it exists; otherwise the file is taken from
        // SDMContext.getDataDirectory() plus /system/packages.xml.
        File packagesXml = new File("/dbdata/system/packages.xml");
        if (packagesXml.exists()) {
            app = new File("/dbdata/system/packages.xml");
        } else {
            app = new File(SDMContext.getDataDirectory() + "/system/packages.xml");
        }
        PackageFilePermissions permissions = new PackageFilePermissions(sdm, app);
        if (app.exists()) {

            // loadPermissions runs only when the file cannot be read. applyPermissions runs right
            // after the parse, whether or not it worked, and before anything is written.
            if (!app.canRead()) {
                permissions.loadPermissions();
            }

            // Turns off external general and parameter entity expansion. If the first setFeature
            // throws, the second is skipped and parsing uses the parser's defaults.
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            try {
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException ignored) {
                // the platform parser does not support these features
            }
            Document document;
            try {
                DocumentBuilder builder = factory.newDocumentBuilder();
                document = builder.parse(app);
            } finally {
                permissions.applyPermissions();
            }
            Element root = document.getDocumentElement();

            // Only the root's direct children are scanned, and the first package element whose
            // name attribute equals packageName is taken; nested elements are never searched.
            NodeList childs = root.getChildNodes();
            Element pkg = null;

            for (int i = 0; i < childs.getLength(); i++) {
                if (childs.item(i) != null) {
                    if (childs.item(i).getNodeName().equals("package")) {
                        Element node = (Element) childs.item(i);
                        if (node.getAttribute("name").equals(packageName)) {
                            Logger.verbose("SDM:Uninstaller", "Found pkg: " + packageName);
                            pkg = node;
                            break;
                        }
                    }
                } else {
                    // A null child ends the whole removal with false.
                    return success;
                }
            }

            if (pkg != null) {
                root.removeChild(pkg);
                // The edited document is first written to packages.xml.temp in the cache dir. A
                // shell, running as root when the device is rooted, then moves it over the
                // original and sets mode 664 and owner 1000.1000.
                String outputPath = sdm.getCacheDir().getAbsolutePath() + "/packages.xml.temp";
                javax.xml.transform.TransformerFactory transformerFactory = javax.xml.transform.TransformerFactory.newInstance();
                javax.xml.transform.Transformer transformer = transformerFactory.newTransformer();
                StreamResult result = new StreamResult(new File(outputPath));
                DOMSource source = new DOMSource(document);
                transformer.transform(source, result);

                ShellBuilder shellBuilder = new ShellBuilder();
                shellBuilder.setRoot(sdm.getRootStatus().isRooted());
                shellBuilder.setDebug(SDMContext.isTierTwo());
                shellBuilder.addVariable("BUSYBOX", sdm.getSecondaryPath());
                shellBuilder.addCommand("$BUSYBOX mv " + ShellUtils.escape(outputPath) + " " + ShellUtils.escape(app.getAbsolutePath()));
                shellBuilder.addCommand("$BUSYBOX chmod 664 " + ShellUtils.escape(app.getAbsolutePath()));
                shellBuilder.addCommand("$BUSYBOX chown" + " 1000.1000 " + ShellUtils.escape(app.getAbsolutePath()));
                StaticShell staticShell = shellBuilder.build();
                staticShell.execute();
                // Only an exit code of 0 returns true. A missing packages.xml or a package not
                // found in it also ends with false.
                if (staticShell.executor.exitCode == 0) {
                    Logger.debug("SDM:Uninstaller", "Exchange succesfull");
                    success = true;
                } else {
                    Logger.warn("SDM:Uninstaller", "Error during packages.xml exchange");
                }
            } else {
                Logger.warn("SDM:Uninstaller", "package to remove from xml was not found");
            }
        }
        return success;
    }

    public final boolean clearData(AppEntry app) {
        boolean success = false;
        // An entry that is no longer installed returns false without killing or clearing anything.
        if (!sdm.getContextHelper().isPackageInstalled(app.packageName)) {
            Logger.warn("SDM:Uninstaller", "Trying to clear app that is no longer installed");
        } else {
            ProcessKiller.killProcess(app.packageName, sdm.context);

            List<String> output = new ArrayList<String>();
            List<String> errors = new ArrayList<String>();
            StaticShell staticShell;
            try {
                ShellBuilder shellBuilder = new ShellBuilder();
                RootInfo rootStatus = sdm.getRootStatus();
                shellBuilder.setRoot(rootStatus.isRooted());
                shellBuilder.setOutputLines(output);
                shellBuilder.setErrorLines(errors);
                shellBuilder.setTimeout(30 * 1000);
                shellBuilder.addCommand(ShellUtils.getCommandPrefix() + " pm clear " + ShellUtils.escape(app.packageName));
                staticShell = shellBuilder.build();
                staticShell.execute();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // stdout and stderr are merged, and any line containing Success or success makes the
            // result true. If execute threw, the lists may hold no such line and the result stays
            // false.
            List<String> et = new ArrayList<String>();
            et.addAll(output);
            et.addAll(errors);
            for (String st : et) {
                if (st.contains("Success") || st.contains("success")) success = true;
            }
            if (success) {
                DeleterManager deleter = null;
                try {
                    deleter = new DeleterManager(sdm);
                    // dataDir is looked up so that the APK pass skips a file whose path equals it;
                    // the data file pass deletes without that check.
                    PackageInfo pi = sdm.getContextHelper().getPackageInfo(app.packageName, 0);
                    for (AppFile aAppFile : app.apkFiles) {
                        if (aAppFile.storageStats != null) {
                            if (!aAppFile.storageStats.file.getAbsolutePath().equals(pi.applicationInfo.dataDir)) {
                                deleter.delete(aAppFile.storageStats, true);
                            }
                        }
                    }
                    for (AppFile aAppFile : app.dataFiles) {
                        if (aAppFile.storageStats != null) {
                            deleter.delete(aAppFile.storageStats, true);
                        }
                    }
                } catch (InterruptedException | java.io.IOException |
                        PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    if (deleter != null) deleter.cancelAll();
                }
            }
            if (success) {
                Logger.debug("SDM:Uninstaller", "Successfully cleared " + app.label);
            } else {
                Logger.debug("SDM:Uninstaller", "Failed to clear " + app.label);
            }
        }
        return success;
    }
}
