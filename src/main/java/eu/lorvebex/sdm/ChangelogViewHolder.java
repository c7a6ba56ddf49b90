/*
 * Caches a changelog row's TextView so reused rows skip findViewById.
 */
package eu.lorvebex.sdm;

import android.widget.TextView;

final class ChangelogViewHolder {
    TextView text;
    final ChangelogAdapter adapter;

    ChangelogViewHolder(ChangelogAdapter adapter) {
        this.adapter = adapter;
    }
}
