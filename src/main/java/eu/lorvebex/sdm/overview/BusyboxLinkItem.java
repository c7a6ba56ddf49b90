package eu.lorvebex.sdm.overview;

import android.support.v7.a.f;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Busybox or sqlite3 binary entry (type, path, version, date). A tap on the icon shows its details.
 */
public final class BusyboxLinkItem extends OverviewItem {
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
