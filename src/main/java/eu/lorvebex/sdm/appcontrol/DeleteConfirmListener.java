/*
 * Confirm callback for the delete dialog. It starts an UninstallTask on the fragment with the
 * entries that were checked when the dialog opened, passing false as the third argument.
 */
package eu.lorvebex.sdm.appcontrol;

import java.util.LinkedList;

import eu.lorvebex.sdm.dialogs.ActionCallback;

final class DeleteConfirmListener
  implements ActionCallback
{
  DeleteConfirmListener(AppControlFragment fragment, LinkedList items){this.fragment = fragment; this.items = items;}

  final AppControlFragment fragment;
  @Override
  public final void onAction()
  {
    fragment.startTask(new UninstallTask(this.fragment, items, false));
  }
final LinkedList<AppEntry> items;
}
