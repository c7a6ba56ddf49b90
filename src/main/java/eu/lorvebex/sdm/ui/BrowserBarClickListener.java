/*
 * Click listener that forwards any click on its view to the owning BrowserBar's onBarClick.
 */
package eu.lorvebex.sdm.ui;

import android.view.View;

final class BrowserBarClickListener implements View.OnClickListener {
    final BrowserBar bar;

    BrowserBarClickListener(BrowserBar bar) {
        this.bar = bar;
    }

    @Override
    public final void onClick(View view) {
        this.bar.onBarClick();
    }
}
