/*
 * Caches the three views of one component row, so ComponentAdapter looks each up only once per
 * inflated row.
 */
package eu.lorvebex.sdm.appcontrol;

import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

final class ViewHolder {
    TextView label;
    ToggleButton toggle;
    ProgressBar progress;
}
