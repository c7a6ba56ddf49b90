package eu.lorvebex.sdm.overview;

import android.support.v7.a.f;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One overview row: icon, title and summary as OverviewWorker fills them; details are the lines a
 * click on the icon shows.
 */
public abstract class OverviewItem {
    int icon;
    String title;
    String summary;
    final ArrayList details = new ArrayList();

    public abstract void bindIcon(f activity, ImageView v);

    public abstract void bindTitle(f activity, TextView v);

    public abstract void bindSummary(f activity, TextView v);
}
