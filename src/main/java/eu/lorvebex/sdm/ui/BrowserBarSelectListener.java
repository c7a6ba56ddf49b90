/*
 * Click listener that hands the BrowserBar's currentFile to its fileActionListener, and does
 * nothing while no listener is set.
 */
package eu.lorvebex.sdm.ui;

import android.view.View;

final class BrowserBarSelectListener implements View.OnClickListener {
    final BrowserBar bar;

    BrowserBarSelectListener(BrowserBar bar) {
        this.bar = bar;
    }

    @Override
    public final void onClick(View view) {
        if (this.bar.fileActionListener != null) {
            this.bar.fileActionListener.onFileClick(this.bar.currentFile);
        }
    }
}
