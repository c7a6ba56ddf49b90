/*
 * An overview row whose icon, when tapped, opens a text list dialog over the item's details. While
 * hidden is false, its summary is drawn as an underlined blue link that opens a
 * RootNotDetectedDialogFragment.
 */
package eu.lorvebex.sdm.overview;

import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.sdshendu.qinglsaiogi.R;

public final class ActionLinkItem extends OverviewItem {
    boolean hidden = false;

    @Override
    public void bindIcon(android.support.v7.a.f context, ImageView icon) {
        icon.setOnClickListener(new ActionClickListener(this, context));
    }

    @Override
    public void bindTitle(android.support.v7.a.f context, TextView title) {
    }

    @Override
    public void bindSummary(android.support.v7.a.f context, TextView summary) {
        // Rows are recycled, so this relies on the adapter having reset color and listener before
        // calling here.
        if (!hidden) {
            SpannableString content = new SpannableString(summary.getText());
            content.setSpan(new UnderlineSpan(), 0, summary.length(), 0);
            summary.setText(content);
            summary.setTextColor(context.getApplicationContext().getResources().getColor(R.color.hyperlinkblue));
            summary.setOnClickListener(new OpenToolClickListener(this, context));
        }
    }

}
