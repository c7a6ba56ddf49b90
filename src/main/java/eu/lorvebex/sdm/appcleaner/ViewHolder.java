package eu.lorvebex.sdm.appcleaner;

import android.widget.TextView;

/**
 * Holds one row's child views. AppCleanerAdapter stores it as the row view's tag.
 */
final class ViewHolder {
    TextView nameView;
    TextView packageView;
    TextView countView;
    TextView sizeView;
}
