/*
 * Fluent builder that fills one ShellConfig and turns it into a StaticShell; each setter returns
 * the builder so calls chain. The config is created once in the constructor and every build hands
 * that same object on by reference. Later edits to the command list, through addCommand,
 * clearCommands or the list from getCommands, therefore reach shells that were already built.
 */
package eu.lorvebex.sdm.tools.shell;

import eu.lorvebex.sdm.tools.shell.BaseShellBuilder;

import java.util.List;

public final class ShellBuilder extends BaseShellBuilder<ShellBuilder> {
    public ShellBuilder() {
        super(new ShellConfig());
    }

    public final ShellBuilder setErrorLines(List errorLines) {
        ((ShellConfig) super.getConfig()).errorLines = errorLines;
        return this;
    }

    public final ShellBuilder setOutputLines(List outputLines) {
        ((ShellConfig) super.getConfig()).outputLines = outputLines;
        return this;
    }

    public final ShellBuilder addCommand(String command) {
        ((ShellConfig) super.getConfig()).commands.add(command);
        return this;
    }

    public final List getCommands() {
        return ((ShellConfig) super.getConfig()).commands;
    }

    public final ShellBuilder clearCommands() {
        ((ShellConfig) super.getConfig()).commands.clear();
        return this;
    }

    public final StaticShell build() {
        return new StaticShell((ShellConfig) super.getConfig());
    }
}
