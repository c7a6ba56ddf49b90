/*
 * Feeds the component rows of AppControlDialog's list from one AppEntry's components map. The key
 * order is copied once in the constructor, so positions stay fixed, while checked states are read
 * from the map on every redraw. Each row shows either a toggle set to the component's state or a
 * progress bar. The progress bar appears while the dialog is busy or has no worker.
 */
package eu.lorvebex.sdm.appcontrol;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.sdshendu.qinglsaiogi.R;

import java.util.ArrayList;
import java.util.List;

final class ComponentAdapter extends BaseAdapter {
    /**
     * A snapshot of the component names: keys added to the map later do not appear, and positions
     * match this list only.
     */
    private final List keys = new ArrayList();
    private final AppEntry app;
    final AppControlDialog dialog;

    @Override
    public final Object getItem(int position) {
        return getComponentName(position);
    }

    public ComponentAdapter(AppControlDialog dialog, AppEntry app) {
        this.dialog = dialog;
        this.app = app;
        keys.addAll(app.components.keySet());
    }

    @Override
    public final int getCount() {
        return keys.size();
    }

    public final String getComponentName(int position) {
        return (String) keys.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Every row reports id 0; ComponentClickListener looks rows up by position instead.
        return 0;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // Rows are inflated once and their views cached in a ViewHolder tag, so recycled rows skip
        // findViewById.
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_component_toggler_line, null);
            holder = new ViewHolder();
            holder.label = (TextView) view.findViewById(R.id.tv_component);
            holder.toggle = (ToggleButton) view.findViewById(R.id.tb_toggle);
            holder.progress = (ProgressBar) view.findViewById(R.id.pb_progress);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.label.setText((CharSequence) keys.get(position));
        // While a toggle task runs or the dialog is detached, the toggle is hidden so no outdated
        // state is shown.
        if (dialog.busy || dialog.worker == null) {
            holder.toggle.setVisibility(View.INVISIBLE);
            holder.progress.setVisibility(View.VISIBLE);
        } else {
            holder.progress.setVisibility(View.INVISIBLE);
            holder.toggle.setVisibility(View.VISIBLE);
            holder.toggle.setChecked((Boolean) app.components.get(keys.get(position)));
        }
        return view;
    }
}
