/*
 * Caches the two text views and the icon of one storage access row.
 */
package eu.lorvebex.sdm;

import android.widget.ImageView;
import android.widget.TextView;

final class StorageAccessViewHolder {
    TextView primary;
    TextView secondary;
    ImageView icon;
}
