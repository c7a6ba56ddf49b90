package eu.lorvebex.sdm.appcontrol;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import eu.lorvebex.sdm.ui.CheckableLinearLayout;
import eu.lorvebex.sdm.ui.ThumbnailHost;

/**
 * Field slots for one app row's views. The constructor only passes the row view on to
 * ThumbnailHost.
 */
final class AppViewHolder extends ThumbnailHost {
    CheckableLinearLayout container;
    ImageView icon;
    TextView title;
    TextView detail;
    LinearLayout extras;
    TextView statusRunning;
    TextView statusSystem;
    TextView statusNoApk;
    TextView statusFrozen;
    TextView statusAutostart;
    TextView subtitle;
    TextView packageName;
    TextView versionText;
    TextView sizeText;
    TextView installDate;
    TextView updateDate;
    TextView dataDirs;
    TextView permissions;
    TextView components;
    ProgressBar progress;

    public AppViewHolder(View convertView) {
        super(convertView);
    }
}
