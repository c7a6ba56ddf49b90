package eu.lorvebex.sdm.tools.sqlite;

/**
 * A binary found by an installer. For UNAVAILABLE, location, path and version are null.
 */
public final class StoragePath {
    public final BinaryType type;
    public final BinaryLocation location;
    public final String path;
    public final String version;

    public StoragePath(BinaryType type, BinaryLocation location, String path, String version) {
        this.type = type;
        this.location = location;
        this.path = path;
        this.version = version;
    }
}
