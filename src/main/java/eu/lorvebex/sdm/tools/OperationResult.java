/*
 * Carries a start value, an end value and an extras bundle, and formats them as a localized
 * summary.
 */
package eu.lorvebex.sdm.tools;

import android.content.Context;
import android.os.Bundle;

import com.sdshendu.qinglsaiogi.R;

public final class OperationResult {
	
	public long startValue = 0L;
	public long endValue = 0L;
	
	public Bundle extras = new Bundle();

	public final String getSummary(Context context) {
		// Passes the start value and the difference, so start 10 and end 25 format as 10 and 15.
		return context.getString(R.string.operation_result, startValue, endValue - startValue);
	}
}
