/*
 * Holder for header rows with an empty title; it keeps no views beyond those of its base class.
 */
package eu.lorvebex.sdm.tasks;

import android.view.View;

import eu.lorvebex.sdm.ui.ThumbnailHost;

final class NullItemViewHolder extends ThumbnailHost {
    public NullItemViewHolder(View itemView) {
        super(itemView);
    }
}
