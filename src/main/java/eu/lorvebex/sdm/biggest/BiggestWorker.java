/*
 * Scans a root folder through a HybridReader and builds a tree of FileNodes keyed by absolute
 * path, keeping each folder's size as the total of what lies under it. Each scanned entry reaches
 * addFile through ScanResultListener, which links the node under its parent and re-sums sizes up
 * the chain. When the scan ends, openItem shows the root's children sorted largest first.
 * openDirectory later switches the list to any scanned folder and notifies the listener. A cancel
 * during or right after the scan drops the tree and the list.
 */
package eu.lorvebex.sdm.biggest;

import android.os.Environment;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.AbstractListWorker;
import eu.lorvebex.sdm.SDMContext;
import eu.lorvebex.sdm.tools.delete.HybridReader;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * List the biggest FileNodes.
 */
public class BiggestWorker extends AbstractListWorker {
	/**
	 * Every node built in the current scan, keyed by absolute path; it is how addFile finds a
	 * parent and how openDirectory finds a folder.
	 */
	protected Map itemsByPath = new HashMap();
	ListUpdateListener listener;
	long scannedCount;
	FileNode currentItem;
	FileNode rootItem;
	/**
	 * Sorts nodes largest first.
	 */
	public static final Comparator sizeOrder = new SizeComparator();

	private HybridReader scanner;
	private long startTime;
	private long lastUpdateTime;

	public BiggestWorker(SDMContext sDMContext) {
		super(sDMContext);
		scannedCount = 0L;
		setDescriptionFromRes(9, R.string.navigation_label_biggest);
	}

	public final void onCancel() {
		HybridReader current = scanner;
		// The field is read once into a local so the check and the cancel act on the same reader;
		// the field is null outside a scan.
		if(current != null && current.running)
			current.cancel();
		super.onCancel();
	}

	protected final void buildItems() {
		clearItems();
		setTitleRes(R.string.working);
		startTime = System.currentTimeMillis();
		lastUpdateTime = System.currentTimeMillis();
		scannedCount = 0L;
		// The root path comes from the "biggest.searchpath" preference and defaults to the
		// external storage directory.
		String path = prefs.getString("biggest.searchpath", Environment.getExternalStorageDirectory().getAbsolutePath());
		File rootDir = new File(path);
		rootItem = new FileNode(rootDir);
		itemsByPath.clear();
		FileNode fileNode = rootItem;
		itemsByPath.put(fileNode.file.getAbsolutePath(), fileNode);

		scanner = new HybridReader(context, new ScanResultListener(this));
		scanner.addPath(path);
		try {
			scanner.listFollowLinks(true);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The field is cleared even when the scan throws, so a later onCancel finds no reader;
			// an IOException is only printed, and the partial tree is still shown.
			scanner = null;
		}

		if(canceled) {
			items.clear();
			itemsByPath.clear();
			rootItem = null;
			currentItem = null;
		} else {
			// addFile's upward walk skips the root, so the root's total is summed here once all
			// its children are final.
			rootItem.updateSize();
			openItem(rootItem);
			// Checked again because a cancel may arrive while the first list is being opened.
			if(canceled) {
				items.clear();
				itemsByPath.clear();
				rootItem = null;
				currentItem = null;
			} else {
				setFormattedTitle(R.string.x_items, new Object[] {
					Long.valueOf(scannedCount)
				});
			}
		}
	}

	public final void addFile(File file) {
		// The root already exists as rootItem, so a scan entry for it must not create a second
		// node.
		if(file.equals(rootItem.file))
			return;
		FileNode newItem = new FileNode(file);
		FileNode parentItem = (FileNode)itemsByPath.get(file.getParent());
		if(parentItem != null) {
			((FileNode)itemsByPath.get(file.getParent())).addChild(newItem);
		} else {
			// A parent not seen yet gets a new node, registered so that later siblings attach to
			// the same node.
			parentItem = new FileNode(file.getParentFile());
			parentItem.addChild(newItem);
			itemsByPath.put(parentItem.file.getAbsolutePath(), parentItem);
		}
		itemsByPath.put(file.getAbsolutePath(), newItem);
		// A node under the folder on screen is appended to the visible list right away, unsorted.
		if(parentItem.equals(currentItem))
			items.add(newItem);
		FileNode parentFn = (FileNode)itemsByPath.get(newItem.file.getParent());
		// Walks upward, re-summing each ancestor after the one below it, so a new 10-byte file
		// raises its parent and every ancestor short of the root by 10.
		for(; parentFn != null && !rootItem.file.equals(parentFn.file); parentFn = (FileNode)itemsByPath.get(parentFn.file.getParent()))
			parentFn.updateSize();

		// Progress is reported at most about once per second; 5000 entries after 2500 ms gives
		// 2000 op/s.
		if(System.currentTimeMillis() - lastUpdateTime > 1000L) {
			int speed = (int)(scannedCount * 1000L / (System.currentTimeMillis() - startTime));
			setMessage((new StringBuilder("(")).append(getItemsLabel(new Object[] {
				Long.valueOf(scannedCount)
			})).append(" | ").append(speed).append(" op/s").append(")").toString());
			lastUpdateTime = System.currentTimeMillis();
		}
	}

	public final boolean openItem(FileNode fileNode) {
		return openDirectory(fileNode.file);
	}

	public final boolean openDirectory(File file) {
		FileNode item = (FileNode)itemsByPath.get(file.getAbsolutePath());
		if(item == null) {
			return false;
		} else {
			currentItem = item;
			items.clear();
			items.addAll(currentItem.children);
			Collections.sort(items, sizeOrder);
			if(listener != null)
				listener.onListChanged();
			return true;
		}
	}

	public final String getTrackingCategory() {
		return "Biggest";
	}
}
