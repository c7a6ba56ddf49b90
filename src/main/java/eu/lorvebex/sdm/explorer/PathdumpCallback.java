/*
 * Receives output from each pathdump shell command, sending stdout lines to the info log and
 * stderr lines to the error log.
 */
package eu.lorvebex.sdm.explorer;

import eu.lorvebex.sdm.tools.Logger;
import eu.lorvebex.sdm.tools.explorer.worker.ExplorerWorkerCallback;

import java.util.Iterator;
import java.util.List;

final class PathdumpCallback
    implements ExplorerWorkerCallback
{
    final PathdumpTask task;

    PathdumpCallback(PathdumpTask pathdumptask)
    {
        task = pathdumptask;
    }

    @Override
    public final void onOutput(int i, List list, List list1)
    {
        String s;
        // The update clause logs s after the body has assigned it, so every line is logged once
        // and in order.
        for (Iterator iterator = list.iterator(); iterator.hasNext(); Logger.info("SDM:Pathdump:OUT", s))
            s = (String)iterator.next();

        String s1;
        for (Iterator iterator1 = list1.iterator(); iterator1.hasNext(); Logger.error("SDM:Pathdump:ERR", s1))
            s1 = (String)iterator1.next();

    }
}
