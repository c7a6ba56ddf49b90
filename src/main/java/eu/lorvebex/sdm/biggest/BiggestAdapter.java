/*
 * Renders each FileNode of the current list as a row with an icon, a name, a formatted size and,
 * for directories, a child count. Behind each row a ProgressBackground shows that node's share of
 * the combined size of the list. setItems recomputes that combined size whenever the list is
 * replaced, so getView only gives correct shares after setItems has run for the same list.
 */
package eu.lorvebex.sdm.biggest;

import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.ui.ItemAdapter;
import eu.lorvebex.sdm.ui.ProgressBackground;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class BiggestAdapter extends ItemAdapter {
	/**
	 * Sum of the sizes of the nodes now in the list, not of the whole scanned tree; it is reset
	 * and recomputed on each setItems call.
	 */
	private long totalSize = 0L;

	public final void setItems(List list) {
		super.setItems(list);
		totalSize = 0L;
		// Reads items after super.setItems so the total covers the new list.
		ArrayList fileNodes = items;
		int size = fileNodes.size();
		Iterator iterator = fileNodes.iterator();
		for(int i = 0; i < size; i++) {
			FileNode fn = (FileNode)iterator.next();
			totalSize = totalSize + fn.size;
		}
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		View viewItem;
		ViewHolder viewHolder;
		// Rows are recycled: a row is inflated and its views cached in a ViewHolder tag only when
		// there is no convertView to reuse.
		if(convertView == null) {
			viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_biggest_line, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.preview = (ImageView)viewItem.findViewById(R.id.iv_preview);
			viewHolder.size = (TextView)viewItem.findViewById(R.id.tv_size);
			viewHolder.name = (TextView)viewItem.findViewById(R.id.tv_name);
			viewHolder.children = (TextView)viewItem.findViewById(R.id.tv_children);
			viewHolder.background = (ProgressBackground)viewItem.findViewById(R.id.pbg_background);
			viewItem.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
			viewItem = convertView;
		}
		FileNode item = (FileNode)items.get(position);
		// Entries where isFile is true get the file icon; all others, such as directories, get the
		// folder icon.
		viewHolder.preview.setImageDrawable(item.file.isFile() ? viewItem.getResources().getDrawable(R.drawable.ic_file) : viewItem.getResources().getDrawable(R.drawable.ic_folder_tabs));
		viewHolder.name.setText(item.file.getName());
		viewHolder.name.setTextColor(-1);
		viewHolder.size.setText(Formatter.formatFileSize(parent.getContext(), item.size));
		if(item.file.isFile()) {
			// Files hide the child count but keep its space.
			viewHolder.children.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.children.setVisibility(View.VISIBLE);
			viewHolder.children.setText(viewItem.getContext().getString(R.string.x_items, new Object[] {
				Integer.valueOf(item.children.size())
			}));
		}
		float weight = (float)item.size;
		// Progress is this node's fraction of totalSize; for sizes 600, 300 and 100 the total is
		// 1000, so the 300 row gets 0.3.
		viewHolder.background.setProgress(weight / (float)totalSize);
		return viewItem;
	}
}
