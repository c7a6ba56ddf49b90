/*
 * Enables or disables a single component of an app by running the pm tool through a shell, as root
 * when the device reports root. Output and error lines are collected into one list. The result is
 * true only when a line names the requested new state. On Lollipop and newer, the command goes
 * through the root info's CommandWrapper with the system_app context label; older versions run it
 * directly.
 */
package eu.lorvebex.sdm.appcontrol;

import eu.lorvebex.sdm.SDMContext;
import eu.lorvebex.sdm.tools.AndroidVersion;
import eu.lorvebex.sdm.tools.Logger;
import eu.lorvebex.sdm.tools.shell2.CommandWrapper;
import eu.lorvebex.sdm.tools.shell2.RootInfo;
import eu.lorvebex.sdm.tools.shell.ShellUtils;
import eu.lorvebex.sdm.tools.shell.ShellBuilder;
import eu.lorvebex.sdm.tools.shell.StaticShell;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ComponentToggler {
    private SDMContext context;

    public ComponentToggler(SDMContext context) {
        this.context = context;
    }

    public final boolean setComponentEnabled(AppEntry app, String cmp, boolean enable) {
        boolean ret = false;
        List result = new ArrayList();
        RootInfo rootinfo = context.getRootInfo();
        ShellBuilder builder = new ShellBuilder();
        builder.setRoot(rootinfo.isRooted());
        builder.setOutputLines(result);
        builder.setErrorLines(result);
        // The shell gets 30,000 ms to finish.
        builder.setTimeout(30000L);
        // pm names a component as package/class, for example com.example/.Receiver; quoting keeps
        // it a single shell argument.
        String componentName = app.packageName + "/" + cmp;
        CommandWrapper cw = rootinfo.wrapper;
        if (enable) {
            if (AndroidVersion.isLollipopOrNewer()) {
                builder.addCommand(cw.buildCommand("u:r:system_app:s0",
                        ShellUtils.getBinary() + " pm enable " + ShellUtils.quote(componentName)));
            } else {
                builder.addCommand(
                        ShellUtils.getBinary() + " pm enable " + ShellUtils.quote(componentName));
            }
            Logger.debug("SDM:ComponentDisabler", "Enabling "+componentName);
        } else {
            if (AndroidVersion.isLollipopOrNewer()) {
                builder.addCommand(cw.buildCommand("u:r:system_app:s0",
                        ShellUtils.getBinary() + " pm disable " + ShellUtils.quote(componentName)));
            } else {
                builder.addCommand(
                        ShellUtils.getBinary() + " pm disable " + ShellUtils.quote(componentName));
            }
            Logger.debug("SDM:ComponentDisabler", "Disabling "+componentName);
        }
        StaticShell staticshell = builder.build();
        // A failure is printed, not thrown, and the result then comes only from whatever lines
        // reached result.
        try {
            staticshell.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Stops at the first line naming the requested state. When disabling, a line containing
        // "disabled" returns true; a line containing only "enabled" is passed over.
        for (String line : (List<String>) result) {
            Logger.debug("SDM:ComponentDisabler", line);
            if (line.contains("disabled") && !enable) {
                ret = true;
                break;
            }
            if (line.contains("enabled") && enable) {
                ret = true;
                break;
            }
        }
        return ret;
    }
}
