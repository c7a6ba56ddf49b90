package eu.lorvebex.sdm.tasks;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Views of one navigation row, kept in the row's tag.
 */
final class NavigationLineViewHolder {
    View marker;
    ImageView icon;
    RelativeLayout container;
    TextView name;
    TextView info;
    ProgressBar progress;
}
