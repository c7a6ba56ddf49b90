/*
 * Merges several child adapters into one list, kept in insertion order by a LinkedHashMap keyed by
 * header. Each position method walks the sections, subtracting every section's size (its count
 * plus one) until the position falls inside one, where offset 0 is the header. View type 0 marks
 * headers; each child's types are shifted by one plus the type counts of the adapters before it.
 */
package eu.lorvebex.sdm.tasks;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

// Every section is one header row followed by the rows of its adapter.
public final class CompositeAdapter extends BaseAdapter {
	final HashMap adapters = new LinkedHashMap();
	final NavigationHeaderAdapter headerAdapter = new NavigationHeaderAdapter();

	/**
	 * Headers, of type 0, are disabled.
	 */
	public final boolean isEnabled(int main) {
		return getItemViewType(main) != 0 ? true : false;
	}

	/**
	 * Example with sections of 2 and 3 rows: position 3 fails 3 < 3, leaving 0, which is the
	 * second header and gives type 0. Position 4 maps to the second adapter's row 0, with its type
	 * shifted by 1 plus the first adapter's type count.
	 */
	public final int getItemViewType(int main) {
		int ret = 1;
		Iterator iterator = adapters.keySet().iterator();
		while (iterator.hasNext()) {
			Object header = iterator.next();
			Adapter adapter = (Adapter) adapters.get(header);
			int count = adapter.getCount() + 1;
			if (main == 0) {
				return 0;
			}
			if (main < count) {
				return adapter.getItemViewType(main - 1) + ret;
			}
			main -= count;
			ret += adapter.getViewTypeCount();
		}
		// A position past the end gives -1.
		return -1;
	}

	public final int getViewTypeCount() {
		int ret = 1;
		Iterator iterator = adapters.values().iterator();
		while (iterator.hasNext())
			ret += ((Adapter) iterator.next())
					.getViewTypeCount();
		return ret;
	}

	public final int getCount() {
		int ret = 0;
		Iterator iterator = adapters.values().iterator();
		while (iterator.hasNext())
			ret += ((Adapter) iterator.next()).getCount() + 1;
		return ret;
	}

	public final View getView(int main, View view, ViewGroup root) {
		int ret = 0;
		Iterator iterator = adapters.keySet().iterator();
		while (iterator.hasNext()) {
			Object header = iterator.next();
			Adapter adapter = (Adapter) adapters.get(header);
			int count = adapter.getCount() + 1;
			if (main == 0) {
				// The header adapter gets the section index, not the list position.
				return headerAdapter.getView(ret, view, root);
			}
			if (main < count) {
				return adapter.getView(main - 1, view, root);
			}
			main -= count;
			ret++;
		}

		return null;
	}

	public final Object getItem(int main) {
		Iterator iterator = adapters.keySet().iterator();
		Object packed;
		while (iterator.hasNext()) {
			packed = iterator.next();
			Adapter adapter = (Adapter) adapters.get(packed);
			int count = adapter.getCount() + 1;
			if (main == 0) {
				return packed;
			}
			if (main < count) {
				return adapter.getItem(main - 1);
			}
			main -= count;
		}
		return null;
	}

	/**
	 * The position itself serves as the id.
	 */
	public final long getItemId(int main) {
		return main;
	}
}
