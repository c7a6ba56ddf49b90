/*
 * Makes the fragment's worker rebuild its data; the byte argument is ignored and only selects the
 * package-visible constructor.
 */
package eu.lorvebex.sdm.biggest;

import eu.lorvebex.sdm.tools.BaseTask;

final class RescanTask extends BaseTask
{
	private RescanTask(BiggestFragment biggestfragment) {
        fragment = biggestfragment;
    }

    RescanTask(BiggestFragment biggestfragment, byte b)
    {
        this(biggestfragment);
    }

    public final void execute()
    {
        fragment.getWorker().buildData();
    }

    final BiggestFragment fragment;
}
