/*
 * Run action for a row. It asks the package manager for the package's launch intent and starts it;
 * a package with no launch intent is skipped without any message.
 */
package eu.lorvebex.sdm.appcontrol;

import android.content.Intent;

final class LaunchAppListener
  implements AppActionListener
{
  LaunchAppListener(AppControlFragment fragment){this.fragment = fragment;}

  final AppControlFragment fragment;
  @Override
  public final void onAction(AppEntry entry)
  {
    Intent launchIntent = this.fragment.mainActivity.getPackageManager().getLaunchIntentForPackage(entry.packageName);
    if (launchIntent != null) {
      this.fragment.startActivity(launchIntent);
    }
  }
}
