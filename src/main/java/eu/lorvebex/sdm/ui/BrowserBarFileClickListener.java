/*
 * Click listener bound to one File when it is created, so each clicked view tells its BrowserBar
 * to navigate to that file.
 */
package eu.lorvebex.sdm.ui;

import android.view.View;

import java.io.File;

final class BrowserBarFileClickListener implements View.OnClickListener {
    final BrowserBar bar;
    final File file;

    BrowserBarFileClickListener(BrowserBar bar, File file) {
        this.bar = bar;
        this.file = file;
    }

    @Override
    public final void onClick(View view) {
        this.bar.navigateTo(this.file);
    }
}
