/*
 * Opens a report dialog for an entry's full path when its owner icon is clicked. This happens only
 * if the stored acra.user.email value contains "@" and is longer than five characters, so a
 * six-character value with "@" passes and a five-character one does nothing. The dialog's flag is
 * true when the owner lookup found at least one match.
 */
package eu.lorvebex.sdm.explorer;

import android.view.View;

import eu.lorvebex.sdm.tools.forensics.OwnerResult;
import eu.lorvebex.sdm.tools.clutter.ReportDialog;

final class ReportClickListener implements View.OnClickListener {
    final android.support.v7.a.f activity;
    final ExplorerAdapter explorer;
    final ExplorerEntry entry;
    final OwnerResult permissions;

    ReportClickListener(ExplorerAdapter explorerAdapter, OwnerResult ownerResult, ExplorerEntry explorerEntry, android.support.v7.a.f activity) {
        this.explorer = explorerAdapter;
        this.permissions = ownerResult;
        this.entry = explorerEntry;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        String email = this.explorer.environment.getPreferences().getString("acra.user.email", "");
        if (email.contains("@") && email.length() > 5) {
            boolean sendLog = !this.permissions.matches.isEmpty();
            ReportDialog.newInstance(this.entry.file.getAbsolutePath(), sendLog).checkAvailability(this.activity);
        }
    }
}
