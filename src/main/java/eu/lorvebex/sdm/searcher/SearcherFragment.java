/*
 * Hosts the search screen. createView wires the query field, the contains field, and the root,
 * contains and files-only boxes to small listener classes, which call back into trySearch and the
 * package-private fields. trySearch shows a warning dialog unless a preference hides it, and
 * startSearch packs the inputs into SearchParams for a task, with SearcherWorker from the bound
 * service as controller. Results land in a SearcherAdapter; tapping a row opens the file in an
 * outside app, and the action bar offers exclude, cut, copy and open-in-explorer for checked rows.
 */
package eu.lorvebex.sdm.searcher;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.AbstractListWorker;
import eu.lorvebex.sdm.AbstractWorker;
import eu.lorvebex.sdm.SDMBinder;
import eu.lorvebex.sdm.dialogs.BuyProDialogFragment;
import eu.lorvebex.sdm.dialogs.MessageDialogFragment;
import eu.lorvebex.sdm.excludes.Exclude;
import eu.lorvebex.sdm.excludes.ExcludeEditorDialog;
import eu.lorvebex.sdm.excludes.ExcludeTag;
import eu.lorvebex.sdm.explorer.ExplorerFragment;
import eu.lorvebex.sdm.preview.PreviewManager;
import eu.lorvebex.sdm.tasks.ContentFragmentCallback;
import eu.lorvebex.sdm.tools.Logger;
import eu.lorvebex.sdm.tools.delete.FileEntry;
import eu.lorvebex.sdm.ui.AbstractListFragment;
import eu.lorvebex.sdm.ui.DrawableSide;
import eu.lorvebex.sdm.ui.ItemAdapter;
import eu.lorvebex.sdm.ui.SupportListView;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedList;

public class SearcherFragment extends AbstractListFragment implements ContentFragmentCallback {
	private SearcherAdapter adapter;
	private CheckBox filesOnlyBox;
	private LinearLayout headerLayout;
	/**
	 * Package-private so the listener classes in this package can read and change these views.
	 */
	CheckBox rootSearchBox;
	CheckBox containsBox;
	EditText containsInput;
	EditText searchInput;
	private View rootView;
	private TextView resultView;

	@Override
	public AbstractWorker createController(SDMBinder binder) {
		return createWorker(binder);
	}

	@Override
	public ItemAdapter createAdapter() {
		// Kept in a field because result counts and the item lookups for clicks and the action bar
		// go through it.
		this.adapter = new SearcherAdapter(this.settings, this.D);
		return this.adapter;
	}


	@Override
	public AbstractListWorker createWorker(SDMBinder binder) {
		// The worker comes from the service behind binder, looked up by its class.
		return (AbstractListWorker) binder.service.getWorker(SearcherWorker.class);
	}

	@Override
	public View createView(LayoutInflater inflater) {
		this.rootView = inflater.inflate(R.layout.fragment_searcher_layout, null, false);
		resultView = (TextView) rootView.findViewById(R.id.tv_result);

		searchInput = (EditText) rootView.findViewById(R.id.et_input);
		// Only the no-suggestions flag is set, so the keyboard offers no completions for file
		// names.
		searchInput.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		searchInput.setOnEditorActionListener(new SearchEditorListener(this));
		searchInput.addTextChangedListener(new SearchTextWatcher(this));

		rootSearchBox = (CheckBox) rootView.findViewById(R.id.cb_rootSearch);
		rootSearchBox.setOnCheckedChangeListener(new RootSearchCheckListener(this));

		containsBox = (CheckBox) rootView.findViewById(R.id.cb_contains);
		containsInput = (EditText) rootView.findViewById(R.id.et_contains);
		containsInput.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		// Stays hidden until ContainsCheckListener shows it when the contains box is checked.
		containsInput.setVisibility(View.GONE);
		containsInput.setOnEditorActionListener(new ContainsEditorListener(this));
		containsBox.setOnCheckedChangeListener(new ContainsCheckListener(this));

		this.headerLayout = (LinearLayout) this.rootView.findViewById(R.id.ll_header);

		filesOnlyBox = (CheckBox) rootView.findViewById(R.id.cb_files_only);
		filesOnlyBox.setOnCheckedChangeListener(new FilesOnlyCheckListener(this));

		// Taps on the right drawable clear the query; SearchTextWatcher only puts a drawable there
		// while the field holds text.
		searchInput.setOnTouchListener(new ClearTextTouchListener(this, this.searchInput, DrawableSide.RIGHT));
		return rootView;
	}


	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		this.setInitText(R.drawable.ic_action_search, R.string.navigation_label_searcher);
		this.setExplanation(R.string.searcher_explanation);
		this.setGoButton(0, 0);

		super.onViewCreated(v, savedInstanceState);

