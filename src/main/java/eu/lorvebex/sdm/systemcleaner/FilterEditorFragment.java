/*
 * Edits one SystemCleanerFilter in a tabbed dialog and writes the edits back into that same filter
 * object. newInstance puts the filter into the arguments bundle, and a(Bundle) reads it back from
 * there or from saved state. c(Bundle) inflates the layout, copies the filter's text, its three
 * TriState flags and its five string lists into check boxes and ArrayAdapters, and wires one
 * listener class per control. saveFilter reverses that mapping and runs from e(). e(Bundle) keeps
 * the filter and the selected tab across recreation.
 */
package eu.lorvebex.sdm.systemcleaner;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TabHost;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.tools.analytics.Page;
import eu.lorvebex.sdm.tools.analytics.Tracker;
import eu.lorvebex.sdm.ui.LLListView;

import java.util.ArrayList;

public class FilterEditorFragment extends android.support.v4.a.w
        implements Page {

    /**
     * The filter being edited; saveFilter writes straight into this instance, replacing its label,
     * description, flags and list contents.
     */
    SystemCleanerFilter filter;

    /**
     * Each pair of boxes encodes one TriState: exactly one box checked gives TRUE or FALSE, while
     * none or both checked gives UNDEFINED in saveFilter.
     */
    CheckBox doesntNeedRootCheck, needsRootCheck;
    CheckBox isEmptyCheck, isNotEmptyCheck;
    CheckBox isDirectoryCheck, isFileCheck;
    EditText labelEdit, basePathEdit, pathContainsEdit, nameStartsWithEdit, nameEndsWithEdit, excludesEdit;
    private EditText descriptionEdit;
    /**
     * One adapter per filter list; each holds a working copy of the strings until saveFilter
     * copies them back into the filter.
     */
    ArrayAdapter basePathAdapter, pathContainsAdapter, nameStartsWithAdapter, nameEndsWithAdapter, excludesAdapter;
    private LLListView basePathList, pathContainsList, nameStartsWithList, nameEndsWithList, excludesList;

    private ImageButton basePathAddButton, pathContainsAddButton, nameStartsWithAddButton, nameEndsWithAddButton, excludesAddButton;
    private TabHost tabHost;

    // Moves a clicked list entry back into its input field for editing
    static void moveItemToEdit(EditText text, ArrayAdapter adapter, int position) {
        // getItem(position) is read twice, both times before remove, so the entry shown in the
        // field is the one removed; later entries then shift down one position.
        text.setText((CharSequence) adapter.getItem(position));
        adapter.remove(adapter.getItem(position));
        adapter.notifyDataSetChanged();
    }

    /**
     * Passes the fragment manager to a(...) and stores the filter as a Serializable under
     * "filter", the key that a(Bundle) reads.
     */
    public static FilterEditorFragment newInstance(SystemCleanerFilter filter, android.support.v4.a.x fragmentManager) {
        FilterEditorFragment n = new FilterEditorFragment();
        n.a(fragmentManager);
        Bundle args = new Bundle();
        args.putSerializable("filter", filter);
        n.f(args);
        return n;
    }

    @Override
    public final void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        // On first creation the filter comes from the "filter" argument set by newInstance; after
        // recreation the copy that e(Bundle) wrote is used instead.
        if (savedInstanceState == null) {
            this.filter = (SystemCleanerFilter) r.getSerializable("filter");
        } else {
            this.filter = (SystemCleanerFilter) savedInstanceState.getSerializable("filter");
        }
    }

    @Override
    public final Dialog c(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(D);
        View promptView = inflater.inflate(R.layout.fragment_filtereditor_layout, null, false);
        labelEdit = (EditText) promptView.findViewById(R.id.label);
        descriptionEdit = (EditText) promptView.findViewById(R.id.description);
        isEmptyCheck = (CheckBox) promptView.findViewById(R.id.isEmpty);
        isNotEmptyCheck = (CheckBox) promptView.findViewById(R.id.isNotEmpty);
        isDirectoryCheck = (CheckBox) promptView.findViewById(R.id.isDirectory);
        isFileCheck = (CheckBox) promptView.findViewById(R.id.isFile);
        needsRootCheck = (CheckBox) promptView.findViewById(R.id.needsRoot);
        doesntNeedRootCheck = (CheckBox) promptView.findViewById(R.id.doesntNeedRoot);

        basePathList = (LLListView) promptView.findViewById(R.id.lllv_basepath);
        pathContainsList = (LLListView) promptView.findViewById(R.id.lllv_path_contains);
        nameStartsWithList = (LLListView) promptView.findViewById(R.id.lllv_name_starts_with);
        nameEndsWithList = (LLListView) promptView.findViewById(R.id.lllv_name_ends_with);
        excludesList = (LLListView) promptView.findViewById(R.id.lllv_excludes);

        basePathEdit = (EditText) promptView.findViewById(R.id.et_basepath_add);
        pathContainsEdit = (EditText) promptView.findViewById(R.id.et_path_contains_add);
        nameStartsWithEdit = (EditText) promptView.findViewById(R.id.et_name_starts_with_add);
        nameEndsWithEdit = (EditText) promptView.findViewById(R.id.et_name_ends_with);
        excludesEdit = (EditText) promptView.findViewById(R.id.et_excludes);

        basePathAddButton = (ImageButton) promptView.findViewById(R.id.ib_basepath_add);
        pathContainsAddButton = (ImageButton) promptView.findViewById(R.id.ib_path_contains_add);
        nameStartsWithAddButton = (ImageButton) promptView.findViewById(R.id.ib_name_starts_with_add);
        nameEndsWithAddButton = (ImageButton) promptView.findViewById(R.id.ib_name_ends_with_add);
        excludesAddButton = (ImageButton) promptView.findViewById(R.id.ib_excludes);

        tabHost = (TabHost) promptView.findViewById(android.R.id.tabhost);
        // setup must run before addTab when the TabHost is found in an inflated layout; without it
        // addTab fails.
        tabHost.setup();

        // Six tabs, keyed and labelled "0" to "5", each show one tab content view from the layout.
        TabHost.TabSpec spec0 = tabHost.newTabSpec("0");
        spec0.setIndicator("0");
        spec0.setContent(R.id.tab0);
        tabHost.addTab(spec0);

        TabHost.TabSpec spec1 = tabHost.newTabSpec("1");
        spec1.setIndicator("1");
        spec1.setContent(R.id.tab1);
        tabHost.addTab(spec1);

        TabHost.TabSpec spec2 = tabHost.newTabSpec("2");
        spec2.setIndicator("2");
        spec2.setContent(R.id.tab2);
        tabHost.addTab(spec2);

        TabHost.TabSpec spec3 = tabHost.newTabSpec("3");
        spec3.setIndicator("3");
        spec3.setContent(R.id.tab3);
        tabHost.addTab(spec3);

        TabHost.TabSpec spec4 = tabHost.newTabSpec("4");
        spec4.setIndicator("4");
        spec4.setContent(R.id.tab4);
        tabHost.addTab(spec4);

        TabHost.TabSpec spec5 = tabHost.newTabSpec("5");
        spec5.setIndicator("5");
        spec5.setContent(R.id.tab5);
        tabHost.addTab(spec5);
        // Restores the tab index that e(Bundle) saved under "currentTab", defaulting to tab 0.
        if (savedInstanceState != null) {
            this.tabHost.setCurrentTab(savedInstanceState.getInt("currentTab", 0));
        } else {
            this.tabHost.setCurrentTab(0);
        }

        this.labelEdit.setText(this.filter.label);
        this.descriptionEdit.setText(this.filter.description);

        // Only the box matching the stored value is checked, and UNDEFINED clears both boxes; a
        // null value matches no branch and leaves the boxes as inflated.
        if (this.filter.isEmpty == TriState.TRUE) {
            this.isEmptyCheck.setChecked(true);
        } else if (this.filter.isEmpty == TriState.UNDEFINED) {
            this.isEmptyCheck.setChecked(false);
            this.isNotEmptyCheck.setChecked(false);
        } else if (this.filter.isEmpty == TriState.FALSE) {
            this.isNotEmptyCheck.setChecked(true);
        }

        // The listeners are attached after the initial checks, so setting the stored state above
        // does not trigger them.
        this.isEmptyCheck.setOnCheckedChangeListener(new IsEmptyCheckListener(this));
        this.isNotEmptyCheck.setOnCheckedChangeListener(new IsNotEmptyCheckListener(this));

        if (this.filter.isDirectory == TriState.TRUE) {
            this.isDirectoryCheck.setChecked(true);
        } else if (this.filter.isDirectory == TriState.UNDEFINED) {
            this.isDirectoryCheck.setChecked(false);
            this.isFileCheck.setChecked(false);
        } else if (this.filter.isDirectory == TriState.FALSE) {
            this.isFileCheck.setChecked(true);
        }
        this.isDirectoryCheck.setOnCheckedChangeListener(new IsDirectoryCheckListener(this));
        this.isFileCheck.setOnCheckedChangeListener(new IsFileCheckListener(this));

        if (this.filter.needsRoot == TriState.TRUE) {
            this.needsRootCheck.setChecked(true);
        } else if (this.filter.needsRoot == TriState.UNDEFINED) {
            this.doesntNeedRootCheck.setChecked(false);
            this.needsRootCheck.setChecked(false);
        } else if (this.filter.needsRoot == TriState.FALSE) {
            this.doesntNeedRootCheck.setChecked(true);
        }

        this.doesntNeedRootCheck.setOnCheckedChangeListener(new DoesntNeedRootCheckListener(this));
        this.needsRootCheck.setOnCheckedChangeListener(new NeedsRootCheckListener(this));

        // Each list is copied into its own adapter, and edits act on the adapter until saveFilter,
        // so the filter's lists stay unchanged in the meantime.
        this.basePathAdapter = new ArrayAdapter(D, android.R.layout.simple_list_item_1);
        // The raw list is cast to ArrayList<String>, so a non-String element would throw
        // ClassCastException in this loop.
        for (String tmp : (ArrayList<String>) filter.mainPaths) {
            this.basePathAdapter.add(tmp);
        }
        this.basePathList.setAdapter(basePathAdapter);
        this.basePathList.setOnItemClickListener(new BasePathItemClickListener(this));

        this.pathContainsAdapter = new ArrayAdapter(D, android.R.layout.simple_list_item_1);
        for (String tmp : (ArrayList<String>) filter.pathContains) {
            this.pathContainsAdapter.add(tmp);
        }
        this.pathContainsList.setAdapter(pathContainsAdapter);
        this.pathContainsList.setOnItemClickListener(new PathContainsItemClickListener(this));

        this.nameStartsWithAdapter = new ArrayAdapter(D, android.R.layout.simple_list_item_1);
        for (String tmp : (ArrayList<String>) filter.possibleNameInits) {
            this.nameStartsWithAdapter.add(tmp);
        }
        this.nameStartsWithList.setAdapter(nameStartsWithAdapter);
        this.nameStartsWithList.setOnItemClickListener(new NameStartsWithItemClickListener(this));

        this.nameEndsWithAdapter = new ArrayAdapter(D, android.R.layout.simple_list_item_1);
        for (String tmp : (ArrayList<String>) filter.possibleNameEndings) {
            this.nameEndsWithAdapter.add(tmp);
        }
        this.nameEndsWithList.setAdapter(nameEndsWithAdapter);
        this.nameEndsWithList.setOnItemClickListener(new NameEndsWithItemClickListener(this));

        this.excludesAdapter = new ArrayAdapter(D, android.R.layout.simple_list_item_1);
        for (String tmp : (ArrayList<String>) filter.excludes) {
            this.excludesAdapter.add(tmp);
        }
        this.excludesList.setAdapter(excludesAdapter);
        this.excludesList.setOnItemClickListener(new ExcludesItemClickListener(this));

        // Each add button and each list click gets its own listener class bound to this fragment.
        this.basePathAddButton.setOnClickListener(new BasePathAddClickListener(this));
        this.pathContainsAddButton.setOnClickListener(new PathContainsAddClickListener(this));
        this.nameStartsWithAddButton.setOnClickListener(new NameStartsWithAddClickListener(this));
        this.nameEndsWithAddButton.setOnClickListener(new NameEndsWithAddClickListener(this));
        this.excludesAddButton.setOnClickListener(new ExcludesAddClickListener(this));

        // The dialog has only a positive save button; the view holds all the inputs built above.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(D)
                .setView(promptView)
                .setPositiveButton(R.string.save, new SaveClickListener(this));

        AlertDialog alertD = alertDialogBuilder.create();
        // The show listener receives both this fragment and the created dialog.
        alertD.setOnShowListener(new DialogShowListener(this, alertD));
        return alertD;
    }

    @Override
    public final void d(Bundle savedInstanceState) {
        // Each time d(Bundle) runs, the page is reported to Tracker using the values from getName
        // and getPath.
        super.d(savedInstanceState);
        Tracker.getInstance(D).trackPage(this);
    }

    @Override
    public final void e() {
        // saveFilter runs before super.e(), so every call to e() first writes the current inputs
        // back into filter.
        saveFilter();
        super.e();
    }

    final void saveFilter() {
        this.filter.label = this.labelEdit.getText().toString();
        this.filter.description = this.descriptionEdit.getText().toString();

        // isDirectoryCheck alone gives TRUE and isFileCheck alone gives FALSE; both checked or
        // both clear give UNDEFINED. For example, file checked and directory clear gives FALSE.
        if (this.isFileCheck.isChecked() && !this.isDirectoryCheck.isChecked()) {
            this.filter.isDirectory = TriState.FALSE;
        } else if (!this.isFileCheck.isChecked() && this.isDirectoryCheck.isChecked()) {
            this.filter.isDirectory = TriState.TRUE;
        } else {
            this.filter.isDirectory = TriState.UNDEFINED;
        }

        if (this.isEmptyCheck.isChecked() && !this.isNotEmptyCheck.isChecked()) {
            this.filter.isEmpty = TriState.TRUE;
        } else if (!this.isEmptyCheck.isChecked() && this.isNotEmptyCheck.isChecked()) {
            this.filter.isEmpty = TriState.FALSE;
        } else {
            this.filter.isEmpty = TriState.UNDEFINED;
        }

        if (this.needsRootCheck.isChecked() && !this.doesntNeedRootCheck.isChecked()) {
            this.filter.needsRoot = TriState.TRUE;
        } else if (!this.needsRootCheck.isChecked() && this.doesntNeedRootCheck.isChecked()) {
            this.filter.needsRoot = TriState.FALSE;
        } else {
            this.filter.needsRoot = TriState.UNDEFINED;
        }

        // Each list is cleared and refilled rather than replaced, so the filter keeps the same
        // list objects; an adapter with every entry removed leaves that list empty.
        this.filter.mainPaths.clear();
        this.filter.mainPaths.addAll(adapterToList(this.basePathAdapter));
        this.filter.pathContains.clear();
        this.filter.pathContains.addAll(adapterToList(this.pathContainsAdapter));
        this.filter.possibleNameInits.clear();
        this.filter.possibleNameInits.addAll(adapterToList(this.nameStartsWithAdapter));
        this.filter.possibleNameEndings.clear();
        this.filter.possibleNameEndings.addAll(adapterToList(this.nameEndsWithAdapter));
        this.filter.excludes.clear();
        this.filter.excludes.addAll(adapterToList(this.excludesAdapter));
    }

    /**
     * Copies adapter entries 0 to getCount()-1 in order into a new raw ArrayList; an empty adapter
     * yields an empty list.
     */
    private static ArrayList adapterToList(ArrayAdapter adapterIn) {
        ArrayList list = new ArrayList();
        for (int i = 0; i < adapterIn.getCount(); i++) {
            list.add(adapterIn.getItem(i));
        }
        return list;
    }

    @Override
    public final void e(Bundle outState) {
        // Stores the filter field as it is under "filter" and the tab index under "currentTab",
        // the keys that a(Bundle) and c(Bundle) read back.
        outState.putSerializable("filter", this.filter);
        outState.putInt("currentTab", this.tabHost.getCurrentTab());
        super.e(outState);
    }

    /**
     * getName and getPath supply the Page values passed to Tracker in d(Bundle).
     */
    @Override
    public final String getName() {
        return "Filter Manager/Editor";
    }

    @Override
    public final String getPath() {
        return "/mainapp/systemcleaner/filter/editor";
    }

    // Adds the input field's text to the list, or shakes the field if it is empty
    static void addItemFromEdit(FilterEditorFragment fragment, EditText text, ArrayAdapter adapter) {
        // Only a zero-length string is rejected, so a string of spaces is added as it is; the
        // shake gives feedback without changing the list.
        if (text.getText().toString().isEmpty()) {
            text.startAnimation(AnimationUtils.loadAnimation(fragment.D, R.anim.shake_denied));
        } else {
            adapter.add(text.getText().toString());
            // Clearing the field means a second click on the same button is rejected as empty
            // instead of adding the text twice.
            text.setText(null);
            adapter.notifyDataSetChanged();
        }
    }
}
