/*
 * Handles the poi dialog's positive button: it passes the poi to edit only when the fragment's s
 * is a Selectable; otherwise the click does nothing.
 */
package eu.lorvebex.sdm.dialogs;

import android.content.DialogInterface;
import android.os.Parcelable;

final class EditClickListener implements android.content.DialogInterface.OnClickListener
{
	EditClickListener(PoiDialogFragment poidialogfragment, Parcelable parcelable)
	{
        fragment = poidialogfragment;
        poi = parcelable;
    }

	public final void onClick(DialogInterface dialog, int which)
	{
		if((fragment.s instanceof Selectable))
			((Selectable)fragment.s).edit(poi);
	}

	final PoiDialogFragment fragment;
	final Parcelable poi;
}
