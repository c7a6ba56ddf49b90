/*
 * Builds overview list rows from OverviewItem entries. Each row gets the item's icon, title and
 * summary, then its three views go to the item's bind methods so the item can add links and click
 * handlers. Row views are recycled through an OverviewHolder kept in the view tag.
 */
package eu.lorvebex.sdm.overview;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.ui.ItemAdapter;

public final class OverviewAdapter extends ItemAdapter {

    private ColorStateList line1Colors;
    private ColorStateList line2Colors;

    @Override
    public boolean isEnabled(int position) {
        // No row is selectable as a list entry; taps reach items only through listeners the bind
        // methods put on the icon and text views.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OverviewHolder holder;
        View vi;

        if (convertView == null) {
            LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
            vi = mInflater.inflate(R.layout.adapter_overview_line, parent, false);
            holder = new OverviewHolder();

            holder.icon = (ImageView) vi.findViewById(R.id.iv_icon);
            holder.line1 = (TextView) vi.findViewById(R.id.tv_line1);
            holder.line2 = (TextView) vi.findViewById(R.id.tv_line2);
            // The default text colors are captured once from the first inflated row, before any
            // item recolors it, so recycled rows can be restored below.
            if (line1Colors == null) {
                line1Colors = holder.line1.getTextColors();
                line2Colors = holder.line2.getTextColors();
            }

            vi.setTag(holder);
        } else {
            vi = convertView;
            holder = (OverviewHolder) vi.getTag();
        }

        OverviewItem item = (OverviewItem) items.get(position);

        android.support.v7.a.f context = (android.support.v7.a.f) parent.getContext();

        holder.icon.setImageDrawable(context.getResources().getDrawable(item.icon));
        // Color and listeners are reset first because a recycled row may still carry a link style
        // from the item it showed before.
        holder.line1.setTextColor(line1Colors);
        holder.line2.setTextColor(line2Colors);
        holder.line1.setOnClickListener(null);
        holder.line2.setOnClickListener(null);
        holder.line1.setText(item.title);
        holder.line2.setText(item.summary);

        item.bindIcon(context, holder.icon);
        item.bindTitle(context, holder.line1);
        item.bindSummary(context, holder.line2);

        return vi;
    }
}
