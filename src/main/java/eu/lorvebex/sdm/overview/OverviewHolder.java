/*
 * Caches one overview row's icon and two text views in the row's tag.
 */
package eu.lorvebex.sdm.overview;

import android.widget.ImageView;
import android.widget.TextView;

final class OverviewHolder {
    ImageView icon;
    TextView line1;
    TextView line2;

}
