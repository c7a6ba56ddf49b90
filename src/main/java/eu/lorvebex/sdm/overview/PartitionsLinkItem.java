/*
 * Overview row whose icon opens the partitions dialog for its stored volume list. Only while
 * enabled is true does its summary become an underlined blue link handled by
 * SdcardHelpClickListener.
 */
package eu.lorvebex.sdm.overview;

import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.sdshendu.qinglsaiogi.R;

import java.util.ArrayList;

public final class PartitionsLinkItem extends OverviewItem {
    ArrayList partitions;
    /**
     * Starts false, so the summary stays plain text unless a caller sets it.
     */
    boolean enabled = false;

    @Override
    public void bindIcon(android.support.v7.a.f context, ImageView icon) {
        icon.setOnClickListener(new ShowPartitionsClickListener(this, context));
    }

    @Override
    public void bindTitle(android.support.v7.a.f context, TextView title) {
    }

    @Override
    public void bindSummary(android.support.v7.a.f context, TextView summary) {
        if (enabled) {
            SpannableString content = new SpannableString(summary.getText());
            // The underline spans the whole summary, using the length of the text the adapter just
            // set.
            content.setSpan(new UnderlineSpan(), 0, summary.length(), 0);
            summary.setText(content);
            summary.setTextColor(context.getApplicationContext().getResources().getColor(R.color.hyperlinkblue));
            summary.setOnClickListener(new SdcardHelpClickListener(this, context));
        }
    }

}
