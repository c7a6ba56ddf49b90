/*
 * Runs the corpse search and cleanup as a list worker. buildItems runs the enabled scanners one
 * after another, some only on rooted devices, while scanPackage looks up the clutter markers of a
 * single package instead; both then drop or trim the found items using the CORPSEFINDER excludes.
 * deleteSelection removes chosen items, deleting only the remaining children of trimmed ones.
 * onSchedule maps scheduler action keys onto these calls. The deleter and the two readers sit in
 * fields only while in use, so onCancel can stop whichever one is running.
 */
package eu.lorvebex.sdm.corpsefinder;

import android.content.Intent;
import android.text.format.Formatter;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.AbstractListWorker;
import eu.lorvebex.sdm.SDMContext;
import eu.lorvebex.sdm.excludes.Exclude;
import eu.lorvebex.sdm.excludes.ExcludeTag;
import eu.lorvebex.sdm.scheduler.SchedulerCallback;
import eu.lorvebex.sdm.scheduler.SchedulerParcel;
import eu.lorvebex.sdm.scheduler.WorkerSpec;
import eu.lorvebex.sdm.tools.Logger;
import eu.lorvebex.sdm.tools.clutter.ClutterApp;
import eu.lorvebex.sdm.tools.clutter.ClutterDatabase;
import eu.lorvebex.sdm.tools.clutter.ClutterFlag;
import eu.lorvebex.sdm.tools.clutter.FlaggedMarker;
import eu.lorvebex.sdm.tools.delete.ByteCounter;
import eu.lorvebex.sdm.tools.delete.DeleterManager;
import eu.lorvebex.sdm.tools.delete.FileEntry;
import eu.lorvebex.sdm.tools.delete.FileOpsHelper;
import eu.lorvebex.sdm.tools.delete.HybridReaderStreamer;
import eu.lorvebex.sdm.tools.forensics.LocationType;
import eu.lorvebex.sdm.tools.forensics.OwnerForensics;
import eu.lorvebex.sdm.tools.analytics.Tracker;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CorpseFinderWorker extends AbstractListWorker implements SchedulerCallback {
	/**
	 * Set only while deleteSelection runs; its finally block cancels and nulls it.
	 */
	private DeleterManager fileDeleter;
	/**
	 * Created by scanPackage and released and nulled in its finally block.
	 */
	private HybridReaderStreamer internalScanner;
	/**
	 * Built with true and only on rooted devices; scanPackage reads PRIVATE_DATA markers with it
	 * alone, so without root those markers yield no items.
	 */
	private HybridReaderStreamer externalScanner;

	public CorpseFinderWorker(SDMContext context) {
		super(context);
		setDescriptionFromRes(5, R.string.navigation_label_corpsefinder);
	}

	/**
	 * Sums getSize over the list, so an empty list gives 0. The for update clause adds each item's
	 * size after the body has cast it, so every element must be a CorpseItem.
	 */
	private static long getTotalSize(List data) {
		long ret = 0;
		CorpseItem item;
		for (Iterator iterator = data.iterator(); iterator.hasNext(); ret += item
				.getSize())
			item = (CorpseItem) iterator.next();
		return ret;
	}

	/**
	 * Each field is copied to a local before the null check, so a finally block that nulls it in
	 * between cannot leave a null to call on; the superclass cancel runs last.
	 */
	public final void onCancel() {
		DeleterManager deleter = fileDeleter;
		if (deleter != null)
			deleter.cancelAllDeleters();
		HybridReaderStreamer internal = internalScanner;
		if (internal != null)
			internal.cancel();
		HybridReaderStreamer external = externalScanner;
		if (external != null)
			external.cancel();
		super.onCancel();
	}

	/**
	 * Rebuilds items from scratch. Scan results first collect in the local list and are added to
	 * items only after exclusion, so a cancel between scanners returns with items left empty.
	 */
	protected final void buildItems() {
		clearItems();
		ArrayList scanners = new ArrayList();
		if (!resetIfCanceled()) {
			WorkerScanListener listener = new WorkerScanListener(this);
			OwnerForensics forensics = new OwnerForensics(context);
			// With no packages from OwnerForensics no scanner runs; only the error title is set
			// and items stay empty.
			if (forensics.packages.isEmpty()) {
				setTitleRes(R.string.error);
			} else {
				// This one preference, on by default, gates both the app data scanner and the
				// clutter apps scanner. Every scanner shares the same WorkerScanListener, and a
				// cancel check follows each result.
				if (prefs.getBoolean("corpsefinder.appdata", true)) {
					AppDataCorpseFilter appDataScanner = new AppDataCorpseFilter(context, forensics);
					setTitleRes(R.string.appdata_corpses_title);
					appDataScanner.listener = listener;
					scanners.addAll(appDataScanner.findCorpses());
					if (resetIfCanceled()) {
						return;
					}
					ClutterAppsFilter clutterAppsScanner = new ClutterAppsFilter(context, forensics);
					setTitleRes(R.string.appdata_corpses_title);
					clutterAppsScanner.listener = listener;
					scanners.addAll(clutterAppsScanner.findCorpses());
					if (resetIfCanceled()) {
						return;
					}
				}
				setMessage(null);
				setState(1);
				if (prefs.getBoolean("corpsefinder.obb", true)) {
					ObbFilter obbScanner = new ObbFilter(context, forensics);
					setTitleRes(R.string.obb_corpses_title);
					obbScanner.listener = listener;
					scanners.addAll(obbScanner.findCorpses());
					if (resetIfCanceled()) {
						return;
					}
				}
				// The APK, ASEC, app library and dalvik cache scanners run only on rooted devices;
				// of these, only the app library one is on by default.
				if (context.getRootStatus().isRooted()) {
					if (prefs.getBoolean("corpsefinder.apk", false)) {
						ApkCorpseFilter apkScanner = new ApkCorpseFilter(context, forensics);
						setTitleRes(R.string.apk_corpses_title);
						apkScanner.listener = listener;
						scanners.addAll(apkScanner.findCorpses());
						if (resetIfCanceled()) {
							return;
						}
					}
					if (prefs.getBoolean("corpsefinder.asec", false)) {
						AsecCorpseFilter asecScanner = new AsecCorpseFilter(context, forensics);
						setTitleRes(R.string.asec_corpses_title);
						asecScanner.listener = listener;
						scanners.addAll(asecScanner.findCorpses());
						if (resetIfCanceled()) {
							return;
						}
					}
					if (prefs.getBoolean("corpsefinder.applib", true)) {
						DataAppLibFilter appLibScanner = new DataAppLibFilter(context, forensics);
						setTitleRes(R.string.applib_corpses_title);
						appLibScanner.listener = listener;
						scanners.addAll(appLibScanner.findCorpses());
						if (resetIfCanceled()) {
							return;
						}
					}
					if (prefs.getBoolean("corpsefinder.odex", false)) {
						DalvikCacheFilter odexScanner = new DalvikCacheFilter(context, forensics);
						setTitleRes(R.string.odex_corpses_title);
						odexScanner.listener = listener;
						scanners.addAll(odexScanner.findCorpses());
						if (resetIfCanceled()) {
							return;
						}
					}
				}
				setState(1);
				setTitleRes(R.string.working);
				Iterator iterator = scanners.iterator();
				// Fetched once and matched against every collected item.
				List excludes = context.getExcludesManager().getExcludesFor(
						ExcludeTag.CORPSEFINDER);
				while (iterator.hasNext()) {
					CorpseItem item = (CorpseItem) iterator.next();
					boolean rootExcluded = false;
					Iterator excludeIterator = excludes.iterator();
					while (excludeIterator.hasNext()) {
						Exclude e = (Exclude) excludeIterator.next();
						// contains matches a substring anywhere in the path, not a prefix: an
						// exclude of "Download" drops any item whose root path holds that text at
						// any depth.
						if (item.file.file.getAbsolutePath().contains(e.exclude)) {
							rootExcluded = true;
							break;
						}
					}

					// Removal goes through the iterator, since removing from scanners directly
					// while iterating it would throw ConcurrentModificationException.
					if (rootExcluded) {
						iterator.remove();
					} else {
						// Otherwise only the matching children, with their ancestors, are removed and
						// the item itself is kept; deleteSelection then spares what was excluded.
						int before = item.children.size();
						FileOpsHelper.removeExcluded(item.children, excludes);
						// partial is set only when removeExcluded shrank the list: 10 children
						// becoming 8 marks the item, while 10 staying 10 leaves it false.
						item.partial = item.children.size() < before;
					}
				}


				items.addAll(scanners);
				Logger.debug("SDM:CorpseFinderWorker", "Done building data");
				// For example, three items of 1, 2 and 4 MB give a title of count 3 plus a
				// formatted size of about 7 MB.
				setTitle(context.context.getString(R.string.x_items,
						items.size())
						+ ", "
						+ Formatter.formatFileSize(context.context,
						getTotalSize(items)));
			}
		}
	}

	/**
	 * Deletes the items of data in order, stopping early on cancel. Bytes are summed only for
	 * items whose deletion did not fail. Successful items leave items, and failed ones stay but
	 * are deselected. Nothing happens unless deploy() returns true and no cancel is pending.
	 */
	public final void deleteSelection(List data) {
		if (deploy() && !resetIfCanceled()) {
			setTitleRes(R.string.progress_deleting_selection);
			// Progress counts items, not files.
			setProgress(0, data.size());
			long byteSum = 0;
			try {
				fileDeleter = new DeleterManager(context);
				Iterator iterator = data.iterator();
				while (iterator.hasNext()) {
					CorpseItem item = (CorpseItem) iterator.next();
					if (canceled) {
						break;
					}
					setMessage(item.file.file.getName());
					ByteCounter counter;
					boolean failed = false;
					// Example: three remaining children, two returning -1 and one freeing 4096
					// bytes: the success clears failed, 4096 is counted and the item is removed.
					// If all three return -1, failed stays true and the item is kept but
					// deselected.
					if (item.partial) {
						// Children come parent first, so going backwards empties each folder
						// before its rmdir.
						counter = new ByteCounter();
						failed = true;
						for (int i = item.children.size() - 1; i >= 0; i--) {
							ByteCounter child = fileDeleter.delete(item.children.get(i), false);
							if (child.bytes != -1) {
								counter.add(child.bytes);
								failed = false;
							}
						}
					} else {
						// A whole item is deleted through its root entry with true, unlike the
						// per-child calls with false.
						counter = fileDeleter.delete(item.file, true);
					}
					// A byte count of -1 is the deleter's failure marker, so such items add
					// nothing to byteSum.
					if (!failed && counter.bytes != -1) {
						byteSum += counter.bytes;
						items.remove(item);
					} else {
						item.selected = false;
					}

					incrementProgress();
				}
				// Also reached after a cancel break, so the statistics get the bytes freed up to
				// that point.
				context.getStatistics().finished(byteSum);
			} catch (InterruptedException e) {
				e.printStackTrace();
				// Restores the interrupt flag so code further up still sees the interruption.
				Thread.currentThread().interrupt();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Nulled here so a later onCancel no longer reaches a deleter that has finished.
				if (fileDeleter != null) {
					fileDeleter.cancelAll();
					fileDeleter = null;
				}
			}
			// Also runs after a caught exception or a cancel, so tracking and the title report
			// whatever byteSum had reached.
			Tracker.getInstance(context.context).trackFreedSpace(this, byteSum);
			setTitle(context.context.getString(R.string.x_have_been_freed,
					Formatter.formatFileSize(context.context, byteSum)));
			finish();
		}
	}

	/**
	 * Looks for leftovers of one named package. Each of its clutter markers not flagged CUSTODIAN
	 * or COMMON has its path joined onto every base directory of the marker's location type, and
	 * each hit becomes a CorpseItem. With no database entry for the package, no item is found.
	 * Private data is read with externalScanner; public data, OBB and unshared public storage are
	 * read with internalScanner.
	 */
	private void scanPackage(String packagename) {
		if (deploy()) {
			setFormattedTitle(R.string.working_on_item, new Object[]{packagename});
			if (!resetIfCanceled()) {
				clearItems();
				List corpses = new ArrayList<CorpseItem>();
				showSearching();
				try {
					// The readers are kept in fields so onCancel can cancel them. The finally
					// block releases them even on the early cancel returns, although those returns
					// skip finish().
					internalScanner = new HybridReaderStreamer(context, false);
					if (context.getRootStatus().isRooted()) {
						externalScanner = new HybridReaderStreamer(context,
								true);
					}
					if (resetIfCanceled()) {
						return;
					}
					ClutterApp app = ClutterDatabase.getInstance(context)
							.getApp(packagename);
					Iterator markerIterator;
					if (app != null) {
						markerIterator = app.getMarkers().iterator();
						while (markerIterator.hasNext()) {
							FlaggedMarker marker = (FlaggedMarker) markerIterator
									.next();
							if (!marker.hasFlag(ClutterFlag.CUSTODIAN)
									&& !marker.hasFlag(ClutterFlag.COMMON)) {
								if (marker.location == LocationType.PRIVATE_DATA) {
									Iterator privateIterator = context
											.getStorageManager()
											.getPrivatePaths().iterator();
									while (privateIterator.hasNext()) {
										File privateTarget = new File(
												(File) privateIterator.next(),
												marker.path);
										setMessage(privateTarget
												.getAbsolutePath());
										CorpseItem corpse = new CorpseItem();
										// KEEPER markers produce items flagged ignored, which the
										// keepers preference later hides.
										corpse.ignored = marker
												.hasFlag(ClutterFlag.KEEPER);
										corpse.type = CorpseType.APPDATA;
										// Unlike the other locations there is no exists() check
										// here; an item is added only when readFile returns at
										// least one entry.
										if (externalScanner != null) {
											// The read with 0 supplies only the first entry, which
											// becomes the item's root file; the same path read
											// with -1 fills children.
											List entries = externalScanner
													.readFile(privateTarget, 0);
											if (!entries.isEmpty()) {
												corpse.file = (FileEntry) entries
														.get(0);
												corpse.children = externalScanner
														.readFile(
																privateTarget,
																-1);
												corpses.add(corpse);
											}
										}
									}
								}
							}
						}
					}
					if (resetIfCanceled()) {
						return;
					}
					Iterator dataIterator = context.getDataDirs().iterator();
					while (dataIterator.hasNext()) {
						File data = (File) dataIterator.next();
						if (app != null) {
							markerIterator = app.getMarkers().iterator();
							while (markerIterator.hasNext()) {
								FlaggedMarker marker = (FlaggedMarker) markerIterator
										.next();
								if (!marker.hasFlag(ClutterFlag.CUSTODIAN)
										&& !marker.hasFlag(ClutterFlag.COMMON)) {
									if (marker.location == LocationType.PUBLIC_DATA) {
										File dataTarget = new File(data,
												marker.path);
										if (dataTarget.exists()) {
											setMessage(dataTarget
													.getAbsolutePath());
											CorpseItem corpseItem = new CorpseItem();
											corpseItem.type = CorpseType.APPDATA;
											corpseItem.ignored = marker
													.hasFlag(ClutterFlag.KEEPER);
											List entries = internalScanner
													.readFile(dataTarget, 0);
											if (!entries.isEmpty()) {
												corpseItem.file = (FileEntry) entries
														.get(0);
												corpseItem.children = internalScanner
														.readFile(dataTarget, -1);
												corpses.add(corpseItem);
											}
										}
									}
								}
							}
						}
					}
					if (resetIfCanceled()) {
						return;
					}
					Iterator obbIterator = context.getObbDirs().iterator();
					while (obbIterator.hasNext()) {
						File data = (File) obbIterator.next();
						if (app != null) {
							markerIterator = app.getMarkers().iterator();
							while (markerIterator.hasNext()) {
								FlaggedMarker marker = (FlaggedMarker) markerIterator
										.next();
								if (!marker.hasFlag(ClutterFlag.CUSTODIAN)
										&& !marker.hasFlag(ClutterFlag.COMMON)) {
									if (marker.location == LocationType.PUBLIC_OBB) {
										File dataTarget = new File(data,
												marker.path);
										if (dataTarget.exists()) {
											setMessage(dataTarget
													.getAbsolutePath());
											CorpseItem item = new CorpseItem();
											// Items from OBB directories are typed OBB; all other
											// locations give APPDATA.
											item.type = CorpseType.OBB;
											item.ignored = marker
													.hasFlag(ClutterFlag.KEEPER);
											List entries = internalScanner
													.readFile(dataTarget, 0);
											if (!entries.isEmpty()) {
												item.file = (FileEntry) entries
														.get(0);
												item.children = internalScanner
														.readFile(dataTarget, -1);
												corpses.add(item);
											}
										}
									}
								}
							}
						}
					}
					if (resetIfCanceled()) {
						return;
					}
					if (app != null) {
						// markerIterator is reused here to walk storage roots, not markers.
						markerIterator = context.getStorageManager().getUnsharedPublicPaths().iterator();
						while (markerIterator.hasNext()) {
							File sdcard = (File) markerIterator.next();
							Iterator sdcardTargets = app.getMarkers().iterator();
							while (sdcardTargets.hasNext()) {
								FlaggedMarker marker = (FlaggedMarker) sdcardTargets
										.next();
								if (!marker.hasFlag(ClutterFlag.CUSTODIAN)
										&& !marker.hasFlag(ClutterFlag.COMMON)) {
									if (marker.location == LocationType.SDCARD) {
										File sdcardSource = new File(
												sdcard.getAbsolutePath(),
												marker.path);
										if (sdcardSource.exists()) {
											setMessage(sdcardSource
													.getAbsolutePath());
											CorpseItem item = new CorpseItem();
											item.ignored = marker
													.hasFlag(ClutterFlag.KEEPER);
											item.type = CorpseType.APPDATA;
											List entries = internalScanner
													.readFile(sdcardSource, 0);
											if (!entries.isEmpty()) {
												item.file = (FileEntry) entries
														.get(0);
												item.children = internalScanner
														.readFile(sdcardSource,
																-1);
												corpses.add(item);
											}
										}
									}
								}
							}
						}
					}
					if (resetIfCanceled()) {
						return;
					}
					// With keepers.hide on, which is the default, items from KEEPER markers are
					// dropped whole like excluded ones; with it off they stay with ignored set.
					boolean keepers = context.getPreferences().getBoolean(
							"corpsefinder.keepers.hide", true);
					List excludes = context.getExcludesManager().getExcludesFor(
							ExcludeTag.CORPSEFINDER);
					Iterator corpsIterator = corpses.iterator();
					while (corpsIterator.hasNext()) {
						CorpseItem item = (CorpseItem) corpsIterator.next();
						boolean rootExclude = false;
						Iterator excludeIterator = excludes.iterator();
						while (excludeIterator.hasNext()) {
							Exclude e = (Exclude) excludeIterator.next();
							// Only the root path is matched here. Children are filtered below, as
							// in buildItems.
							if (item.file.file.getAbsolutePath().contains(
									e.exclude)) {
								rootExclude = true;
								break;
							}
						}

						if (item.ignored && keepers) {
							rootExclude = true;
						}

						if (!rootExclude) {
							// Same child trimming as in buildItems, but surviving items go
							// straight into items.
							int before = item.children.size();
							FileOpsHelper.removeExcluded(item.children, excludes);
							item.partial = item.children.size() < before;
							items.add(item);
						}
					}
					setFormattedTitle(R.string.x_items,
							new Object[]{Integer.valueOf(items.size())});
					setMessage(null);
				} catch (InterruptedException e) {
					e.printStackTrace();
					Thread.currentThread().interrupt();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (internalScanner != null) {
						internalScanner.release();
						internalScanner = null;
					}
					if (externalScanner != null) {
						externalScanner.release();
						externalScanner = null;
					}
				}
				finish();
			}
		}
	}

	/**
	 * Runs the spec's actions in order, checking for cancel after each one; unknown keys are
	 * skipped. A spec meant for another worker class throws.
	 */
	public final void onSchedule(WorkerSpec spec) {
		if (!spec.workerClassName.equals(CorpseFinderWorker.class.getName())) {
			throw new RuntimeException("Got served with the wrong task");
		}
		Logger.debug("SDM:CorpseFinderWorker", "Running ScheduledTask");
		Iterator actionIterator = spec.actions.iterator();
		while (actionIterator.hasNext()) {
			SchedulerParcel parcel = (SchedulerParcel) actionIterator.next();
			if (parcel.key.equals("corpsefinder.scan")) {
				buildData();
			} else if (parcel.key.equals("corpsefinder.clean")) {
				// A copy is passed because deleteSelection removes from items while iterating its
				// argument, which would fail if both were the same list.
				List targets = new ArrayList<CorpseItem>();
				targets.addAll(items);
				deleteSelection(targets);
			} else if (parcel.key.equals("corpsefinder.check.packagename")) {
				String packagename = (String) parcel.extras
						.getString("packagename");
				if (packagename != null) {
					scanPackage(packagename);
					// The popup opens only when scanPackage left items, and it reads them back
					// from this worker.
					if (!items.isEmpty()) {
						Intent intent = new Intent(context.context,
								UninstallWatcherPopUpActivity.class);
						// NEW_TASK allows starting the activity from outside an Activity, and
						// together with CLEAR_TASK it replaces any task already holding it.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						context.context.startActivity(intent);
					}
				} else {
					// A check action without a package name is only logged.
					Logger.error("SDM:CorpseFinderWorker", "startCheck(null)???");
				}
			}
			if (resetIfCanceled()) {
				return;
			}
		}

	}

	public final String getTrackingCategory() {
		return "CorpseFinder";
	}
}
