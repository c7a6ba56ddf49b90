/*
 * Click handler that shows a long toast explaining the external card restriction. It then has the
 * Tracker instance for the activity's application context open a help page through openUrl.
 */
package eu.lorvebex.sdm.overview;

import android.support.v7.a.f;
import android.view.View;
import android.widget.Toast;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.tools.analytics.Tracker;

final class SdcardHelpClickListener implements View.OnClickListener {
    final PartitionsLinkItem item;
    final f activity;

    SdcardHelpClickListener(PartitionsLinkItem item, f activity) {
        this.item = item;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Toast.makeText(this.activity, R.string.external_sdcard_restriction_explanation, Toast.LENGTH_LONG).show();
        Tracker.getInstance(this.activity.getApplicationContext()).openUrl(this.activity, "http://docs.example/help/#kitkatsdcard");
    }
}
