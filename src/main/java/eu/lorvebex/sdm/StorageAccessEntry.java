/*
 * Pairs a storage volume with the name shown for it in the access list.
 */
package eu.lorvebex.sdm;

import eu.lorvebex.sdm.tools.storage.StorageVolume;

final class StorageAccessEntry {
    StorageVolume volume;
    String name;
}
