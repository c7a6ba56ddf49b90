/*
 * Row holder for titled section headers; it keeps the title TextView that NavigationHeaderAdapter
 * fills in.
 */
package eu.lorvebex.sdm.tasks;

import android.view.View;
import android.widget.TextView;

import eu.lorvebex.sdm.ui.ThumbnailHost;

final class HeaderViewHolder extends ThumbnailHost {
    TextView titleView;
    public HeaderViewHolder(View itemView) {
        super(itemView);
    }
}
