/*
 * Renders one list row per LastModifiedItem. A recycled or newly inflated row shows the file's
 * absolute path, the entry's modification time as text, and a coarse age label. The age is
 * computed from the current clock each time the row is bound, so it changes whenever the list is
 * redrawn.
 */
package eu.lorvebex.sdm.lastmodified;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.ui.ItemAdapter;

public final class LastModifiedAdapter extends ItemAdapter {

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when there is none to reuse; its three TextViews are looked
        // up once and kept in a ViewHolder stored as the view's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_lastmodified_line, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.elapsed = (TextView) convertView.findViewById(R.id.tv_elapsed);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LastModifiedItem item = (LastModifiedItem) this.items.get(position);
        holder.name.setText(item.entry.file.getAbsolutePath());
        holder.date.setText("" + item.entry.modified);
        TextView textView = holder.elapsed;
        long j = item.getTimestamp();
        long since = System.currentTimeMillis() - j;
        String sinceText;
        // The age uses the largest unit that fits, truncated: 150000 ms gives "2min", 25 hours
        // gives "1d 1h", and 200000000 ms gives "2d".
        if (since < 60000) {
            sinceText = ((int) (since / 1000)) + "s";
        } else if (since < 3600000) {
            sinceText = ((int) ((since / 1000) / 60)) + "min";
        } else if (since < 86400000) {
            sinceText = ((int) (((since / 1000) / 60) / 60)) + "h";
        } else if (since < 172800000) {
            sinceText = "1d " + ((int) ((((since - 86400000) / 1000) / 60) / 60)) + "h";
        } else {
            sinceText = ((int) ((((since / 1000) / 60) / 60) / 24)) + "d";
        }
        textView.setText(sinceText);
        return convertView;
    }
}
