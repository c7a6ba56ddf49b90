/*
 * Handles keyboard actions from the search field. For action id 3 it may start a list load, hides
 * the keyboard and consumes the event; any other id returns false.
 */
package eu.lorvebex.sdm.appcontrol;

import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

final class SearchEditorActionListener implements TextView.OnEditorActionListener
{
  SearchEditorActionListener(AppControlFragment fragment){this.fragment = fragment;}

  final AppControlFragment fragment;
  @Override
  public final boolean onEditorAction(TextView view, int actionId, KeyEvent event)
  {
    if (actionId == 3)
    {
      // If the adapter currently shows no rows, ToggleSystemAppsTask is started, as the refresh
      // button does.
      if (this.fragment.appControlAdapter.getCount() == 0) {
        fragment.startTask(new ToggleSystemAppsTask(this.fragment));
      }
      InputMethodManager inputMethodManager = (InputMethodManager)this.fragment.D.getSystemService("input_method");
      inputMethodManager.hideSoftInputFromWindow(this.fragment.searchField.getWindowToken(), 0);
      return true;
    }

    return false;
  }
}
