/*
 * Searches files through a shell. A busybox find over the root directory or over each storage path
 * collects matching paths. An optional busybox grep -l pass keeps only files containing the text,
 * and each remaining path is read into FileEntry items. buildItems runs the search from
 * searchParams and drops excluded hits. The shell and file reader sit in fields while
 * performSearch runs so onCancel can stop them, and the finally block closes and clears them.
 */
package eu.lorvebex.sdm.searcher;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.AbstractListWorker;
import eu.lorvebex.sdm.SDMContext;
import eu.lorvebex.sdm.excludes.ExcludeTag;
import eu.lorvebex.sdm.tools.Logger;
import eu.lorvebex.sdm.tools.delete.FileEntry;
import eu.lorvebex.sdm.tools.delete.FileOpsHelper;
import eu.lorvebex.sdm.tools.delete.HybridReaderStreamer;
import eu.lorvebex.sdm.tools.shell.ShellUtils;
import eu.lorvebex.sdm.tools.shell.exec.Shell;
import eu.lorvebex.sdm.tools.shell.exec.ShellCommand;
import eu.lorvebex.sdm.tools.shell.exec.ShellOptions;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SearcherWorker extends AbstractListWorker {
	// Paths that find skips entirely
	private final static String[] PRUNE_PATHS = new String[] { "'*hwvefs*'", "'*/proc/*'", "'/dev/*'", "'*/sys/*'", "'*/acct/*'" };
	private Shell shell;
	private HybridReaderStreamer fileReader;
	SearchParams searchParams;

	public SearcherWorker(SDMContext context) {
		super(context);
		this.setDescriptionFromRes(3, R.string.navigation_label_searcher);
	}

	@Override
	public String getTrackingCategory() {
		return "Searcher";
	}

	@Override
	public void onCancel() {
		// The field is read once into a local because performSearch's finally sets it to null;
		// checking the field and then using it could hit null.
		Shell shell = this.shell;
		if (shell != null && shell.isRunning()) {
			shell.cancel();
		}
		HybridReaderStreamer fileReader = this.fileReader;
		if (fileReader != null && fileReader.shellOpen) {
			fileReader.cancel();
		}
		super.onCancel();
	}

	@Override
	public void buildItems() {
		clearItems();
		if (!this.resetIfCanceled()) {
			setTitleRes(R.string.progress_searching);

			// Without searchParams, items stay empty after clearItems.
			if (searchParams != null) {
				List found = performSearch(this.searchParams);
				// Hits under a SEARCHER or GLOBAL exclude are left out, by the rule the other tools use.
				FileOpsHelper.removeExcluded(found, this.context.getExcludesManager().getExcludesFor(ExcludeTag.SEARCHER));
				this.items.addAll(found);
			}


			if (this.resetIfCanceled()) {
				return;
			}
		}
	}

	/**
	 * For base /sdcard, query abc and filesOnly, this builds a find on /sdcard that prunes any
	 * path matching a PRUNE_PATHS pattern and otherwise prints files whose names match *abc*
	 * case-insensitively; the base and the pattern go through ShellUtils.escape.
	 */
	private static String buildFindCommand(String basepath, String searchpath, boolean filesOnly) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < PRUNE_PATHS.length; i++) {
			sb.append(" -path " + PRUNE_PATHS[i] + " ");
			if (i < PRUNE_PATHS.length - 1) {
				sb.append("-o");
			}
		}
		String filt = "";
		if (filesOnly) {
			filt = "-type f";
		}

		return "$BUSYBOX find " + ShellUtils.escape(basepath) + " \\( " + sb.toString() + " \\) -prune -o " + filt + " -iname " + ShellUtils.escape("*" + searchpath + "*") + " -print";
	}

	private List performSearch(final SearchParams p) {
		List<FileEntry> tempContents = new ArrayList<>();
		// Root is used only if it was asked for and the device reports root; & evaluates both
		// sides.
		final boolean useRoot = p.rootSearch & this.context.getRootStatus().isRooted();

		ShellOptions options = new ShellOptions();
		options.setRoot(useRoot);
		options.addVariable("BUSYBOX", this.context.getSecondaryPath());

		this.shell = options.build();
		try {
			shell.open();

			final List<String> filteredPaths = new ArrayList<>();
			final FilterResultCollector frc = new FilterResultCollector(this, filteredPaths);
			// Every find command shares frc, which holds filteredPaths, so all hits end up in one
			// list.
			if (useRoot) {
				shell.addCommand(new ShellCommand(new String[]{buildFindCommand("/", p.query, p.filesOnly)}, 0, frc));
			} else {
				List<File> paths = (List<File>) this.context.getStorageManager().storagePaths;
				for (File dir : paths) {
					shell.addCommand(new ShellCommand(new String[]{buildFindCommand(dir.getAbsolutePath(), p.query, p.filesOnly)}, 0, frc));
				}
			}
			// Blocks until the queued finds finish, before the grep pass reads filteredPaths.
			shell.waitFor();

			// Keep only the found files whose content matches
			List<String> containsFilter = new ArrayList<String>();
			boolean containsB = false;
			if (p.contains != null && !p.contains.isEmpty()) {
				containsB = true;
				ReadResultCollector rrc = new ReadResultCollector(this, containsFilter);
				this.setTitle("Grep...");
				for (Iterator<String> it = filteredPaths.iterator(); it.hasNext(); ) {
					String path = it.next();
					// Each path is removed as its grep is queued, so filteredPaths ends up empty
					// and the read loop below takes its paths from containsFilter instead.
					it.remove();
					shell.addCommand(new String[]{"$BUSYBOX grep -l " + ShellUtils.escape(p.contains) + " " + ShellUtils.escape(path)}, 0, rrc);
				}
				shell.waitFor();
			}

			setTitleRes(R.string.working);
			Logger.debug("SDM:SearcherWorker", "Now going to read filtered files");
			if (this.canceled) {
				return tempContents;
			}
			int i = 0;
			Iterator<?> it;
			if (containsB) {
				it = containsFilter.iterator();
				i = containsFilter.size();
			} else {
				i = filteredPaths.size();
				it = filteredPaths.iterator();
			}
			this.fileReader = new HybridReaderStreamer(this.context, useRoot);
			this.setProgress(0, i);
			while (it.hasNext() && !this.canceled) {
				File tempeFile = new File(((String) it.next()));
				it.remove();
				String x = tempeFile.getAbsolutePath();
				this.setMessage(x);
				Logger.debug("SDM:SearcherWorker", i + " of " + filteredPaths.size());
				// Adds every FileEntry that readFile returns for this path.
				tempContents.addAll(fileReader.readFile(tempeFile, 0));
				this.incrementProgress();
			}
			// A cancel during reading discards partial results and returns an empty list.
			if (this.canceled)
				return new ArrayList<>();

		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			// Fields are nulled after closing so a later onCancel finds nothing to stop.
			if (this.shell != null) {
				this.shell.close();
				this.shell = null;
			}

			if (this.fileReader != null) {
				this.fileReader.release();
				this.fileReader = null;
			}
		}
		this.setFormattedTitle(R.string.files_found, new Object[]{tempContents.size()});
		return tempContents;
	}


}
