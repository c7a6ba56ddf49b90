/*
 * Supplies the rows of the directory list. setItems copies a list of FileEntry objects into the
 * adapter's own items list, and getView draws each entry as its file name with a folder or file
 * icon. Rows for unreadable entries get a red background unless the adapter was built as
 * selectable. Both dialogs in this package pass their allowRoot flag as that selectable value.
 */
package eu.lorvebex.sdm.ui.browser;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.tools.delete.FileEntry;

import java.util.ArrayList;

public final class BrowserAdapter extends BaseAdapter {
    /**
     * getEntry casts every element to FileEntry, so this list must hold only FileEntry objects.
     * The dialogs also write it straight into saved state.
     */
    ArrayList items = new ArrayList();

    private boolean selectable;

    public BrowserAdapter(boolean selectableadapter) {
        this.selectable = selectableadapter;
    }

    /**
     * Replaces the contents instead of keeping the caller's list, so later changes to the argument
     * do not reach the adapter. Null just empties it. Callers must call notifyDataSetChanged
     * themselves.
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
        BrowserViewHolder holder;
        // A new row keeps its two child views in a holder stored as the view's tag, so a recycled
        // row reuses them without looking them up again.
        if (convertView == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_hybrid_browser_line, parent, false);
            BrowserViewHolder holder2 = new BrowserViewHolder();
            holder2.nameView = (TextView) view.findViewById(R.id.tv_name);
            holder2.previewView = (ImageView) view.findViewById(R.id.iv_preview);
            view.setTag(holder2);
            holder = holder2;
        } else {
            view = convertView;
            holder = (BrowserViewHolder) convertView.getTag();
        }
        FileEntry entry = getEntry(position);
        holder.nameView.setText(entry.file.getName());
        if (entry.isDirectory()) {
            holder.previewView.setImageDrawable(parent.getResources().getDrawable(R.drawable.ic_folder_closed));
        } else {
            holder.previewView.setImageDrawable(parent.getResources().getDrawable(R.drawable.ic_file));
        }
        // Example: an unreadable entry gets a red row when allowRoot is false; with allowRoot true
        // every row stays transparent.
        final boolean redetect = entry.isReadable().booleanValue() || selectable;
        if (redetect) {
            view.setBackgroundColor(parent.getResources().getColor(android.R.color.transparent));
        } else {
            view.setBackgroundColor(parent.getResources().getColor(R.color.red));
        }
        return view;
    }
}
