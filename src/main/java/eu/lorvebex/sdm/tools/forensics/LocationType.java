package eu.lorvebex.sdm.tools.forensics;

/**
 * Kind of storage root a path lies under. The key is the "loc" attribute used in clutterDB.xml and
 * HCDB.xml.
 */
public enum LocationType {
    SDCARD("sdcard"),
    PUBLIC_DATA("public_data"),
    PRIVATE_DATA("private_data"),
    PUBLIC_OBB("public_obb"),
    APP_APP("app_app"),
    APP_ASEC("app_asec"),
    APP_LIB("app_lib"),
    DALVIK_DEX("dalvik_dex"),
    DALVIK_PROFILE("dalvik_profile"),
    UNKNOWN("unknown");

    private final String key;

    LocationType(String key) {
        this.key = key;
    }

    public static LocationType fromKey(String key) {
        for (LocationType type : values()) {
            if (type.key.equals(key)) {
                return type;
            }
        }
        throw new IllegalArgumentException("Unknown LocationType: " + key);
    }
}
