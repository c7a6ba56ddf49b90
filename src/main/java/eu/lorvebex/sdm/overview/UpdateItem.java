/*
 * Overview entry announcing an update. Clicking its icon opens its first detail through
 * UpdateClickListener, its title is tinted with the accent colour, and its summary binding leaves
 * the view unchanged.
 */
package eu.lorvebex.sdm.overview;

import android.support.v7.a.f;
import android.widget.ImageView;
import android.widget.TextView;

import com.sdshendu.qinglsaiogi.R;

public final class UpdateItem extends OverviewItem {
    @Override
    public final void bindIcon(f activity, ImageView v) {
        v.setOnClickListener(new UpdateClickListener(this, activity));
    }

    @Override
    public final void bindTitle(f activity, TextView v) {
        v.setTextColor(activity.getResources().getColor(R.color.accent_default));
    }

    @Override
    public final void bindSummary(f activity, TextView v) {
    }
}
