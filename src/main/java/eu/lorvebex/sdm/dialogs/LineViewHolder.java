/*
 * Keeps a reference to one row's TextView, held in line.
 */
package eu.lorvebex.sdm.dialogs;

import android.widget.TextView;

final class LineViewHolder {
	TextView line;
}
