/*
 * Holds the views of one database row, so DatabasesAdapter looks them up once per inflated row. It
 * extends ThumbnailHost so it can be passed to ImageLoadCallback together with its icon.
 */
package eu.lorvebex.sdm.databases;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import eu.lorvebex.sdm.ui.ThumbnailHost;

final class DatabasesViewHolder extends ThumbnailHost {
    ImageView icon;
    TextView improvementView;
    ImageView lockIcon;
    TextView nameView;
    TextView ownerView;
    ProgressBar progressBar;
    TextView sizeView;

    public DatabasesViewHolder(View view) {
        super(view);
    }
}
