/*
 * Supplies the rows of the selected-entries list from its own copy of FileEntry objects, using the
 * same row layout as BrowserAdapter. Each row shows the entry's full absolute path instead of just
 * its name, with a folder or file icon. Unlike browser rows, these are never coloured for
 * unreadable entries.
 */
package eu.lorvebex.sdm.ui.browser;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.tools.delete.FileEntry;

import java.util.ArrayList;

public final class SelectionAdapter extends BaseAdapter {
    /**
     * Listeners in this package read and change this list directly, and DoneClickListener hands it
     * out as the result. Each edit must be followed by notifyDataSetChanged.
     */
    ArrayList items = new ArrayList();

    /**
     * Copies the given entries instead of keeping the list; null clears the selection.
     */
    public final void setItems(ArrayList items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return getEntry(position);
    }

    public final FileEntry getEntry(int position) {
        return (FileEntry) this.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view;
        SelectionViewHolder holder;
        // New rows keep their two child views in a holder stored as the view's tag, for reuse.
        if (convertView == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_hybrid_browser_line, parent, false);
            SelectionViewHolder holder2 = new SelectionViewHolder();
            holder2.nameView = (TextView) view.findViewById(R.id.tv_name);
            holder2.previewView = (ImageView) view.findViewById(R.id.iv_preview);
            view.setTag(holder2);
            holder = holder2;
        } else {
            view = convertView;
            holder = (SelectionViewHolder) convertView.getTag();
        }
        FileEntry entry = getEntry(position);
        holder.nameView.setSingleLine(true);
        // Truncating at the start keeps the file name visible. For example,
        // /storage/emulated/0/Download/report.txt shows as …Download/report.txt when space runs
        // short.
        holder.nameView.setEllipsize(TextUtils.TruncateAt.START);
        holder.nameView.setText(entry.file.getAbsolutePath());
        if (entry.isDirectory()) {
            holder.previewView.setImageDrawable(parent.getResources().getDrawable(R.drawable.ic_folder_closed));
        } else {
            holder.previewView.setImageDrawable(parent.getResources().getDrawable(R.drawable.ic_file));
        }
        return view;
    }
}
