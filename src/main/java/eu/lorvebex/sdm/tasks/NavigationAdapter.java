/*
 * Builds the rows of one navigation section from a list of NavigationItem objects. Row views are
 * reused through a NavigationLineViewHolder kept in each row's tag. Each row shows an icon, a
 * title and a subtitle, plus a progress bar driven by a worker-backed item's stopped flag. A
 * selected row gets a bold accent title and a marker. NavigationFragment fills one instance per
 * section and registers it with the composite list.
 */
package eu.lorvebex.sdm.tasks;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.SDMContext;

import java.util.ArrayList;

public final class NavigationAdapter extends BaseAdapter {
    /**
     * Shared by all instances: selected rows switch to the bold face and all other rows use the
     * light one.
     */
    private static final Typeface lightTypeface = Typeface.create("sans-serif-light", Typeface.NORMAL);
    private static final Typeface boldTypeface = Typeface.create("sans-serif", Typeface.BOLD);

    private final ArrayList<NavigationItem> items;
    private SDMContext settings;

    public NavigationAdapter(SDMContext settings) {
        items = new ArrayList<>();
        this.settings = settings;
    }

    /**
     * Items are appended in call order, which is the order the rows appear. Nothing notifies the
     * list here, so items added after display need a separate refresh.
     */
    public final void addItem(NavigationItem item) {
        items.add(item);
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the id; because items are only ever appended, an item keeps its
        // id.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View row;
        NavigationLineViewHolder holder;
        // The first use of a row inflates the layout and caches its child views in a holder set as
        // the tag. A recycled row takes that holder back from its tag.
        if (convertView == null) {
            row = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_navigation_line, parent, false);
            holder = new NavigationLineViewHolder();
            holder.marker = row.findViewById(R.id.iv_marker);
            holder.icon = (ImageView) row.findViewById(R.id.iv_peekabo_icon);
            holder.container = (RelativeLayout) row.findViewById(R.id.crl_navigation_line);
            holder.name = (TextView) row.findViewById(R.id.tv_name);
            holder.info = (TextView) row.findViewById(R.id.tv_info);
            holder.progress = (ProgressBar) row.findViewById(R.id.pb_activity);
            row.setTag(holder);
        } else {
            row = convertView;
            holder = (NavigationLineViewHolder) row.getTag();
        }

        NavigationItem navigationItem = items.get(position);

        // Only -1 means no icon. Each setting below is written in both branches because a recycled
        // row still carries the last item's icon, visibility and style.
        if (navigationItem.iconRes == -1) {
            holder.icon.setImageDrawable(null);
        } else {
            holder.icon.setImageDrawable(parent.getResources().getDrawable(navigationItem.iconRes));
        }

        holder.name.setText(navigationItem.title);
        holder.info.setText(navigationItem.subtitle);

        // A null or empty subtitle hides the info line. For example, the scheduler row shows its
        // requires-pro subtitle only while the app is locked.
        if (navigationItem.subtitle == null || navigationItem.subtitle.isEmpty()) {
            holder.info.setVisibility(View.GONE);
        } else {
            holder.info.setVisibility(View.VISIBLE);
        }

        // The bar is visible while a ComponentServiceTask's stopped flag is true. ShowBusyRunnable
        // sets that flag when a worker starts and HideBusyRunnable clears it on reset.
        if (navigationItem instanceof ComponentServiceTask) {
            holder.progress.setVisibility(((ComponentServiceTask) navigationItem).stopped ? View.VISIBLE : View.INVISIBLE);
        } else {
            holder.progress.setVisibility(View.INVISIBLE);
        }

        // selected is a boxed Boolean that NavigationItem sets to false on construction, so this
        // unboxing never meets null.
        if (navigationItem.selected) {
            holder.name.setTypeface(boldTypeface);
            //noinspection deprecation
            holder.name.setTextColor(parent.getResources().getColor(R.color.accent_default));
        } else {
            //noinspection deprecation
            holder.name.setTextColor(parent.getResources().getColor(R.color.textcolor_primary));
            holder.name.setTypeface(lightTypeface);
        }

        if (navigationItem.selected) {
            holder.marker.setVisibility(View.VISIBLE);
            holder.info.setSelected(true);
        } else {
            holder.marker.setVisibility(View.INVISIBLE);
            holder.info.setSelected(false);
        }

        return row;
    }
}
