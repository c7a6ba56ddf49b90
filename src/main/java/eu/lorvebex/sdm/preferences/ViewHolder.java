/*
 * Caches the four TextViews of one permission row.
 */
package eu.lorvebex.sdm.preferences;

import android.widget.TextView;

final class ViewHolder {
    TextView primary;
    TextView read;
    TextView secondary;
    TextView write;

    ViewHolder() {
        super();
    }
}
