package android.support.v4.a;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

/** Stand-in for the support library's DialogFragment (short name w): an x whose framework twin shows a dialog. */
public class w extends x {
    public Dialog f;

    public Dialog onCreateDialog(Bundle state) {
        return c(state);
    }

    /** onCreateDialog */
    public Dialog c(Bundle state) {
        return host.sCreateDialog(state);
    }

    public void onCancel(DialogInterface dialog) {
    }

    /** dismiss */
    public void a() {
        host.dismiss();
    }

    public void dismiss() {
        a();
    }

    public void show(af manager, String tag) {
        a(manager, tag);
    }

    /** show */
    public void a(af manager, String tag) {
        host.show(manager.m, tag);
    }
}
