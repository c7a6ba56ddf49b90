/*
 * Asks Android's media scanner to rescan the selected entries. Each entry is expanded into a list
 * of readable file paths, handed to MediaScannerConnection in one batch and counted. The worker's
 * title shows progress per entry and then the total number of paths submitted. A cancel between
 * entries returns without finishing. When the task completes, a toast appears and the same entries
 * are selected again.
 */
package eu.lorvebex.sdm.explorer;

import android.media.MediaScannerConnection;
import android.widget.Toast;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.tools.BaseTask;
import eu.lorvebex.sdm.tools.Logger;
import eu.lorvebex.sdm.tools.analytics.Tracker;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class MediaScanTask extends BaseTask {
    final ExplorerFragment explorer;
    private List items;

    public MediaScanTask(ExplorerFragment explorerfragment, List list) {
        explorer = explorerfragment;
        items = list;
    }

    @Override
    public final void execute() {
        ExplorerWorker explorerworker = (ExplorerWorker) explorer.controller;
        List list = items;
        Tracker.getInstance(explorerworker.context.context).trackEvent(explorerworker, "Force mediascan");
        if (explorerworker.deploy() && !explorerworker.resetIfCanceled()) {
            MediaScanEnforcer mediascanenforcer = new MediaScanEnforcer(explorerworker.context.context);
            int i = 0;
            for (ExplorerEntry explorerentry : (List<ExplorerEntry>) list) {
                explorerworker.setFormattedTitle(R.string.working_on_item, new Object[] {
                    explorerentry.file.getAbsolutePath()
                });
                File file = explorerentry.getFile();
                Logger.debug("SDM:MediaScanEnforcer", "Beginning scan...");
                List<String> paths = new ArrayList<>();
                List<File> pending = new ArrayList<>();
                // A plain file is scanned as itself. Otherwise the directory's direct children
                // seed the queue unfiltered, so even top-level files pass through the loop below.
                if (file.isFile()) {
                    paths.add(file.getAbsolutePath());
                } else {
                    File[] files = file.listFiles();
                    if (files != null) {
                        pending.addAll(Arrays.asList(files));
                    }
                }
                // Walk the directory tree breadth first and collect all readable files
                while (!pending.isEmpty()) {
                    // pending works as a FIFO queue: items are taken from the front and removed at
                    // the end of each pass, so unreadable items are dropped as well.
                    File current = pending.get(0);
                    if (current.canRead()) {
                        File[] files = current.listFiles();
                        if (files != null) {
                            for (File child : files) {
                                if (child.canRead()) {
                                    if (child.isFile()) {
                                        paths.add(child.getAbsolutePath());
                                    } else if (child.isDirectory()) {
                                        pending.add(child);
                                    }
                                }
                            }
                        } else if (current.isFile()) {
                            paths.add(current.getAbsolutePath());
                        }
                    }
                    pending.remove(0);
                }
                String[] scanPaths = paths.toArray(new String[paths.size()]);
                // Mime types are passed as null and the scan completes asynchronously through the
                // listener, so the count logged next is paths submitted, not files scanned.
                MediaScannerConnection.scanFile(mediascanenforcer.context, scanPaths, null, new MediaScanCompletedListener(mediascanenforcer));
                Logger.debug("SDM:MediaScanEnforcer", "done, processed " + scanPaths.length + " items");
                i = scanPaths.length + i;
                if (explorerworker.resetIfCanceled()) {
                    return;
                }
            }
            explorerworker.setFormattedTitle(R.string.x_items, new Object[] {
                Integer.valueOf(i)
            });
            explorerworker.finish();
        }
    }

    @Override
    public final void onFinished() {
        Toast.makeText(explorer.mainActivity, R.string.done, Toast.LENGTH_SHORT).show();
        explorer.selectItems(items);
    }
}
