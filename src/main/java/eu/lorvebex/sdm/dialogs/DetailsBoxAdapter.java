/*
 * Backs a list of plain text lines, one row each, reusing rows through a ViewHolder cached in each
 * view's tag.
 */
package eu.lorvebex.sdm.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sdshendu.qinglsaiogi.R;

import java.util.ArrayList;

final class DetailsBoxAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Elements are read as String; getLine casts each one.
	 */
	ArrayList lines;

	@Override
	public final Object getItem(int position) {
		return getLine(position);
	}

	public DetailsBoxAdapter(ShareListDialogFragment shareListDialogFragment, Context context, ArrayList arraylist) {
        fragment = shareListDialogFragment;
		// The inflater is taken from the context's "layout_inflater" system service.
		inflater = (LayoutInflater)context.getSystemService("layout_inflater");
		lines = arraylist;
	}

	public final int getCount() {
		return lines.size();
	}

	public final String getLine(int i) {
		return (String)lines.get(i);
	}

	public final long getItemId(int i) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0L;
	}

	public final View getView(int i, View view, ViewGroup viewgroup) {
        ViewHolder viewholder;
		if(view == null) {
			// Inflated with no parent, so layout params on the row's root view are not applied.
			view = inflater.inflate(R.layout.adapter_detailsbox_line, null);
			viewholder = new ViewHolder();
			viewholder.lineText = (TextView)view.findViewById(R.id.tv_line);
			view.setTag(viewholder);
		} else {
			viewholder = (ViewHolder)view.getTag();
		}
		viewholder.lineText.setText(getLine(i));
		return view;
	}

    final ShareListDialogFragment fragment;
}
