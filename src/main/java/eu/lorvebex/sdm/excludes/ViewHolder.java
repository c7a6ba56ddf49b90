/*
 * Caches the label, tag container and lock icon of one excludes list row, so ExcludesAdapter can
 * refill a recycled row without looking its views up again.
 */
package eu.lorvebex.sdm.excludes;

import android.widget.ImageView;
import android.widget.TextView;

import eu.lorvebex.sdm.ui.PredicateLayout;

final class ViewHolder {
    TextView label;
    PredicateLayout tags;
    ImageView lock;
}
