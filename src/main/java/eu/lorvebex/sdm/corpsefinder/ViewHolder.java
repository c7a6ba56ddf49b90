/*
 * Holds a row's looked-up views so recycled rows skip repeated findViewById calls.
 */
package eu.lorvebex.sdm.corpsefinder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder{
    View selector;
    TextView nameView;
    TextView locationView;
    TextView sizeView;
    TextView tagView;
    ImageView lockView;
}
