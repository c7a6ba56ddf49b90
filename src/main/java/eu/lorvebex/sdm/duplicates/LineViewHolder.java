/*
 * Holds one duplicate row's views so DuplicatesAdapter.getView looks them up once per inflated row
 * and reuses them through the view tag; the row view goes to ThumbnailHost.
 */
package eu.lorvebex.sdm.duplicates;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import eu.lorvebex.sdm.ui.ThumbnailHost;

final class LineViewHolder extends ThumbnailHost {
    View barLeft;
    View barRight;
    TextView filenameText;
    TextView sizeText;
    TextView pathText;
    TextView modifiedText;
    LinearLayout previewContainer;
    ImageView previewImage;
    ProgressBar previewProgress;
    ImageView lockIcon;

    public LineViewHolder(View v) {
        super(v);
    }
}
