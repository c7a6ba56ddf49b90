/*
 * List adapter that shows each String in the list it was given as one inflated line row, reusing
 * rows through a LineViewHolder stored as the view tag.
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

final class TextLineAdapter extends BaseAdapter {

  ArrayList items;
  private LayoutInflater inflater;
  final TextListDialogFragment fragment;

  public Object getItem(int position) {
    return (String) getItemText(position);
  }

  public TextLineAdapter(TextListDialogFragment textlistdialogfragment, Context context, ArrayList recyclesets) {
    super();
    this.fragment = textlistdialogfragment;
    inflater = (LayoutInflater) context.getSystemService("layout_inflater");
    // Keeps the caller's list itself, and count and rows read from it on every call.
    items = recyclesets;
  }

  public int getCount() {
    return items.size();
  }

  private String getItemText(int position) {
    return (String) items.get(position);
  }

  /**
   * Every row reports id 0, so ids cannot tell rows apart.
   */
  public long getItemId(int i) {
    return 0L;
  }

  public View getView(int position, View convertView, ViewGroup parent) {
    LineViewHolder holder;
    // A recycled view already carries its holder in the tag, so only new views are inflated and
    // searched.
    if(convertView == null) {
      convertView = inflater.inflate(R.layout.adapter_detailsbox_line, null);
      holder = new LineViewHolder();
      holder.line = (TextView)convertView.findViewById(R.id.tv_line);
      convertView.setTag(holder);
    } else {
      holder = (LineViewHolder) convertView.getTag();
    }
    holder.line.setText(getItemText(position));
    return convertView;
  }
}
