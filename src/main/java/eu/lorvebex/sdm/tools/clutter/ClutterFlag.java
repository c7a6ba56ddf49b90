/*
 * Marker flags as written in the database's flags attribute; fromKey maps a key back by exact,
 * case-sensitive match and throws IllegalArgumentException for any other string, null included.
 */
package eu.lorvebex.sdm.tools.clutter;

public enum ClutterFlag {
    KEEPER("keeper"), COMMON("common"), CUSTODIAN("custodian");

    private final String key;
    ClutterFlag(String key) {
        this.key = key;
    }

    public static ClutterFlag fromKey(String key) {
        for (ClutterFlag flag : values()) {
            if (flag.key.equals(key)) {
                return flag;
            }
        }
        throw new IllegalArgumentException("Unknown (Clutter) Flag: " + key);
    }
}
