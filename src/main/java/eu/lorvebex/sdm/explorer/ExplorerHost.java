package eu.lorvebex.sdm.explorer;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import eu.lorvebex.sdm.ui.ThumbnailHost;

/**
 * View holder of one explorer row; listView is the row view itself.
 */
final class ExplorerHost extends ThumbnailHost {
    final View listView;
    ImageView previewImage;
    ProgressBar previewProgress;
    TextView name;
    TextView size;
    TextView modified;
    TextView permissions;
    ImageView ownerIcon;
    TextView owner;
    ImageView tagCorner;

    ExplorerHost(View view) {
        super(view);
        this.listView = view;
    }
}
