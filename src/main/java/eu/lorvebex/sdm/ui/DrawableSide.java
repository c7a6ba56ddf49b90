package eu.lorvebex.sdm.ui;

/**
 * The sides of a TextView's compound drawables, 1-based in getCompoundDrawables order, as
 * DrawableTouchListener takes them.
 */
public final class DrawableSide {
    public static final int LEFT = 1;
    public static final int TOP = 2;
    public static final int RIGHT = 3;
    public static final int BOTTOM = 4;

    static int[] values() {
        return new int[]{LEFT, TOP, RIGHT, BOTTOM};
    }
}
