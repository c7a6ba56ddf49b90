/*
 * List adapter that shows each Exclude as a row with its text, one small label per tag and a lock
 * icon. Rows are recycled through a ViewHolder kept in the row's tag, and locked entries are
 * reported as disabled so they cannot be selected.
 */
package eu.lorvebex.sdm.excludes;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.ui.PredicateLayout;

import java.util.ArrayList;
import java.util.List;

public final class ExcludesAdapter extends BaseAdapter {

    /**
     * Filled by code outside this adapter; every element is cast to Exclude when read.
     */
    List excludes;

    public ExcludesAdapter() {
        excludes = new ArrayList();
    }

    @Override
    public final int getCount() {
        return excludes.size();
    }

    public final Exclude getExclude(int position) {
        return (Exclude) excludes.get(position);
    }

    @Override
    public final Object getItem(int position) {
        return getExclude(position);
    }

    /**
     * Every row reports the same id of 0, so positions are the only way to tell rows apart.
     */
    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final boolean isEnabled(int position) {
        // A locked entry's row is not selectable; the same flag shows the lock icon in getView.
        return !getExclude(position).locked;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View rowView;
        ViewHolder viewHolder;
        // A new row is inflated and its child views cached once; a recycled row reuses the cached
        // holder and skips the findViewById lookups.
        if (convertView == null) {
            rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_excludesmanager_line, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.label = (TextView) rowView.findViewById(R.id.tv_exclude);
            viewHolder.tags = (PredicateLayout) rowView.findViewById(R.id.pl_tags);
            viewHolder.lock = (ImageView) rowView.findViewById(R.id.iv_lock);
            rowView.setTag(viewHolder);
        } else {
            rowView = convertView;
            viewHolder = (ViewHolder) rowView.getTag();
        }
        Exclude exclude = (Exclude) excludes.get(position);
        viewHolder.label.setText(exclude.exclude);
        // Recycled rows still hold the previous entry's tag labels, so they are cleared before
        // adding new ones.
        viewHolder.tags.removeAllViews();
        // One styled TextView per tag. For example, [APPCONTROL, DATABASES] yields two labels in
        // list order.
        for (Object i : exclude.tags) {
            ExcludeTag tag = (ExcludeTag) i;
            TextView tagView = new TextView(parent.getContext(), null, 0);
            tagView.setTextAppearance(parent.getContext(), R.style.TextStyleCaption);
            if (tag == ExcludeTag.GLOBAL) {
                tagView.setText(R.string.global);
            } else if (tag == ExcludeTag.SEARCHER) {
                tagView.setText(R.string.navigation_label_searcher);
            } else if (tag == ExcludeTag.APPCONTROL) {
                tagView.setText(R.string.navigation_label_appcontrol);
            } else if (tag == ExcludeTag.CORPSEFINDER) {
                tagView.setText(R.string.navigation_label_corpsefinder);
            } else if (tag == ExcludeTag.SYSTEMCLEANER) {
                tagView.setText(R.string.navigation_label_systemcleaner);
            } else if (tag == ExcludeTag.APPCLEANER) {
                tagView.setText(R.string.navigation_label_appcleaner);
            } else if (tag == ExcludeTag.DUPLICATES) {
                tagView.setText(R.string.navigation_label_duplicates);
            } else if (tag == ExcludeTag.DATABASES) {
                tagView.setText(R.string.navigation_label_databases);
            } else if (tag == ExcludeTag.LASTMODIFIED) {
                tagView.setText(R.string.navigation_label_lastmodified);
            }
            tagView.setBackgroundResource(R.drawable.excludes_tag_drawable);
            tagView.setSingleLine(true);
            tagView.setTextSize(12);
            tagView.setTextColor(parent.getResources().getColor(R.color.accent_dark));
            View v = tagView;
            viewHolder.tags.addView(v, new ViewGroup.LayoutParams(2, 0));
        }
        // INVISIBLE rather than GONE keeps the icon's space, so unlocked rows lay out the same as
        // locked ones.
        if (exclude.locked) {
            viewHolder.lock.setVisibility(View.VISIBLE);
        } else {
            viewHolder.lock.setVisibility(View.INVISIBLE);
        }
        return rowView;
    }
}
