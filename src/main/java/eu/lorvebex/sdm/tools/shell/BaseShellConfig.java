package eu.lorvebex.sdm.tools.shell;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Settings shared by every StaticShell: su or sh, verbose kill logging, timeout in ms (0 waits
 * without limit), variables written before the commands, and line listeners.
 */
public abstract class BaseShellConfig {
    boolean rootMode;
    boolean killWithRoot;
    long timeout;
    final Map environment = new LinkedHashMap();
    OutputListener outputListener;
    OutputListener errorListener;
}