		// With no root info yet, ShowInputRunnable is posted after 500 ms and the root box stays
		// visible; once root info exists, a device that is not rooted loses the root box.
		if (this.settings.getRootInfo() == null) {
			this.S.postDelayed(new ShowInputRunnable(this), 500L);
		} else if (!this.settings.getRootStatus().isRooted()) {
			this.rootSearchBox.setVisibility(View.GONE);
		}
	}

	@Override
	public void onSyncReady() {
		// Pending preview loads are stopped before the base class handles the sync.
		if (PreviewManager.getInstance(mainActivity).hasPendingLoads()) {
			PreviewManager.getInstance(mainActivity).stop();
		}
		super.onSyncReady();
	}

	@Override
	public int getMenuResource() {
		return R.menu.searcher_menu;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// The search action needs a query of at least two characters: "ab" shows it, "a" hides it.
		// It also needs isControllerRunning() to be false.
		if (!this.isControllerRunning() && this.searchInput.getText().toString().length() >= 2) {
			menu.findItem(R.id.menu_search).setVisible(true);
		} else {
			menu.findItem(R.id.menu_search).setVisible(false);
		}

		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean found = true;
		switch (item.getItemId()) {
			case R.id.menu_search:
				this.trySearch();
				break;
			default:
				found = super.onOptionsItemSelected(item);
		}
		return found;
	}

	@Override
	public void onLoadingStateChanged(boolean isLoading) {
		if (isLoading) {
			// The header with the inputs hides during a search and comes back when loading ends.
			this.headerLayout.setVisibility(View.GONE);
		} else {
			// The result label shows only when there are hits: 12 entries show it with that count,
			// and 0 hides it.
			this.resultView.setVisibility((this.adapter.getCount() > 0) ? View.VISIBLE : View.GONE);
			this.resultView.setText(a(R.string.files_found, new Object[]{this.adapter.getCount()}));
			this.headerLayout.setVisibility(View.VISIBLE);
		}
	}

	final void trySearch() {
		// The warning is skipped only once the searcher.hidewarning preference is true; otherwise
		// the dialog's OK and cancel listeners decide whether a search follows.
		if (!((SearcherWorker) this.controller).prefs.getBoolean("searcher.hidewarning", false)) {
			MessageDialogFragment mdf = MessageDialogFragment.createInstance(c(R.string.all_files_warning));
			mdf.okListener = new HideWarningAction(this);
			mdf.cancelListener = new WarningCancelListener(this);
			mdf.showDialog(mainActivity);
		} else {
			this.startSearch();
		}
	}

	final void startSearch() {
		InputMethodManager imm = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Closes the soft keyboard so it doesn't cover the results.
		imm.hideSoftInputFromWindow(this.searchInput.getWindowToken(), 0);

		SearchParams sp = new SearchParams();
		sp.filesOnly = filesOnlyBox.isChecked();
		sp.query = searchInput.getText().toString();
		sp.rootSearch = this.rootSearchBox.isChecked();
		// contains is only set while the box is checked, so text left in a hidden contains field
		// is ignored.
		if (this.containsBox.isChecked()) {
			sp.contains = containsInput.getText().toString();
		}
		Logger.debug("SDM:SearcherFragment", "Search starting with parameters " + sp.query + " " + sp.contains + " " + sp.extraCriterion + " " + sp.additionalCriterion + " " + sp.rootSearch);
		// The search runs as a task built from this fragment and the parameters; this method only
		// gathers the input.
		this.startTask(new SearcherStateAction(this, sp));
	}

	@Override
	public void onItemClick(SupportListView l, View v, int position, long id) {
		super.onItemClick(l, v, position, id);
		try {
			Toast.makeText(this.mainActivity, this.b(R.string.progress_opening) + ": " + ((FileEntry) this.adapter.getItem(position)).file.getName(), Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(Intent.ACTION_VIEW);
			String url = ((FileEntry) this.adapter.getItem(position)).file.getAbsolutePath();
			// The MIME type is guessed from the file name and is null when the extension is
			// unknown.
			intent.setDataAndType(Uri.fromFile(new File(url)), URLConnection.guessContentTypeFromName(url));
			this.a(intent);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.warn("SDM:SearcherFragment", "During opening function " + e.toString());
			Toast.makeText(this.mainActivity, this.b(R.string.sdmexplorer_no_app_found), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onCreateActionMode(android.support.v7.c.a mode, Menu menu) {
		MenuInflater inflater = mode.a();
		inflater.inflate(R.menu.searcher_cab_menu, menu);
		return super.onCreateActionMode(mode, menu);
	}

	@Override
	public boolean onPrepareActionMode(android.support.v7.c.a mode, Menu menu) {
		// Open-in-explorer and exclude act on a single entry: with two rows checked they hide,
		// while cut and copy stay visible.
		boolean onlyOne = listView.getSupportCheckedItemCount() == 1;
		menu.findItem(R.id.cab_open_in_explorer).setVisible(onlyOne);
		menu.findItem(R.id.cab_exclude).setVisible(onlyOne);
		return true;
	}

	@Override
	public boolean onActionItemClicked(android.support.v7.c.a mode, MenuItem item) {
		LinkedList<FileEntry> selectedItems = new LinkedList<>();
		// Positions whose value is false are skipped, so only rows checked now are collected, in
		// key order.
		for (int i = 0; i < listView.getCheckedItemPositions().size(); i++) {
			if (listView.getCheckedItemPositions().valueAt(i)) {
				selectedItems.add((FileEntry) this.adapter.getItem(listView.getCheckedItemPositions().keyAt(i)));
			}
		}

		switch (item.getItemId()) {
			case R.id.cab_exclude:
				// Only the first selection is used, and the menu shows this item only when exactly
				// one row is checked; getFirst needs at least one.
				File target = selectedItems.getFirst().getFile();
				// The exclude is tagged SEARCHER before the editor dialog opens on it.
				Exclude entry = new Exclude(target.getAbsolutePath());
				entry.addTag(ExcludeTag.SEARCHER);
				ExcludeEditorDialog.newInstance(entry).showIn(C);
				break;
			case R.id.cab_cut:
				// Cut and copy need checkUnlocked(false); they pass every selected path plus a cut
				// or copy flag to ExplorerFragment, though the toast names only the first path.
				if (this.settings.checkUnlocked(false)) {
					Logger.debug("SDM:SearcherFragment", "Cross cuting " + selectedItems.getFirst().getFile().getAbsolutePath());
					Toast.makeText(this.mainActivity, b(R.string.context_cut_selected) + " " + selectedItems.getFirst().getFile().getAbsolutePath(), Toast.LENGTH_SHORT).show();
					Bundle bundle = new Bundle();
					bundle.putBoolean("cut", true);
					ArrayList<String> pathsList = new ArrayList<>();
					for (FileEntry x : selectedItems) {
						pathsList.add(x.file.getAbsolutePath());
					}
					bundle.putStringArrayList("paths", pathsList);
					this.mainActivity.showFragment(ExplorerFragment.class, bundle);
				} else {
					BuyProDialogFragment.createInstance().showDialog(this.mainActivity);
				}
				break;
			case R.id.cab_copy:
				if (this.settings.checkUnlocked(false)) {
					Logger.debug("SDM:SearcherFragment", "Cross copying " + selectedItems.getFirst().getFile().getAbsolutePath());
					Toast.makeText(this.mainActivity, this.b(R.string.context_copy_selected) + " " + selectedItems.getFirst().getFile().getAbsolutePath(), Toast.LENGTH_SHORT).show();
					Bundle bundle = new Bundle();
					bundle.putBoolean("copy", true);
					ArrayList<String> pathsList = new ArrayList<>();
					for (FileEntry x : selectedItems) {
						pathsList.add(x.file.getAbsolutePath());
					}
					bundle.putStringArrayList("paths", pathsList);
					this.mainActivity.showFragment(ExplorerFragment.class, bundle);
				} else {
					BuyProDialogFragment.createInstance().showDialog(this.mainActivity);
				}
				break;
			case R.id.cab_open_in_explorer:
				Bundle bundle = new Bundle();
				// A regular file opens its parent folder and also passes the file itself as item;
				// anything else, such as a directory, opens at its own path.
				if (selectedItems.getFirst().isRegularFile()) {
					File x = selectedItems.getFirst().getFile();
					Logger.debug("SDM:SearcherFragment", "Opening file in explorer" + x.getAbsolutePath());
					bundle.putString("path", x.getAbsoluteFile().getParent());
					bundle.putString("item", x.getAbsolutePath());
				} else {
					File x = selectedItems.getFirst().getFile();
					Logger.debug("SDM:SearcherFragment", "Opening file in explorer" + x.getAbsolutePath());
					bundle.putString("path", x.getAbsolutePath());
				}
				this.mainActivity.showFragment(ExplorerFragment.class, bundle);
				break;
		}
		mode.c();
		// true is returned for every item, even one that no case handles.
		return true;
	}

	@Override
	public void onDestroyActionMode(android.support.v7.c.a mode) {
		super.onDestroyActionMode(mode);
	}

	@Override
	public void onItemCheckedStateChanged(android.support.v7.c.a mode, int position, long id, boolean checked) {
		mode.d();
		super.onItemCheckedStateChanged(mode, position, id, checked);
	}

	@Override
	protected AbstractListWorker getListWorker() {
		// controller is cast to SearcherWorker, the class that createWorker requests.
		return (SearcherWorker) this.controller;
	}

	@Override
	public String getName() {
		return "Searcher/Main";
	}

	@Override
	protected AbstractWorker getController() {
		return (SearcherWorker) this.controller;
	}

	@Override
	public String getPath() {
		return "/mainapp/searcher/";
	}

	@Override
	public String getTrackingCategory() {
		return "Searcher";
	}
}
