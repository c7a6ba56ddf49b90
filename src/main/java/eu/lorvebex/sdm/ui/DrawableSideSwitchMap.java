/*
 * Each DrawableSide constant minus one indexes this table; a side whose constant is missing at
 * runtime keeps 0, which the switch in DrawableTouchListener sends to its default branch, so no
 * drawable is chosen.
 */
package eu.lorvebex.sdm.ui;

// Maps each DrawableSide constant to the case used by DrawableTouchListener
final class DrawableSideSwitchMap {
    static final int[] SIDE_CASES = new int[DrawableSide.values().length];

    static {
        try {
            SIDE_CASES[DrawableSide.LEFT - 1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            SIDE_CASES[DrawableSide.TOP - 1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            SIDE_CASES[DrawableSide.RIGHT - 1] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            SIDE_CASES[DrawableSide.BOTTOM - 1] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
