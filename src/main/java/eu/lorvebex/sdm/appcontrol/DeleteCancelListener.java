/*
 * Cancel callback for the delete confirmation dialog. onAction does nothing, so cancelling leaves
 * every app installed.
 */
package eu.lorvebex.sdm.appcontrol;

import eu.lorvebex.sdm.dialogs.ActionCallback;

final class DeleteCancelListener
  implements ActionCallback
{
  DeleteCancelListener(AppControlFragment fragment){this.fragment = fragment;}

  final AppControlFragment fragment;
  @Override
  public final void onAction() {}
}
