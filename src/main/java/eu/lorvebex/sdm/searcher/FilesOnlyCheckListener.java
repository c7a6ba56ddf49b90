/*
 * Shows the contains box only while files-only is checked; INVISIBLE keeps the box's space in the
 * layout.
 */
package eu.lorvebex.sdm.searcher;

import android.view.View;
import android.widget.CompoundButton;

final class FilesOnlyCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SearcherFragment owner;

    FilesOnlyCheckListener(SearcherFragment caller) {
        this.owner = caller;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        owner.containsBox.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
        if (!isChecked) {
            // Unchecking files-only also clears contains, and that box's listener then hides the
            // contains field, so no content filter stays active.
            owner.containsBox.setChecked(false);
        }
    }
}
