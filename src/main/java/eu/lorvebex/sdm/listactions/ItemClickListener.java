/*
 * Handles a tap on a one-click line. Without an unlock, taps on AppCleanerLine and DuplicatesLine
 * open the buy dialog, and a busy line shakes instead of acting. Otherwise, a line that needs a
 * run and has no running worker goes through the fragment's confirmation flow with a ToolRunTask.
 * Any other line submits its task to the service directly.
 */
package eu.lorvebex.sdm.listactions;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.SDMContext;
import eu.lorvebex.sdm.dialogs.BuyProDialogFragment;
import eu.lorvebex.sdm.tools.AbstractCancelable;

final class ItemClickListener implements View.OnClickListener {
    final OneClickFragment fragment;
    final OneClickLine item;

    ItemClickListener(OneClickFragment fragment, OneClickLine item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        OneClickFragment fragment = this.fragment;
        OneClickLine line = this.item;
        if (!SDMContext.getInstance(fragment.activity).checkUnlocked(false) && ((line instanceof AppCleanerLine) || (line instanceof DuplicatesLine))) {
            BuyProDialogFragment.createInstance().showDialog(fragment.activity);
        } else if (!line.isBusy()) {
            if (line.needsRun() && !line.isWorkerRunning()) {
                fragment.runWithConfirmation(new ToolRunTask(fragment, fragment.service, line));
            } else {
                line.isWorkerRunning();
                AbstractCancelable tool = line.createTask();
                // createTask may return null, in which case nothing is submitted.
                if (tool != null) {
                    fragment.service.service.submit(tool);
                }
            }
        } else {
            line.startAnimation(AnimationUtils.loadAnimation(fragment.activity, R.anim.shake_denied));
        }
    }
}
