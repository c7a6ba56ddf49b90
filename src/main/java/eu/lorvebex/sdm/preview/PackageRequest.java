package eu.lorvebex.sdm.preview;

/**
 * Launcher icon of an installed package.
 */
public final class PackageRequest extends PreviewRequest {
    public final String packageName;

    public PackageRequest(String packageName, String key) {
        super(key);
        this.packageName = packageName;
    }
}
