package eu.lorvebex.sdm.tools.shell.exec;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Settings for an interactive Shell; build() hands them to a new, unopened Shell.
 */
public final class ShellOptions {
    boolean rootMode;
    boolean debug;
    /**
     * Callbacks get 0 for every finished block, whatever its exit code.
     */
    public boolean ignoreExitCode;
    final Map<String, String> environment = new LinkedHashMap<>();

    public final void setRoot(boolean root) {
        this.rootMode = root;
    }

    public final void setUseRoot(boolean root) {
        setRoot(root);
    }

    /**
     * Debug flag: commands and exit codes are logged.
     */
    public final void setTierTwo(boolean debug) {
        this.debug = debug;
    }

    public final void setRootRequired(boolean debug) {
        setTierTwo(debug);
    }

    public final void addVariable(String name, String value) {
        this.environment.put(name, value);
    }

    public final void setVariable(String name, String value) {
        addVariable(name, value);
    }

    public final Shell build() {
        return new Shell(this);
    }

    public final Shell createShell() {
        return build();
    }
}
