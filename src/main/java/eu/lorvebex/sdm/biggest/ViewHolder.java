package eu.lorvebex.sdm.biggest;

import android.widget.ImageView;
import android.widget.TextView;

import eu.lorvebex.sdm.ui.ProgressBackground;

/**
 * A row's views, kept in its tag by BiggestAdapter.
 */
final class ViewHolder {
    ImageView preview;
    TextView size;
    TextView name;
    TextView children;
    ProgressBackground background;
}
