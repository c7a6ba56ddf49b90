/*
 * Caches the seven views of one partition row so recycled rows skip the findViewById lookups.
 */
package eu.lorvebex.sdm.overview;

import android.widget.ProgressBar;
import android.widget.TextView;

final class PartitionHolder {
    ProgressBar bar;
    TextView space;
    TextView type;
    TextView path;
    TextView device;
    TextView label;
    TextView documentUri;
}
