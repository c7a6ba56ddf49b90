/*
 * Holds one package name and its markers, kept in one list per location type.
 */
package eu.lorvebex.sdm.tools.hiddencache;

import java.util.HashMap;

public final class AppEntry {
    final String packageName;
    public final HashMap markers = new HashMap();

    public AppEntry(String packageName) {
        this.packageName = packageName;
    }
}
