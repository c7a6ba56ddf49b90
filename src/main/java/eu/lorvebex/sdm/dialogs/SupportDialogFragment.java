/*
 * Asks the user to confirm a support request and can build a mail intent prefilled with device and
 * app details. c builds a cancelable AlertDialog with OK and cancel handlers. sendSupportMail
 * assembles the subject and body from SDMContext and opens a chooser with them.
 */
package eu.lorvebex.sdm.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.SDMContext;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class SupportDialogFragment extends android.support.v4.a.w
{

	/**
	 * Opens a mail chooser with device details for a support request.
	 */
	static void sendSupportMail(SupportDialogFragment fragment)
	{
		Intent intent = new Intent("android.intent.action.SEND");
		// The message/rfc822 type narrows the chooser toward apps that handle mail.
		intent.setType("message/rfc822");
		intent.putExtra("android.intent.extra.EMAIL", new String[] {"support@app.example"});
		SDMContext sdmContext = SDMContext.getInstance(fragment.D);
		StringBuilder subject = new StringBuilder();
		subject.append("[SD Maid]");
		// The subject gets the extra tag only when checkUnlocked(false) is true and the unlocker
		// version code is above zero.
		if(sdmContext.checkUnlocked(false) && sdmContext.getUnlockerVersionCode() > 0)
			subject.append("[PRO]");
		intent.putExtra("android.intent.extra.SUBJECT", subject.append("Question/Suggestion/Request").toString());
		StringBuilder details = new StringBuilder();
		details.append("\n\n=== Device info ===\n");
		details.append(Build.FINGERPRINT + "/" + Locale.getDefault().toString() + "\n");
		details.append("SD Maid: " + sdmContext.getVersionName() + "[" + sdmContext.getVersionCode() + "]\n");
		details.append("Unlocker: " + sdmContext.getUnlockerVersionName() + "[" + sdmContext.getUnlockerVersionCode() + "]\n");
		// The root line is added only when root info exists.
		if(sdmContext.getRootInfo() != null)
			details.append("Root: " + sdmContext.getRootInfo().getDescription() + "\n");
		for(File file : (List<File>)sdmContext.getStorageManager().storagePaths)
			details.append("Storage" + sdmContext.getStorageManager().storagePaths.indexOf(file) + ": " + file.getAbsolutePath() + "\n");
		intent.putExtra("android.intent.extra.TEXT", details.toString());
		fragment.a(Intent.createChooser(intent, ""));
	}

	public static SupportDialogFragment createInstance()
	{
		SupportDialogFragment fragment = new SupportDialogFragment();
		Bundle args = new Bundle();
		fragment.f(args);
		return fragment;
	}

	public final Dialog c(Bundle savedInstanceState)
	{
		return (new AlertDialog.Builder(D)).setCancelable(true).setIcon(R.drawable.ic_action_mail).setMessage(b(R.string.english_support_only)).setPositiveButton(b(R.string.button_ok), new ConfirmClickListener(this)).setNegativeButton(R.string.button_cancel, new CancelClickListener(this)).create();
	}
}
