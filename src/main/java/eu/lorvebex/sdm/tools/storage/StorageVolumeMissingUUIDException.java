/*
 * Unchecked exception that only passes its message to RuntimeException.
 */
package eu.lorvebex.sdm.tools.storage;

public class StorageVolumeMissingUUIDException extends RuntimeException {
    public StorageVolumeMissingUUIDException(String exception) {
        super(exception);
    }
}
