/*
 * Supplies one row per section title for the composite navigation list. A non-empty title uses
 * view type 0: an inflated header row whose HeaderViewHolder shows the title. An empty title uses
 * view type 1: the null-item layout with a NullItemViewHolder. NavigationFragment.addSection
 * appends titles to items directly and then notifies.
 */
package eu.lorvebex.sdm.tasks;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.ui.ThumbnailHost;

import java.util.ArrayList;
import java.util.List;

public final class NavigationHeaderAdapter extends BaseAdapter {
    /**
     * Section titles in section order; package-visible so that NavigationFragment can append to
     * the list.
     */
    final List items = new ArrayList<String>();

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int i) {
        return this.getItemAt(i);
    }

    private String getItemAt(int i) {
        return (String) this.items.get(i);
    }

    @Override
    public final long getItemId(int i) {
        // The id is the title's hash, so two equal titles share one id.
        return this.items.get(i).hashCode();
    }

    @Override
    public final int getItemViewType(int position) {
        // Only "" maps to type 1; getViewTypeCount returns 2 to cover both types.
        return this.getItemAt(position).isEmpty() ? 1 : 0;
    }

    @Override
    public final int getViewTypeCount() {
        return 2;
    }

    @Override
    public final View getView(int i, View convertView, ViewGroup viewGroup) {
        View view = convertView;
        int itemViewType = this.getItemViewType(i);
        if (itemViewType == 0) {
            String itemAt = this.getItemAt(i);
            HeaderViewHolder vh;
            // A recycled view is reused only if its tag is the matching holder type; otherwise a
            // fresh row is inflated.
            if (view != null && view.getTag() instanceof HeaderViewHolder) {
                vh = (HeaderViewHolder) view.getTag();
            } else {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_navigation_line_header, viewGroup, false);
                vh = new HeaderViewHolder(view);
                vh.titleView = (TextView) view.findViewById(R.id.list_header_title);
                view.setTag(vh);
            }
            // The holder records its position on every bind.
            vh.position = i;
            vh.titleView.setText(itemAt);
        } else {
            ThumbnailHost vh;
            if (view != null && view.getTag() instanceof NullItemViewHolder) {
                vh = (NullItemViewHolder) view.getTag();
            } else {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_line_nullitem, viewGroup, false);
                vh = new NullItemViewHolder(view);
                view.setTag(vh);
            }
            vh.position = i;
        }
        return view;
    }
}
