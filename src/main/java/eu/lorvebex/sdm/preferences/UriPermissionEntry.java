/*
 * Pairs a persisted UriPermission with the local File it maps to, which may be null when there is
 * no mapping.
 */
package eu.lorvebex.sdm.preferences;

import android.content.UriPermission;

import java.io.File;

final class UriPermissionEntry {
    final File file;
    final UriPermission uriPermission;

    UriPermissionEntry(UriPermission uriPermission, File file) {
        super();
        this.uriPermission = uriPermission;
        this.file = file;
    }
}
