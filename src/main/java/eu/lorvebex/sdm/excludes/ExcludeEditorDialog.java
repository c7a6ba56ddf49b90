/*
 * Dialog for creating or editing one exclude. It holds a text field, a global check box and one
 * check box per module tag. newInstance stores the Exclude under excludeObject, and
 * DialogShowListener reads it back when the dialog shows. The box listeners maintain selectedTags
 * and the save button, and SaveClickListener turns the current inputs into an Exclude through
 * buildExclude.
 */
package eu.lorvebex.sdm.excludes;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.a.af;
import android.support.v4.a.w;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.sdshendu.qinglsaiogi.R;

import java.util.ArrayList;
import java.util.List;

public class ExcludeEditorDialog extends w {

    EditText excludeInput;
    CheckBox globalBox, searcherBox, appControlBox, corpseFinderBox, systemCleanerBox, appCleanerBox, duplicatesBox, databasesBox, lastModifiedBox;
    /**
     * Shared with all check box listeners, which add and remove tags here as boxes change;
     * buildExclude hands this same list to the new Exclude.
     */
    List selectedTags = new ArrayList();
    /**
     * Set by DialogShowListener from the stored Exclude and passed to the save callback as the
     * replaced entry; it stays null if none was stored.
     */
    Exclude originalExclude;

    public static ExcludeEditorDialog newInstance() {
        // A blank exclude has empty text and no tags, so on show the global box is checked and
        // save starts disabled.
        return newInstance(new Exclude(""));
    }

    public static ExcludeEditorDialog newInstance(Exclude exclude) {
        ExcludeEditorDialog dialog = new ExcludeEditorDialog();
        Bundle args = new Bundle();
        // The key excludeObject must match the one DialogShowListener and e() use.
        args.putParcelable("excludeObject", exclude);
        dialog.f(args);
        return dialog;
    }

    @Override
    public final void e() {
        // Stores the Exclude built from the current inputs under excludeObject in r_2, the same
        // key DialogShowListener reads, before the superclass call.
        r_2.putParcelable("excludeObject", buildExclude());
        super.e();
    }

    @Override
    public final Dialog c(Bundle savedInstanceState) {
        AlertDialog.Builder builder;
        View view;

        // The box fields must be assigned before any listener runs, because each listener reaches
        // into the other boxes through the editor.
        view = LayoutInflater.from(D).inflate(R.layout.fragment_exclude_editor_layout, null, false);
        excludeInput = (EditText) view.findViewById(R.id.et_exclude);
        // Turns off suggestions so typed patterns are not altered by autocorrect.
        excludeInput.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        globalBox = (CheckBox) view.findViewById(R.id.cb_global);
        globalBox.setOnCheckedChangeListener(new GlobalCheckListener(this));

        searcherBox = (CheckBox) view.findViewById(R.id.cb_searcher);
        searcherBox.setOnCheckedChangeListener(new SearcherCheckListener(this));
        appControlBox = (CheckBox) view.findViewById(R.id.cb_appcontrol);
        appControlBox.setOnCheckedChangeListener(new AppControlCheckListener(this));
        corpseFinderBox = (CheckBox) view.findViewById(R.id.cb_corpsefinder);
        corpseFinderBox.setOnCheckedChangeListener(new CorpseFinderCheckListener(this));
        systemCleanerBox = (CheckBox) view.findViewById(R.id.cb_systemcleaner);
        systemCleanerBox.setOnCheckedChangeListener(new SystemCleanerCheckListener(this));
        appCleanerBox = (CheckBox) view.findViewById(R.id.cb_appcleaner);
        appCleanerBox.setOnCheckedChangeListener(new AppCleanerCheckListener(this));
        duplicatesBox = (CheckBox) view.findViewById(R.id.cb_duplicates);
        duplicatesBox.setOnCheckedChangeListener(new DuplicatesCheckListener(this));
        databasesBox = (CheckBox) view.findViewById(R.id.cb_databases);
        databasesBox.setOnCheckedChangeListener(new DatabasesCheckListener(this));
        lastModifiedBox = (CheckBox) view.findViewById(R.id.cb_lastmodified);
        lastModifiedBox.setOnCheckedChangeListener(new LastModifiedCheckListener(this));


        builder = new AlertDialog.Builder(D);
        builder.setTitle(R.string.excludes_add_exclude)
                .setView(view)
                .setPositiveButton(R.string.save,
                        new SaveClickListener(this));

        AlertDialog dialog = builder.create();
        // The fields are filled in on show rather than here, so restoring the boxes runs their
        // listeners once the dialog already exists.
        dialog.setOnShowListener(new DialogShowListener(this, dialog));

        return dialog;
    }


    /**
     * Text comes straight from the input. The tags are the editor's selectedTags list itself, so
     * later box changes are visible through the returned Exclude.
     */
    final Exclude buildExclude() {
        Exclude exclude = new Exclude(excludeInput.getText().toString());

        exclude.tags = selectedTags;

        return exclude;
    }

    public final void showIn(af manager) {
        a(manager, ExcludeEditorDialog.class.getName());
    }

}
