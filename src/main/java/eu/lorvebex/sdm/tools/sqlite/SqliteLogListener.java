/*
 * Forwards each output line it receives to the warning log under the sqlite installer's tag;
 * checkCompatibility attaches it to its probe shell.
 */
package eu.lorvebex.sdm.tools.sqlite;

import eu.lorvebex.sdm.tools.Logger;
import eu.lorvebex.sdm.tools.shell.OutputListener;

final class SqliteLogListener implements OutputListener {
    final SqliteInstaller installer;

    SqliteLogListener(SqliteInstaller installer) {
        this.installer = installer;
    }

    @Override
    public final void onOutput(String line) {
        Logger.warn("SDM:SqliteInstaller", line);
    }
}
