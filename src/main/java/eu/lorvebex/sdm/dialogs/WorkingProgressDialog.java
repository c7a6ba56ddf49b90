/*
 * Non-cancelable, indeterminate progress dialog labelled with the working string; it skips show
 * while its activity is finishing and ignores any exception thrown while dismissing.
 */
package eu.lorvebex.sdm.dialogs;

import android.app.Activity;
import android.app.ProgressDialog;

import com.sdshendu.qinglsaiogi.R;

public final class WorkingProgressDialog extends ProgressDialog {

	private Activity activity;
	private ProgressDialog progressDialog;

	public WorkingProgressDialog(final Activity activity) {
		super(activity);
		this.activity = activity;
		this.setCancelable(false);
		this.setIndeterminate(true);
		this.setProgressStyle(0);
		this.setMessage(activity.getString(R.string.working));
		this.progressDialog = this;
	}

	@Override public final void show() {
		if(!this.activity.isFinishing()) {
			super.show();
		}
	}

	@Override public final void dismiss() {
		try {
			// progressDialog is this same dialog, so the check asks whether this dialog is
			// showing.
			if(this.progressDialog.isShowing()) {
				super.dismiss();
			}
		} catch(Exception ignore) {

		}
	}
}
