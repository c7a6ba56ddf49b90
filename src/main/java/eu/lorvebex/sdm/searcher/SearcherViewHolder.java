/*
 * Row holder extending ThumbnailHost with the text and preview views of one search result; its
 * view fields start null and are filled by whoever inflates the row.
 */
package eu.lorvebex.sdm.searcher;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import eu.lorvebex.sdm.ui.ThumbnailHost;

/**
 * The views of one SearcherAdapter row.
 */
final class SearcherViewHolder extends ThumbnailHost {
    TextView nameView;
    TextView sizeView;
    TextView pathView;
    TextView modifiedView;
    LinearLayout previewLayout;
    ImageView previewImage;
    ProgressBar previewProgress;

    SearcherViewHolder(View view) {
        super(view);
    }
}
