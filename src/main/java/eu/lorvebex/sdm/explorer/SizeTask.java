/*
 * Computes the total size of the selected entries through the worker and shows it in a dialog.
 * After tracking the event, execute needs deploy to succeed and no cancel to be pending. It then
 * titles the progress with the entry count, sums the entries with calculateSize and keeps the
 * total. onFinished either shows an error toast or a dialog with the formatted size and a close
 * button, then reselects the entries.
 */
package eu.lorvebex.sdm.explorer;

import android.app.AlertDialog;
import android.text.format.Formatter;
import android.widget.Toast;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.tools.BaseTask;
import eu.lorvebex.sdm.tools.analytics.Tracker;

import java.util.List;

final class SizeTask extends BaseTask {
    final ExplorerFragment fragment;
    private List files;
    private Long size;

    public SizeTask(ExplorerFragment explorerFragment, List list) {
        this.fragment = explorerFragment;
        this.files = list;
    }

    @Override
    public final void execute() {
        ExplorerWorker controller = (ExplorerWorker) this.fragment.controller;
        List fileEntries = this.files;
        Tracker.getInstance(controller.context.context).trackEvent(controller, "Size");
        // -1 marks a failed or canceled calculation
        long size = -1;
        if (controller.deploy()) {
            if (!controller.resetIfCanceled()) {
                controller.setTitle(controller.context.context.getText(R.string.calculating_size) + ": " + fileEntries.size() + " " + controller.context.context.getString(R.string.files));
                long size2 = controller.calculateSize(fileEntries);
                // A cancel during the calculation throws away size2, so size stays -1 and
                // onFinished shows the error toast.
                if (!controller.resetIfCanceled()) {
                    controller.setTitle(Formatter.formatFileSize(controller.context.context, size2));
                    controller.finish();
                    size = size2;
                }
            }
        }
        // onFinished unboxes this value, so execute must have run before it.
        this.size = Long.valueOf(size);
    }

    @Override
    public final void onFinished() {
        // A real total of 0 bytes is shown normally; only -1 leads to the toast.
        if (this.size.longValue() == -1) {
            Toast.makeText(this.fragment.mainActivity, this.fragment.c(R.string.error), Toast.LENGTH_LONG).show();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this.fragment.mainActivity);
        builder.setMessage(this.fragment.c(R.string.size) + " " + Formatter.formatFileSize(this.fragment.mainActivity, this.size.longValue())).setCancelable(false).setPositiveButton(this.fragment.c(R.string.button_close), new SizeDialogClickListener(this));
        builder.show();
        // The entries are reselected only on success, because the error branch returns before this
        // line.
        this.fragment.selectItems(this.files);
    }
}
