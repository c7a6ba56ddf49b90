/*
 * Builds a plain-text send intent from a title and lines, then starts the system chooser with a
 * localized title.
 */
package eu.lorvebex.sdm.tools;

import android.content.Context;
import android.content.Intent;

import com.sdshendu.qinglsaiogi.R;

import java.util.ArrayList;
import java.util.Iterator;

public final class ShareHelper {
	private Context context;

	public ShareHelper(final Context context) {
		this.context = context;
	}

	public final void shareText(final String title, final ArrayList list) {
		Intent share = new Intent("android.intent.action.SEND");
		share.setType("text/plain");
		share.putExtra("android.intent.extra.SUBJECT", title);
		StringBuilder message = new StringBuilder();
		Iterator it = list.iterator();
		while (it.hasNext()) {
			// Every item, the last included, ends with a newline, and an empty list sends empty
			// text. A non-String item throws ClassCastException.
			message.append((String) it.next() + "\n");
		}
		share.putExtra("android.intent.extra.TEXT", message.toString());
		this.context.startActivity(Intent.createChooser(share, this.context.getResources().getString(R.string.share)));
	}
}
