package eu.lorvebex.sdm.tools.shell2;

/**
 * What "su --version" told: type, version and binary name (null when nothing matched), and the
 * raw output.
 */
public final class SuBinary {
    public final SuBinaryType type;
    public final String version;
    public final String path;
    public final String raw;

    public SuBinary(SuBinaryType type, String version, String path, String raw) {
        this.type = type;
        this.version = version;
        this.path = path;
        this.raw = raw;
    }
}
