package eu.lorvebex.sdm.lastmodified;

import android.widget.TextView;

/**
 * A row's views, kept in its tag by LastModifiedAdapter.
 */
final class ViewHolder {
    TextView name;
    TextView date;
    TextView elapsed;
}
