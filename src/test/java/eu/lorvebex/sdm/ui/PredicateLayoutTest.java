/*
 * Lays out three fixed-size boxes in a PredicateLayout exactly 100 px wide with unbounded height.
 * It checks that a box moves to a new line once it no longer fits, and that the measured height
 * adds up the lines.
 */
package eu.lorvebex.sdm.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PredicateLayoutTest {
    static final class Box extends View {
        Box(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The box always measures 40 by 10 whatever the specs are, so the expected positions
            // do not depend on View's default measuring.
            setMeasuredDimension(40, 10);
        }
    }

    @Test
    public void childrenWrapToANewLineWhenTheyNoLongerFit() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PredicateLayout layout = new PredicateLayout(activity, null);
        View[] boxes = new View[3];
        for (int i = 0; i < 3; i++) {
            boxes[i] = new Box(activity);
            // The tag views' params: 2 px after each, no extra line gap.
            layout.addView(boxes[i], new ViewGroup.LayoutParams(2, 0));
        }
        layout.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        layout.layout(0, 0, 100, layout.getMeasuredHeight());
        // Traced: box 0 takes 0 to 40, then the 2 px gap, then box 1 takes 42 to 82. Box 2 would
        // end at 84+40=124, which is more than 100, so it starts a second line at top 10, giving a
        // height of 10+10=20.
        assertEquals(20, layout.getMeasuredHeight());
        assertEquals(42, boxes[1].getLeft());
        assertEquals(0, boxes[1].getTop());
        assertEquals(0, boxes[2].getLeft());
        assertEquals(10, boxes[2].getTop());
    }
}
