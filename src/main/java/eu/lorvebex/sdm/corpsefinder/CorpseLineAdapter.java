/*
 * Binds CorpseItems to list rows. getView inflates a row only when no recycled view is offered,
 * and it caches the row's child views in a ViewHolder stored as the view's tag. It then fills in
 * the name, parent path, formatted size, type tag, a type-based selector color and the lock icon
 * from the item at that position.
 */
package eu.lorvebex.sdm.corpsefinder;

import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.ui.ItemAdapter;

public final class CorpseLineAdapter extends ItemAdapter<CorpseItem> {
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder in the tag, so the view lookups happen
        // once per inflated row.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.adapter_corpsefinder_line, parent, false);
            holder = new ViewHolder();

            holder.selector = convertView.findViewById(R.id.v_selector);

            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.locationView = (TextView) convertView.findViewById(R.id.tv_location);
            holder.sizeView = (TextView) convertView.findViewById(R.id.tv_size);
            holder.tagView = (TextView) convertView.findViewById(R.id.tv_tag);

            holder.lockView = (ImageView) convertView.findViewById(R.id.iv_lock);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CorpseItem item = (CorpseItem) getItem(position);
        holder.nameView.setText(item.file.file.getName());
        holder.locationView.setText(item.file.file.getParent());
        holder.sizeView.setText(Formatter.formatFileSize(parent.getContext(), item.getSize()));
        // Both branches set a color because a recycled row keeps its last one. Opaque red marks
        // ignored items and opaque white marks the rest.
        if (item.ignored) {
            holder.tagView.setTextColor(0xFFFF0000);
        } else {
            holder.tagView.setTextColor(0xFFFFFFFF);
        }
        holder.tagView.setText(item.type.name());
        // DALVIK and APPLIB share green, and APPAPP and OBB share yellow. Any other type falls
        // back to primary_default.
        if (item.type == CorpseType.APPDATA) {
            holder.selector.setBackgroundResource(R.color.red);
        } else if (item.type == CorpseType.DALVIK) {
            holder.selector.setBackgroundResource(R.color.green);
        } else if (item.type == CorpseType.ASEC) {
            holder.selector.setBackgroundResource(R.color.orange);
        } else if (item.type == CorpseType.APPAPP) {
            holder.selector.setBackgroundResource(R.color.yellow);
        } else if (item.type == CorpseType.OBB) {
            holder.selector.setBackgroundResource(R.color.yellow);
        } else if (item.type == CorpseType.APPLIB) {
            holder.selector.setBackgroundResource(R.color.green);
        } else {
            holder.selector.setBackgroundResource(R.color.primary_default);
        }
        // The lock shows for items that are not selected and hides once an item is selected.
        holder.lockView.setVisibility(item.selected ? View.GONE : View.VISIBLE);
        return convertView;
    }
}
