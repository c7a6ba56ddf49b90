/*
 * LinearLayout that shows a ListAdapter with no scrolling and no view recycling: each refresh
 * removes every child and asks the adapter for a new view per item. AdapterDataObserver triggers
 * that refresh on each adapter change. Each enabled row gets an ItemClickListener that reports its
 * position. While the adapter is missing or empty, the list hides itself and shows the optional
 * empty view instead.
 */
package eu.lorvebex.sdm.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.sdshendu.qinglsaiogi.R;

public class LLListView extends LinearLayout {
    /**
     * Index 0 supplies static entries from XML, which the constructor wraps in an ArrayAdapter of
     * plain text rows.
     */
    private static final int[] ATTRS = new int[] {
            android.R.attr.entries, R.attr.dividerThickness,
    };
    ItemSelectionListener onItemClickListener;
    ListAdapter adapter;
    private DataSetObserver observer;
    private View emptyView;
    /**
     * Cached when the adapter is set; when it is true, rows skip the per-position isEnabled check.
     */
    private boolean allItemsEnabled;

    public LLListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        observer = new AdapterDataObserver(this);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, ATTRS);
        CharSequence[] entries = typedArray.getTextArray(0);
        if (entries != null) {
            setAdapter(new ArrayAdapter<CharSequence>(context, android.R.layout.simple_list_item_1,
                    entries));
        }
        typedArray.recycle();
    }

    public LLListView(Context context) {
        this(context, null);
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(BaseAdapter adapter) {
        // Unregistering first stops a replaced adapter from still triggering rebuilds of this
        // list.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (this.adapter != null) {
            this.adapter.registerDataSetObserver(observer);
            allItemsEnabled = this.adapter.areAllItemsEnabled();
        }
        refreshViews();
    }

    public void setOnItemClickListener(ItemSelectionListener listener) {
        this.onItemClickListener = listener;
    }

    public final ItemSelectionListener getOnItemClickListener() {
        return this.onItemClickListener;
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        final ListAdapter adapter = getAdapter();
        final boolean empty = ((adapter == null) || adapter.isEmpty());
        updateEmptyState(empty);
    }

    public View getEmptyView() {
        return emptyView;
    }

    private void updateEmptyState(boolean empty) {
        if (empty) {
            if (emptyView != null) {
                emptyView.setVisibility(View.VISIBLE);
                // The list itself turns GONE, so an empty view placed inside it would be hidden as
                // well.
                setVisibility(View.GONE);
            } else {
                // If the caller just removed our empty view, make sure the list
                // view is visible
                setVisibility(View.VISIBLE);
            }
        } else {
            if (emptyView != null)
                emptyView.setVisibility(View.GONE);
            setVisibility(View.VISIBLE);
        }
    }

    final void refreshViews() {
        // removeAllViews requests layout and a redraw, which also covers the children added below
        // with addViewInLayout.
        removeAllViews();

        updateEmptyState((adapter == null) || adapter.isEmpty());
        if (adapter == null) {
            return;
        }

        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing null as the convert view makes the adapter build a new view for every row on
            // every refresh.
            View v = adapter.getView(i, null, LLListView.this);
            if (allItemsEnabled || adapter.isEnabled(i)) {
                // Disabled rows get no click listener, so tapping them reports nothing.
                v.setOnClickListener(new ItemClickListener(this, i));
            }
            addViewInLayout(v, -1, v.getLayoutParams(), true);
        }
    }
}
