/*
 * Renders one SystemCleanerFilter per row from the ItemAdapter's items and sums the sizes of those
 * filters for a total.
 */
package eu.lorvebex.sdm.systemcleaner;

import android.graphics.Color;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.ui.ItemAdapter;

/**
 * One row per filter with matches: its colour, label, description, file count and size.
 */
final class ResultAdapter extends ItemAdapter<SystemCleanerFilter> {

    /**
     * Adds getSize over all items, so an empty adapter gives 0; filters sized 2000 and 3000 give
     * 5000.
     */
    final long getTotalSize() {
        long total = 0;
        for (SystemCleanerFilter filter : items) {
            total += filter.getSize();
        }
        return total;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Only a null convertView is inflated, with attachToRoot false since the list attaches the
        // row itself; a recycled row is refilled below.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_systemcleaner_line, parent, false);
        }
        SystemCleanerFilter filter = getItem(position);
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so the
        // filter's color must be a valid colour; the item count adds matchedScanFiles and
        // matchedCleanFiles, e.g. 3 and 2 show 5.
        convertView.findViewById(R.id.v_selector).setBackgroundColor(Color.parseColor(filter.color));
        ((TextView) convertView.findViewById(R.id.tv_label)).setText(filter.label);
        ((TextView) convertView.findViewById(R.id.tv_description)).setText(filter.description);
        ((TextView) convertView.findViewById(R.id.tv_items)).setText(parent.getContext().getString(R.string.x_items, filter.matchedScanFiles.size() + filter.matchedCleanFiles.size()));
        ((TextView) convertView.findViewById(R.id.tv_size)).setText(Formatter.formatFileSize(parent.getContext(), filter.getSize()));
        return convertView;
    }
}
