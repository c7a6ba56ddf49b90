package eu.lorvebex.sdm.overview;

import android.support.v7.a.f;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One overview row: icon, title and summary as OverviewWorker fills them; details are the lines a
 * click on the icon shows, unless the row binds its views otherwise.
 */
public abstract class OverviewItem {
    int icon;
    String title;
    String summary;
    final ArrayList details = new ArrayList();

    public void bindIcon(f activity, ImageView v) {
        v.setOnClickListener(new OverviewClickListener(this, activity));
    }

    public void bindTitle(f activity, TextView v) {
    }

    public void bindSummary(f activity, TextView v) {
    }
}
