/*
 * Returns the command unchanged; RootChecker picks it for any non-SuperSU su.
 */
package eu.lorvebex.sdm.tools.shell2;

final class PlainCommandWrapper implements CommandWrapper {
    @Override
    public final String buildCommand(String context, String command) {
        return command;
    }
}
