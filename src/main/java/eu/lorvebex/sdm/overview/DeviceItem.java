/*
 * Device entry of the overview list: binding the icon attaches an OverviewClickListener built from
 * this item and the given activity, while title and summary binding leave their views unchanged.
 */
package eu.lorvebex.sdm.overview;

import android.support.v7.a.f;
import android.widget.ImageView;
import android.widget.TextView;

public final class DeviceItem extends OverviewItem {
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
