/*
 * List adapter that turns each SystemCleanerFilter in its filters list into one inflated row. The
 * list starts empty, so the view shows nothing until filters are added to it, and row position
 * doubles as item id.
 */
package eu.lorvebex.sdm.systemcleaner;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.SDMContext;

import java.util.ArrayList;
import java.util.List;

/**
 * The filter manager's rows: every filter with a switch showing whether it is on.
 */
final class FilterAdapter extends BaseAdapter {
    final SDMContext context;
    final List filters = new ArrayList();
    final FilterStore store;

    FilterAdapter(SDMContext context) {
        this.context = context;
        this.store = new FilterStore(context);
    }

    @Override
    public final int getCount() {
        return filters.size();
    }

    @Override
    public final Object getItem(int position) {
        return filters.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Positions serve as ids, so an id changes whenever the list is reordered.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; each view it holds is overwritten below, so no value
        // from its previous filter stays.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_filtermanager_line, parent, false);
        }
        SystemCleanerFilter filter = (SystemCleanerFilter) filters.get(position);
        // Color.parseColor throws IllegalArgumentException when the filter's color string isn't a
        // valid color; "#FF0000", for example, parses.
        convertView.findViewById(R.id.v_selector).setBackgroundColor(Color.parseColor(filter.color));
        ((TextView) convertView.findViewById(R.id.tv_label)).setText(filter.label);
        ((TextView) convertView.findViewById(R.id.tv_description)).setText(filter.description);
        ((CompoundButton) convertView.findViewById(R.id.sw_active)).setChecked(filter.isActive);
        return convertView;
    }
}
