/*
 * When the controller becomes available, hands the worker to an AppControlDialog found through C
 * under that class's canonical name, if one is there.
 */
package eu.lorvebex.sdm.appcontrol;

import eu.lorvebex.sdm.AbstractWorker;
import eu.lorvebex.sdm.ui.WorkerCallback;

final class WorkerRefreshListener
  implements WorkerCallback
{
  WorkerRefreshListener(AppControlFragment fragment){this.fragment = fragment;}

  final AppControlFragment fragment;
  @Override
  public final void onControllerAvailable(AbstractWorker worker)
  {
    android.support.v4.a.w inquiryClearDataDialog = (android.support.v4.a.w) this.fragment.C.a(AppControlDialog.class.getCanonicalName());
    // The lookup can return null or another type, so both cases are checked before the cast.
    if ((inquiryClearDataDialog != null) && ((inquiryClearDataDialog instanceof AppControlDialog)))
    {
        AppControlDialog dialog = (AppControlDialog)inquiryClearDataDialog;
        dialog.setWorker((AppControlWorker)worker);
    }
  }
}
