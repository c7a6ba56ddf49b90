/*
 * Binds DatabaseFile entries to rows of adapter_databases_line. Each row shows an icon or a
 * loading spinner, the file path, its owner, its size, the result of the last vacuum and a lock
 * icon. getView reuses rows through a DatabasesViewHolder kept in the view tag. It asks the shared
 * PreviewManager for the owner's icon, passing a callback that holds the same icon and progress
 * bar views. setItems stops that PreviewManager before handing the new list to ItemAdapter.
 */
package eu.lorvebex.sdm.databases;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.preview.PreviewManager;
import eu.lorvebex.sdm.ui.ImageLoadCallback;
import eu.lorvebex.sdm.ui.ItemAdapter;

import java.util.List;

public final class DatabasesAdapter extends ItemAdapter {
    /**
     * Only setItems uses this constructor context; getView takes its context from the parent view
     * instead.
     */
    private Context context;

    public DatabasesAdapter(Context context) {
        this.context = context;
    }

    @Override
    public final void setItems(List items) {
        // The shared PreviewManager is stopped every time the adapter receives a new list, before
        // the items are replaced.
        PreviewManager.getInstance(this.context).stop();
        super.setItems(items);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        DatabasesViewHolder holder;
        // A null convertView means a new row: it is inflated, every child is looked up once and
        // the holder is stored in the tag, so recycled rows skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_databases_line, parent, false);
            holder = new DatabasesViewHolder(convertView);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.ownerView = (TextView) convertView.findViewById(R.id.tv_owner);
            holder.sizeView = (TextView) convertView.findViewById(R.id.tv_size_before);
            holder.improvementView = (TextView) convertView.findViewById(R.id.tv_size_improvement);
            holder.lockIcon = (ImageView) convertView.findViewById(R.id.iv_lock);
            convertView.setTag(holder);
        } else {
            holder = (DatabasesViewHolder) convertView.getTag();
        }
        // The position is written to the reused holder before the preview request below is built
        // with that holder.
        holder.position = position;
        Context context = parent.getContext();
        DatabaseFile file = (DatabaseFile) this.items.get(position);
        PreviewManager pManager = PreviewManager.getInstance(parent.getContext());
        // file.path holds the owner's package name, which DatabasesWorker sets. Without one, a
        // generic file icon is shown and no preview is requested.
        if (file.path != null) {
            Bitmap preview = pManager.getPreview(pManager.createPackageRequest(file.path, new ImageLoadCallback(holder, holder.icon, holder.progressBar)));
            // A returned bitmap is shown at once. A null result means none is ready yet, so the
            // spinner takes the icon's place and any old bitmap left from a recycled row is
            // cleared.
            if (preview != null) {
                holder.icon.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
                holder.icon.setImageBitmap(preview);
            } else {
                holder.icon.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.icon.setImageBitmap(null);
            }
        } else {
            holder.icon.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);
            holder.icon.setImageResource(R.drawable.ic_file);
        }
        holder.nameView.setText(file.file.file.getAbsolutePath());
        if (file.path != null) {
            // Known owners read as the owner label text, then the package name on a second line in
            // parentheses; unknown owners get the unknown string instead.
            holder.ownerView.setText(context.getString(R.string.owner) + ": " + file.label + "\n" + "(" + file.path + ")");
        } else {
            holder.ownerView.setText(context.getString(R.string.owner) + ": " + context.getString(R.string.unknown));
        }
        holder.sizeView.setText(Formatter.formatFileSize(parent.getContext(), file.file.size.longValue()));
        // modified is the size before vacuum minus the size after, so a positive value means space
        // was freed.
        if (file.hasModified()) {
            holder.improvementView.setVisibility(View.VISIBLE);
            long freedSpace = file.modified.longValue();
            // The magnitude is formatted and the sign is chosen separately. modified = 8192 shows
            // the formatted 8192 bytes with a "-" prefix in the accent colour, -8192 shows the
            // same size with "+" in orange, and 0 shows "+/-" in the secondary text colour.
            int sign = Long.signum(freedSpace);
            if (sign == -1) {
                freedSpace *= -1;
            }
            holder.improvementView.setText(Formatter.formatFileSize(parent.getContext(), freedSpace));
            if (sign == -1) {
                holder.improvementView.setText("+" + Formatter.formatFileSize(parent.getContext(), freedSpace));
                holder.improvementView.setTextColor(parent.getResources().getColor(R.color.orange));
            } else if (sign == 1) {
                holder.improvementView.setText("-" + Formatter.formatFileSize(parent.getContext(), freedSpace));
                holder.improvementView.setTextColor(parent.getResources().getColor(R.color.accent_default));
            } else {
                holder.improvementView.setText("+/-" + Formatter.formatFileSize(parent.getContext(), freedSpace));
                holder.improvementView.setTextColor(parent.getResources().getColor(R.color.textcolor_secondary));
            }
        } else {
            // INVISIBLE rather than GONE keeps the view's space in the row layout when there is no
            // vacuum result.
            holder.improvementView.setVisibility(View.INVISIBLE);
        }
        // The lock icon is shown for files whose excluded flag is false; DatabasesWorker sets that
        // flag to true when the access level is ROOT or NORMAL.
        holder.lockIcon.setVisibility(file.excluded ? View.GONE : View.VISIBLE);
        return convertView;
    }
}
