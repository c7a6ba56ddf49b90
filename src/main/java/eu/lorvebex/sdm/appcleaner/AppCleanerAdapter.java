/*
 * Binds AppJunk rows with the view-holder pattern: a newly inflated row stores its four text views
 * in its tag, and a recycled row reads them back from that tag.
 */
package eu.lorvebex.sdm.appcleaner;

import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.ui.ItemAdapter;

/**
 * One AppJunk per row: name, package, file count and size. A size in red means a delete left
 * files behind.
 */
final class AppCleanerAdapter extends ItemAdapter<AppJunk> {
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_appcleaner_line, parent, false);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.packageView = (TextView) convertView.findViewById(R.id.tv_package);
            holder.countView = (TextView) convertView.findViewById(R.id.tv_count);
            holder.sizeView = (TextView) convertView.findViewById(R.id.tv_size);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AppJunk item = getItem(position);
        holder.nameView.setText(item.getDisplayName());
        holder.packageView.setText(item.packageName);
        // The count is root entries plus public entries. A system-reported cache size adds to the
        // size shown but not to this count.
        holder.countView.setText(parent.getContext().getString(R.string.x_items, item.rootFiles.size() + item.publicFiles.size()));
        // getSize sums only once and keeps the result in cachedSize, so the row keeps showing that
        // value until cachedSize is set back to -1.
        holder.sizeView.setText(Formatter.formatFileSize(parent.getContext(), item.getSize()));
        // The colour is set on every bind, for both outcomes, because a recycled row may still be
        // red from an earlier item. Normal rows copy the count view's colour.
        holder.sizeView.setTextColor(item.deleteSucceeded ? holder.countView.getCurrentTextColor() : parent.getContext().getResources().getColor(R.color.red));
        return convertView;
    }
}
