/*
 * OK listener for the rename failure dialog; pressing OK triggers no further work.
 */
package eu.lorvebex.sdm.explorer;

import eu.lorvebex.sdm.dialogs.ActionCallback;

final class RenameDialogCallback
    implements ActionCallback
{
    final RenameTask task;

    RenameDialogCallback(RenameTask renametask)
    {
        task = renametask;
    }

    @Override
    public final void onAction()
    {
    }
}
