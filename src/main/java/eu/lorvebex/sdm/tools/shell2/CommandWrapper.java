/*
 * Turns a command and a context string into the command line to run.
 */
package eu.lorvebex.sdm.tools.shell2;

public interface CommandWrapper {
    String buildCommand(String context, String command);
}
