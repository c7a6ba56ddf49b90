package eu.lorvebex.sdm.ui.browser;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one adapter_hybrid_browser_line row, kept in the row's tag.
 */
final class BrowserViewHolder {
    TextView nameView;
    ImageView previewView;
}
