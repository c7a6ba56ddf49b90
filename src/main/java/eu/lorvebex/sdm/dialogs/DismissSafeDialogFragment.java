/*
 * Base dialog fragment whose a() tolerates an IllegalStateException by setting pendingDismiss,
 * after which k() calls super.a() once more. Showing goes through commitShow, which adds this
 * fragment under a tag and picks the transaction's d() or c() according to its flag.
 */
package eu.lorvebex.sdm.dialogs;

import android.support.v4.a.aq;
import android.support.v4.a.w;

public abstract class DismissSafeDialogFragment extends w {
    private boolean pendingDismiss = false;

    @Override public final void a() {
        if (f == null || !f.isShowing()) return;

        try {
            super.a();
        } catch (IllegalStateException e) {
            // State already saved, dismiss again once the fragment resumes
            pendingDismiss = true;
        }
    }

    @Override public final void k() {
        super.k();
        if (pendingDismiss) {
            super.a();
        }
    }

    @Override public final void e() {
        if (f != null && L) {
            f.setDismissMessage(null);
        }
        super.e();
    }

    @Override
    public final void a(android.support.v4.a.af manager, String tag) {
        // The two-argument a always commits with killResumeState false.
        commitShow(manager.a(), tag, false);
    }

    public final int commitShow(aq transaction, String tag, boolean killResumeState) {
        transaction.a(this, tag);
        return killResumeState ? transaction.d() : transaction.c();
    }
}
