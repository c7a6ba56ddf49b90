/*
 * Wraps the command in su --context, single-quoting it and taking stdin from /dev/null.
 */
package eu.lorvebex.sdm.tools.shell2;

final class SuCommandWrapper implements CommandWrapper {
    @Override
    public final String buildCommand(String context, String command) {
        // Each ' becomes '\'' inside the quotes, e.g. it's turns into 'it'\''s'.
        return "su --context " + context + " -c '" + command.replace("'", "'\\''") + "' < /dev/null";
    }
}
