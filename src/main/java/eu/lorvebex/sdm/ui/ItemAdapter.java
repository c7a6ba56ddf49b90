package eu.lorvebex.sdm.ui;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the tool list adapters. setItems copies the list into items and into visibleItems; a
 * filter may narrow visibleItems, which holds the rows shown and is what getCount and getItem read.
 */
public abstract class ItemAdapter<T> extends BaseAdapter {
    public final ArrayList<T> items = new ArrayList<>();
    public final ArrayList<T> visibleItems = new ArrayList<>();

    /**
     * A null list empties the adapter. Callers call notifyDataSetChanged themselves.
     */
    public void setItems(List<T> list) {
        items.clear();
        visibleItems.clear();
        if (list != null) {
            items.addAll(list);
            visibleItems.addAll(list);
        }
    }

    @Override
    public int getCount() {
        return visibleItems.size();
    }

    @Override
    public T getItem(int position) {
        return visibleItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
