/*
 * Lists storage volumes with their access status, one row per StorageAccessEntry. Each row is
 * colored by whether its volume has a documents provider URI. The entries are copied into the
 * adapter's own list when it is built, so later changes to the caller's list do not show.
 */
package eu.lorvebex.sdm;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sdshendu.qinglsaiogi.R;

import java.util.ArrayList;
import java.util.List;

final class StorageAccessAdapter extends BaseAdapter {
    final LollipopAskForStorageAccessActivity activity;
    private final List items = new ArrayList();

    @Override
    public final Object getItem(int position) {
        return this.getEntry(position);
    }

    public StorageAccessAdapter(LollipopAskForStorageAccessActivity activity, List entries) {
        this.activity = activity;
        this.items.addAll(entries);
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    public final StorageAccessEntry getEntry(int position) {
        return (StorageAccessEntry) this.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Every row reports id 0.
        return 0L;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View result;
        StorageAccessViewHolder holder;
        // A new row is inflated without a parent and its three views are cached in the tag;
        // recycled rows reuse that holder.
        if (convertView == null) {
            View inflated = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_lollipop_storageaccess_line, null);
            holder = new StorageAccessViewHolder();
            holder.primary = (TextView) inflated.findViewById(R.id.tv_primary);
            holder.secondary = (TextView) inflated.findViewById(R.id.tv_secondary);
            holder.icon = (ImageView) inflated.findViewById(R.id.iv_icon);
            // convertView is pointed at the new row so the background color below is set on the
            // row in both cases.
            convertView = inflated;
            result = inflated;
            inflated.setTag(holder);
        } else {
            holder = (StorageAccessViewHolder) convertView.getTag();
            result = convertView;
        }

        StorageAccessEntry entry = this.getEntry(position);
        holder.primary.setText(entry.volume.mountPoint.getAbsolutePath());
        // With a URI the row turns green with the success text and an open-eye icon. Without one
        // it turns orange and shows the entry's name after the "name" label, with a closed-lock
        // icon.
        if (entry.volume.documentsProviderUri != null) {
            convertView.setBackgroundColor(convertView.getResources().getColor(R.color.light_green));
            holder.secondary.setText(convertView.getResources().getString(R.string.success));
            holder.icon.setImageResource(R.drawable.ic_action_eye_open);
        } else {
            convertView.setBackgroundColor(convertView.getResources().getColor(R.color.deep_orange));
            holder.secondary.setText(convertView.getResources().getString(R.string.name) + ": " + entry.name);
            holder.icon.setImageResource(R.drawable.ic_action_lock_closed);
        }

        return result;
    }
}
