/*
 * Mutable shell settings, package-private so the builder writes them directly; delay starts at 100
 * milliseconds and commands at an empty list.
 */
package eu.lorvebex.sdm.tools.shell;

import eu.lorvebex.sdm.tools.shell.BaseShellConfig;

import java.util.ArrayList;
import java.util.List;

public final class ShellConfig extends BaseShellConfig {
    List commands;
    long delay = 0x64L;
    List errorLines;
    List outputLines;

    public ShellConfig() {
        this.commands = new ArrayList();
    }
}
