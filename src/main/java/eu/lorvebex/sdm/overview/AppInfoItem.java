package eu.lorvebex.sdm.overview;

import android.support.v7.a.f;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * App entry (version, unlocker state). A tap on the icon shows its details.
 */
public final class AppInfoItem extends OverviewItem {
    @Override
    public final void bindIcon(f activity, ImageView v) {
        v.setOnClickListener(new OverviewClickListener(this, activity));
    }

    @Override
    public final void bindTitle(f activity, TextView v) {
    }

    @Override
    public final void bindSummary(f activity, TextView v) {
    }
}
