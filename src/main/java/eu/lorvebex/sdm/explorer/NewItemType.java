/*
 * Integer codes for the kind of item to create: FOLDER is 1 and FILE is 2.
 */
package eu.lorvebex.sdm.explorer;

public final class NewItemType {
    public static final int FOLDER;
    public static final int FILE;
    private static final int[] VALUES;

    static {
        FOLDER = 1;
        FILE = 2;
        VALUES = new int[]{FOLDER, FILE};
    }

    protected NewItemType() {
    }
}
