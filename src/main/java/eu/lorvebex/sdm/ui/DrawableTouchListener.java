package eu.lorvebex.sdm.ui;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Calls onDrawableClicked when ACTION_DOWN lands on the chosen compound drawable of the TextView.
 */
public abstract class DrawableTouchListener implements View.OnTouchListener {

    /**
     * Side of the drawable, one of the {@link DrawableSide} constants.
     */
    private final int drawableSide;

    /**
     * The threshold of area around the drawable that can handle touch events.
     */
    private int threshold = 10;

    /**
     * TextView where the drawable is in.
     */
    private TextView textView;

    public DrawableTouchListener(TextView textView, int drawableSide) {
        this.drawableSide = drawableSide;
        this.textView = textView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // return false by default
        boolean result = false;

        // get drawable for the target side
        Drawable[] drawables = textView.getCompoundDrawables();
        Drawable drawable = null;

        // getCompoundDrawables returns left, top, right, bottom. drawableSide is 1-based, and the
        // switch map turns it into that index plus one.
        if (drawables != null && drawables.length == 4) {
            switch (DrawableSideSwitchMap.SIDE_CASES[drawableSide - 1]) {
                case 1:
                    drawable = drawables[0];
                    break;
                case 2:
                    drawable = drawables[1];
                    break;
                case 3:
                    drawable = drawables[2];
                    break;
                case 4:
                    drawable = drawables[3];
                    break;
                default:
                    break;
            }
        }

        // only action down
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (drawable != null) {
                // check touch position for the chosen side
                int x = (int) event.getX();
                int y = (int) event.getY();

                // get bounds of the drawable
                Rect bounds = drawable.getBounds();

                // check
                int side = DrawableSideSwitchMap.SIDE_CASES[drawableSide - 1];
                boolean hit;
                if (side == 1) {
                    hit = x >= (v.getPaddingLeft() - threshold) && x <= (v.getPaddingLeft() + bounds.width() + threshold)
                            && y >= (v.getPaddingTop() - threshold) && y <= ((v.getHeight() - v.getPaddingBottom()) + threshold);
                } else if (side == 2) {
                    hit = x >= (v.getPaddingLeft() - threshold) && x <= ((v.getWidth() - v.getPaddingRight()) + threshold)
                            && y >= (v.getPaddingTop() - threshold) && y <= (v.getPaddingTop() + bounds.height() + threshold);
                } else if (side == 4) {
                    hit = x >= (v.getPaddingLeft() - threshold) && x <= ((v.getWidth() - v.getPaddingRight()) + threshold)
                            && y >= (v.getHeight() - v.getPaddingBottom() - bounds.height() - threshold)
                            && y <= ((v.getHeight() - v.getPaddingBottom()) + threshold);
                } else {
                    hit = x >= (v.getWidth() - bounds.width() - threshold) && x <= (v.getWidth() - v.getPaddingRight() + threshold)
                            && y >= (v.getPaddingTop() - threshold) && y <= ((v.getHeight() - v.getPaddingBottom()) + threshold);
                }
                if (hit) {
                    result = onDrawableClicked();
                }
            }
        }
        return result;
    }

    /**
     * Abstract method to be overridden if drawable got clicked.
     *
     * @return if event is consumed
     */
    public abstract boolean onDrawableClicked();

}
