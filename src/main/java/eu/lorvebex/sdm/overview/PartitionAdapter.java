/*
 * Turns a list of StorageVolume entries into rows showing a usage bar, used and total size, file
 * system type and mount path. Block device, label and document provider URI are shown only when
 * present. PartitionsDialog fills the list directly, and rows are recycled through a
 * PartitionHolder stored in the view tag.
 */
package eu.lorvebex.sdm.overview;

import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sdshendu.qinglsaiogi.R;

import java.util.ArrayList;
import java.util.List;

import eu.lorvebex.sdm.tools.storage.StorageVolume;

public final class PartitionAdapter extends BaseAdapter {
    /**
     * Raw list holding StorageVolume objects; getPartition casts each entry, so anything else here
     * fails when its row is bound.
     */
    List partitions = new ArrayList();

    @Override
    public Object getItem(int position) {
        return getPartition(position);
    }

    @Override
    public int getCount() {
        return partitions.size();
    }

    private StorageVolume getPartition(int position) {
        return (StorageVolume) partitions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PartitionHolder holder;
        View vi;

        if (convertView == null) {
            LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
            vi = mInflater.inflate(R.layout.adapter_partitions_line, parent, false);
            holder = new PartitionHolder();

            holder.bar = (ProgressBar) vi.findViewById(R.id.pb_bar);
            holder.space = (TextView) vi.findViewById(R.id.tv_space);
            holder.type = (TextView) vi.findViewById(R.id.tv_type);
            holder.path = (TextView) vi.findViewById(R.id.tv_path);
            holder.device = (TextView) vi.findViewById(R.id.tv_device);
            holder.label = (TextView) vi.findViewById(R.id.tv_label);
            holder.documentUri = (TextView) vi.findViewById(R.id.tv_documentprovider_uri);

            vi.setTag(holder);
        } else {
            vi = convertView;
            holder = (PartitionHolder) vi.getTag();
        }

        StorageVolume partition = getPartition(position);

        // Share of space used, scaled to 0–100 and truncated: e.g. used 3 GB of size 4 GB gives
        // 0.75 and progress 75. Float division means a size of 0 gives NaN or infinity here rather
        // than an exception.
        float relation = (float) partition.used / (float) partition.size;
        holder.bar.setProgress((int) (relation * 100));
        holder.bar.setMax(100);

        // Both sizes become readable strings with units, joined below as used / total.
        String used = Formatter.formatFileSize(parent.getContext(), partition.used);
        String total = Formatter.formatFileSize(parent.getContext(), partition.size);

        holder.space.setText(used + " / " + total);
        holder.type.setText(partition.fileSystemType.name());
        holder.path.setText(partition.mountPoint.getAbsolutePath());

        // Each optional field sets visibility in both branches because a recycled row may have
        // shown a value from another volume.
        if (partition.blockDevice != null) {
            holder.device.setVisibility(View.VISIBLE);
            holder.device.setText(partition.blockDevice);
        } else {
            holder.device.setVisibility(View.GONE);
        }

        if (partition.label != null) {
            holder.label.setVisibility(View.VISIBLE);
            holder.label.setText(partition.label);
        } else {
            holder.label.setVisibility(View.GONE);
        }

        if (partition.documentsProviderUri != null) {
            holder.documentUri.setText("URI: " + partition.documentsProviderUri.getPath());
            holder.documentUri.setVisibility(View.VISIBLE);
        } else {
            holder.documentUri.setVisibility(View.GONE);
        }

        return vi;
    }
}
