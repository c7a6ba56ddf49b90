/*
 * Feeds changelog entry strings to a list view, one row per entry. Row views are reused through a
 * ChangelogViewHolder stored in each view's tag.
 */
package eu.lorvebex.sdm;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sdshendu.qinglsaiogi.R;

import java.util.ArrayList;

final class ChangelogAdapter extends BaseAdapter {
    final ChangelogFragment fragment;
    /**
     * Entries built by LoadChangelogTask; each element must be a String, since getLine casts it.
     */
    private ArrayList lines;

    @Override
    public final Object getItem(int position) {
        return this.getLine(position);
    }

    public ChangelogAdapter(ChangelogFragment fragment, ArrayList lines) {
        this.fragment = fragment;
        this.lines = lines;
    }

    @Override
    public final int getCount() {
        return this.lines.size();
    }

    private String getLine(int position) {
        return (String) this.lines.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0L;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ChangelogViewHolder holder;
        // A new row is inflated and its TextView cached in the tag; a recycled row gets its holder
        // back from the tag and only its text changes.
        if (convertView == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_changelog_line, parent, false);
            holder = new ChangelogViewHolder(this);
            holder.text = (TextView) view.findViewById(R.id.tv_line);
            view.setTag(holder);
        } else {
            holder = (ChangelogViewHolder) convertView.getTag();
            view = convertView;
        }

        holder.text.setText(this.getLine(position));
        return view;
    }
}
