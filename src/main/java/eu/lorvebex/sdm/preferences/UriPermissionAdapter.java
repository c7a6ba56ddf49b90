/*
 * List adapter showing one row per UriPermissionEntry held in permissions. getView reuses row
 * views through a ViewHolder stored as the view tag. Each row shows the mapped file path or an
 * UNMAPPED label with the URI, the URI detail line, and read and write markers that are hidden
 * when the permission lacks that right.
 */
package eu.lorvebex.sdm.preferences;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.SDMContext;

import java.util.ArrayList;
import java.util.List;

final class UriPermissionAdapter extends BaseAdapter {
    final PersistetUriPermissionActivity activity;
    /**
     * Starts empty; getCount and getPermission both index it, and getPermission casts each element
     * to UriPermissionEntry, so only that type may be stored here.
     */
    final List permissions;

    private UriPermissionAdapter(PersistetUriPermissionActivity activity) {
        super();
        this.permissions = new ArrayList();
        this.activity = activity;
    }

    UriPermissionAdapter(PersistetUriPermissionActivity activity, byte unused) {
        this(activity);
    }

    public Object getItem(int pos) {
        return this.getPermission(pos);
    }

    public long getItemId(int pos) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    public int getCount() {
        return this.permissions.size();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // A new row is inflated only when there is no recycled view; the holder saves the four
            // TextView lookups for later reuse.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_peristeturipermission_line, null);
            holder = new ViewHolder();
            holder.primary = ((TextView)convertView.findViewById(R.id.tv_primary));
            holder.secondary = ((TextView)convertView.findViewById(R.id.tv_secondary));
            holder.read = ((TextView)convertView.findViewById(R.id.tv_read));
            holder.write = ((TextView)convertView.findViewById(R.id.tv_write));
            convertView.setTag(holder);
        } else {
            holder = ((ViewHolder)convertView.getTag());
        }

        UriPermissionEntry entry = this.getPermission(position);
        String unmappedLabel = "UNMAPPED:\n" + entry.uriPermission.getUri().toString();
        // When SDMContext.isTierOne() is true the full UriPermission string is shown; otherwise
        // only the URI path is shown.
        holder.secondary.setText((SDMContext.isTierOne() ? entry.uriPermission.toString() : entry.uriPermission.getUri().getPath()));
        // A null file means the permission has no local path mapping, so the label with the raw
        // URI is shown instead.
        if (entry.file != null) {
            holder.primary.setText(entry.file.getAbsolutePath());
        } else {
            holder.primary.setText(unmappedLabel);
        }

        int writeVisibility = 0;
        // 0 and 4 are View.VISIBLE and View.INVISIBLE; INVISIBLE keeps the marker's space, so the
        // row layout does not shift.
        int visibility = entry.uriPermission.isReadPermission() ? 0 : 4;
        holder.read.setVisibility(visibility);
        visibility = entry.uriPermission.isWritePermission() ? 0 : 4;
        TextView writeView = holder.write;
        // writeVisibility starts at 0 and becomes 4 only when write permission is absent, which
        // gives the same result as the read check above.
        if (visibility != 0) {
            writeVisibility = 4;
        }

        writeView.setVisibility(writeVisibility);
        return convertView;
    }

    public UriPermissionEntry getPermission(int pos) {
        return (UriPermissionEntry) this.permissions.get(pos);
    }
}
