/*
 * Shows a dialog with an optional message and two buttons, edit and remove, for one parcelable
 * poi. createInstance stores the message and the poi in a Bundle under "message" and "poi". c
 * reads them back and builds an AlertDialog whose buttons forward the poi to their click
 * listeners.
 */
package eu.lorvebex.sdm.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Parcelable;

import com.sdshendu.qinglsaiogi.R;

/**
 * Options for a selected poi.
 */
public class PoiDialogFragment extends android.support.v4.a.w
{
	public static PoiDialogFragment createInstance(String msg, Parcelable poi, android.support.v4.a.x parent)
	{
		PoiDialogFragment fragment = new PoiDialogFragment();
		fragment.a(parent);
		Bundle args = new Bundle();
		args.putString("message", msg);
		args.putParcelable("poi", poi);
		fragment.f(args);
		return fragment;
	}

	public final void showDialog(android.support.v4.a.aa fm)
	{
		a(fm.b_3, PoiDialogFragment.class.getSimpleName());
	}

	public final Dialog c(Bundle savedInstanceState)
	{
		Bundle args = r_2;
		Parcelable poi = args.getParcelable("poi");
		String msg = null;
		// Without a "message" key the dialog is built with a null message.
		if(args.containsKey("message"))
			msg = args.getString("message");

		return (new AlertDialog.Builder(D)).setMessage(msg).setPositiveButton(R.string.edit, new EditClickListener(this, poi)).setNegativeButton(R.string.remove, new RemoveClickListener(this, poi)).create();
	}

	public final void e(Bundle outState)
	{
		super.e(outState);
	}
}
