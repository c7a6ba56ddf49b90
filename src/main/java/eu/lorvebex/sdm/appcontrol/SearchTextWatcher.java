/*
 * Filters the app list as the search text changes, closing any open action mode first. The cancel
 * icon at the end of the search field shows only while the field holds text.
 */
package eu.lorvebex.sdm.appcontrol;

import android.text.Editable;
import android.text.TextWatcher;

import com.sdshendu.qinglsaiogi.R;

final class SearchTextWatcher implements TextWatcher {
    final AppControlFragment fragment;

    SearchTextWatcher(AppControlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        fragment.finishActionMode();
        // Filters when characters were added, or when some were removed and none added. A change
        // that touches no characters runs no filter.
        if (i3 > 0) {
            fragment.appControlAdapter.getFilter().filter(charSequence);
        } else if (i3 == 0 && i2 > 0) {
            fragment.appControlAdapter.getFilter().filter(charSequence);
        }
        if (charSequence.length() > 0) {
            fragment.searchField.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_search, 0, R.drawable.ic_action_cancel, 0);
        } else {
            fragment.searchField.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_search, 0, 0, 0);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }
}
