/*
 * Reports each shell output line to the owner's listener as the done string plus the part between
 * its first and second colon. Example: "Success: x" yields " x".
 */
package eu.lorvebex.sdm.appcontrol;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.tools.shell.OutputListener;

final class ComponentResultListener implements OutputListener {
    final ApkExporter owner;

    ComponentResultListener(ApkExporter worker) {
        owner = worker;
    }

    @Override
    public final void onLine(String message) {
        owner.listener.onMessage(owner.context.context.getString(R.string.done) + ": " + message.split(":")[1]);
    }
}
