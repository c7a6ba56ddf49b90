/*
 * Groups the view references of one app row. These are an icon with its progress bar; name,
 * package and size texts; five status badge labels; the checkable row layout; and an actions
 * layout with eight action TextViews. The constructor only passes the row view on to
 * ThumbnailHost.
 */
package eu.lorvebex.sdm.appcontrol;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import eu.lorvebex.sdm.ui.CheckableLinearLayout;
import eu.lorvebex.sdm.ui.ThumbnailHost;

final class AppViewHolder extends ThumbnailHost {
    ImageView iconView;
    ProgressBar iconProgress;
    TextView appName;
    TextView packageName;
    TextView size;
    TextView systemLabel;
    TextView frostedLabel;
    TextView noApkLabel;
    TextView runningLabel;
    TextView onBootLabel;
    CheckableLinearLayout rowLayout;
    LinearLayout actionsLayout;
    TextView actionRun;
    TextView actionKill;
    TextView actionExport;
    TextView actionRemove;
    TextView actionAutostart;
    TextView actionFroster;
    TextView actionReset;
    TextView actionRemoveKeep;

    public AppViewHolder(View convertView) {
        super(convertView);
    }
}
