/*
 * Freezes or unfreezes an app by running `pm disable-user`, `pm disable` or `pm enable` in a shell
 * and reading which state word the command prints. When the printed state contradicts the request,
 * it falls back to editing the package's `enabled` attribute in `packages.xml` and moving the
 * rewritten file into place, which only takes effect after a reboot. `changeFrozenState` is the
 * entry point, `queryPackageState` runs the command, and `forceFrost` does the file edit,
 * borrowing `PackageFilePermissions` to read the file when it is unreadable. Callers get `OK`,
 * `REBOOT` or `ERROR`, and the `AppItem`'s enabled flag follows the state `pm` reported.
 */
package eu.lorvebex.sdm.appcontrol;

import android.os.Build;

import eu.lorvebex.sdm.SDMContext;
import eu.lorvebex.sdm.tools.AndroidVersion;
import eu.lorvebex.sdm.tools.Logger;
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
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public final class PackageFreezer {
    /**
     * These values are only compared with `equals` against what `queryPackageState` returns.
     */
    private final String STATE_DISABLED_USER = "DISABLED_USER";
    private final String STATE_DISABLED = "DISABLED";
    private final String STATE_ENABLED = "ENABLED";
    private final String STATE_DEFAULT = "DEFAULT";
    private final String STATE_UNKNOWN = "UNKNOWN_STATE";
    private SDMContext environment;

    public PackageFreezer(SDMContext context) {
        environment = context;
    }

    /**
     * `newState` true means freeze. For example, a freeze request whose output contains
     * `disabled-user` yields `DISABLED_USER`, disables the item and returns `OK`. An unfreeze
     * request where `pm` still reports `disabled` triggers `forceFrost` and returns `REBOOT` if
     * the file exchange exited with code 0.
     */
    public final String changeFrozenState(AppItem item, boolean newState) {
        String condition;
        String pkg = item.getPackageName();
        String query_state = queryPackageState(pkg, newState);

        if (query_state.equals(STATE_DISABLED) || query_state.equals(STATE_DISABLED_USER)) {
            if (newState) {
                item.setEnabled(false);
                Logger.debug("SDM:Freezer", "Successfully frozen " + item.getLabel());
                condition = "OK";
            } else {
                // The item is marked from the state `pm` reported, not from the request, so it
                // stays disabled here.
                item.setEnabled(false);
                Logger.warn("SDM:Freezer", "Could not DEfreeze " + item.getLabel());
                try {
                    // A false return from forceFrost yields "ERROR", just like an exception.
                    if (forceFrost(pkg, newState)) {
                        Logger.debug("SDM:Freezer", "Tried forcing DEfreeze, please reboot");
                        condition = "REBOOT";
                    } else {
                        condition = "ERROR";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    condition = "ERROR";
                }
            }
        } else if (query_state.equals(STATE_ENABLED)) {
            if (newState) {
                item.setEnabled(true);
                Logger.warn("SDM:Freezer", "Could not freeze " + item.getLabel());
                try {
                    if (forceFrost(pkg, newState)) {
                        Logger.debug("SDM:Freezer", "Tried forcing freeze, please reboot");
                        condition = "REBOOT";
                    } else {
                        condition = "ERROR";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    condition = "ERROR";
                }
            } else {
                item.setEnabled(true);
                Logger.debug("SDM:Freezer", "Successfully DEfrosted " + item.getLabel());
                condition = "OK";
            }
        } else {
            // `DEFAULT` and `UNKNOWN_STATE` end here, so no file-based fallback is attempted for
            // them.
            condition = "ERROR";
        }
        return condition;
    }

    /**
     * `newState` only selects which command to run. Standard output and error are collected into
     * the same list, so a state word on either stream is seen.
     */
    private String queryPackageState(String pkg, boolean newState) {
        String condition;
        List<String> lines = new ArrayList<String>();

        RootInfo ri = environment.getRootStatus();
        ShellBuilder builder = new ShellBuilder();
        builder.setUseRoot(ri.isRooted());
        builder.setErrorLines(lines);
        builder.setOutputLines(lines);
        // 30 seconds.
        builder.setTimeout(30000L);

        String action;
        if (newState) {
            // On Lollipop and newer, the command is wrapped through the root info's wrapper with
            // the SELinux context `u:r:system_app:s0`. ICS up to Lollipop uses `disable-user`
            // directly, and older versions use plain `disable`.
            if (AndroidVersion.isLollipopOrNewer()) {
                action = " pm disable-user ";
                builder.addCommand(ri.wrapper.buildCommand("u:r:system_app:s0", ShellUtils.getShellPath() + action + ShellUtils.quote(pkg)));
                Logger.debug("SDM:Freezer", "Trying to freeze " + pkg + " , Lollipop-Style");
            } else if (AndroidVersion.isIcs()) {
                action = " pm disable-user ";
                builder.addCommand(ShellUtils.getShellPath() + action + ShellUtils.quote(pkg));
                Logger.debug("SDM:Freezer", "Trying to freeze " + pkg + " , ICS-Style");
            } else {
                action = " pm disable ";
                builder.addCommand(ShellUtils.getShellPath() + action + ShellUtils.quote(pkg));
                Logger.debug("SDM:Freezer", "Trying to freeze " + pkg);
            }
        } else {
            action = " pm enable ";
            // Enabling uses the same `pm enable` action on every version and only differs in
            // whether the Lollipop wrapper is applied.
            if (AndroidVersion.isLollipopOrNewer()) {
                builder.addCommand(ri.wrapper.buildCommand("u:r:system_app:s0", ShellUtils.getShellPath() + action + ShellUtils.quote(pkg)));
                Logger.debug("SDM:Freezer", "Trying to unfreeze " + pkg + " , Lollipop-Style");
            } else {
                builder.addCommand(ShellUtils.getShellPath() + action + ShellUtils.quote(pkg));
                Logger.debug("SDM:Freezer", "Trying to unfreeze " + pkg);
            }
        }

        StaticShell shell = builder.build();

        try {
            shell.execute();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        // The first line containing a keyword decides the result. `disabled-user` is tested inside
        // the `disabled` branch because it also contains `disabled`.
        for (String line : lines) {
            Logger.debug("SDM:Freezer", line);
            if (line.contains("disabled")) {
                if (line.contains("disabled-user"))
                    condition = STATE_DISABLED_USER;
                else
                    condition = STATE_DISABLED;
                return condition;
            } else if (line.contains("enabled")) {
                condition = STATE_ENABLED;
                return condition;
            } else if (line.contains("default")) {
                condition = STATE_DEFAULT;
                return condition;
            }
        }
        // This is also the result when `execute` threw and nothing was collected.
        condition = STATE_UNKNOWN;
        return condition;
    }

    @SuppressWarnings("ConstantConditions")
    private boolean forceFrost(String pkg, boolean newState) throws IOException, ParserConfigurationException, TransformerException, SAXException {
	/* Rough overview
     * 1.) Use TransformerAPI to change the enabled attribute of the package we need
	 * 2.) Create temporary package.xml
	 * 3.) Exchange the two packages.xml
	 * 4.) Reboot device to take effect
	 */
        Logger.debug("SDM:Freezer", "Trying forceFrost");
        File packages_file;
        // The `/dbdata` location wins whenever it exists; otherwise the path is built from the
        // data directory.
        if (new File("/dbdata/system/packages.xml").exists()) {
            packages_file = new File("/dbdata/system/packages.xml");
            if (SDMContext.isTierOne()) {
                Logger.debug("SDM:Freezer", "Package file found in Samsung " + "/dbdata/" + " location");
            }
        } else {
            packages_file = new File(SDMContext.getDataDirectory() + "/system/packages.xml");
            Logger.debug("SDM:Freezer", "Package file found in usual " + "/data/" + " location");
        }
        PackageFilePermissions pps = new PackageFilePermissions(environment, packages_file);
        boolean success_main = false;
        Element packagToFreeze = null;

        if (packages_file.exists()) {
            //Step 1: Use TransformerAPI to change the enabled attribute of the package we need
            if (!packages_file.canRead()) {
                pps.loadPermissions();
            }
            Document document;
            try {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();
                document = db.parse(packages_file);
                Element root = document.getDocumentElement();
                NodeList packages = root.getChildNodes();
                for (int i = 0; i < packages.getLength(); i++) {
                    // A null child stops the search and returns false, before the `finally`
                    // restores the permissions.
                    if (packages.item(i) == null) {
                        //abort without success
                        return success_main;
                    } else {
                        // Only direct children of the root named `package` are checked, and the
                        // first whose `name` attribute equals `pkg` is used.
                        if (packages.item(i).getNodeName().equals("package")) {
                            Element candidate = (Element) packages.item(i);
                            if (candidate.getAttribute("name").equals(pkg)) {
                                packagToFreeze = candidate;
                                Logger.debug("SDM:Freezer", "Found pkg: " + pkg);
                                break;
                            }
                        }
                    }
                }
            } finally {
                // This runs whether parsing succeeded or threw, so the file's mode is restored
                // before any exception propagates.
                pps.applyPermissions();
            }
            if (packagToFreeze != null) {
                //Step 2: Create temporary package.xml
                Logger.debug("SDM:Freezer", "Current enabled state: " + packagToFreeze.getAttribute("enabled"));
                // From ICS on, the attribute holds an integer matching `PackageManager`'s
                // `COMPONENT_ENABLED_STATE_DISABLED_USER` (3) and
                // `COMPONENT_ENABLED_STATE_ENABLED` (1). Older versions store `false` or `true`.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    if (newState)
                        packagToFreeze.setAttribute("enabled", "3");
                    else
                        packagToFreeze.setAttribute("enabled", "1");
                } else {
                    if (newState)
                        packagToFreeze.setAttribute("enabled", "false");
                    else
                        packagToFreeze.setAttribute("enabled", "true");
                }
                Logger.debug("SDM:Freezer", "New enabled state: " + packagToFreeze.getAttribute("enabled"));
                // The modified DOM is serialized into the app's cache directory first, because it
                // is moved over the original only by the shell.
                String temp_location = environment.getCacheDir().getAbsolutePath() + "/packages.xml.temp";
                Transformer transformer = TransformerFactory.newInstance().newTransformer();
                StreamResult result = new StreamResult(new File(temp_location));
                transformer.transform(new DOMSource(document), result);
                Logger.debug("SDM:Freezer", "New packages.xml written, exchanging now...");
                ShellBuilder builder = new ShellBuilder();
                builder.setUseRoot(environment.getRootStatus().isRooted());
                builder.addBinary("BUSYBOX", environment.getSecondaryPath());
                // After the move, the file is given mode 660 and owner and group 1000, Android's
                // system user, under root when available.
                builder.addCommand("$BUSYBOX mv " + ShellUtils.quote(temp_location) + " " + ShellUtils.quote(packages_file.getAbsolutePath()));

                builder.addCommand("$BUSYBOX chmod 660 " + ShellUtils.quote(packages_file.getAbsolutePath()));
                builder.addCommand("$BUSYBOX chown 1000.1000 " + ShellUtils.quote(packages_file.getAbsolutePath()));

                StaticShell shell = builder.build();
                shell.execute();
                //Step 3: Exchange the two packages.xml
                if (shell.executor.exitCode == 0) {
                    success_main = true;
                    if (SDMContext.isTierOne()) {
                        Logger.debug("SDM:Freezer", "Exchange succesfull");
                    }
                    //Step 4: Reboot device to take effect (no code, has to be called from managing class)
                } else {
                    Logger.warn("SDM:Freezer", "Error during packages.xml exchange");
                }
            } else {
                Logger.warn("SDM:Freezer", "Package to forceFrost not found");
            }
        } else {
            Logger.warn("SDM:Freezer", "ABORT, packagefile not found");
        }
        // Returns false when the file is missing, the package is absent, a null child was met or
        // the exit code was nonzero. Parser, transformer and I/O exceptions propagate instead, and
        // `changeFrozenState` turns them into `ERROR`.
        return success_main;
    }
}
