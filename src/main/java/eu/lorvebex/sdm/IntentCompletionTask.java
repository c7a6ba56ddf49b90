package eu.lorvebex.sdm;

import android.content.Intent;

import eu.lorvebex.sdm.scheduler.SchedulerReceiver;
import eu.lorvebex.sdm.tools.Logger;

/**
 * Hands the given intent to SchedulerReceiver.completeWakefulIntent, so it must be the same intent
 * that started the work.
 */
final class IntentCompletionTask implements Runnable {
    final SDMService service;
    final Intent intent;

    IntentCompletionTask(SDMService sdmService, Intent intent) {
        this.service = sdmService;
        this.intent = intent;
    }

    @Override
    public final void run() {
        Logger.debug("SDM:Service", "WakefulIntent completed.");
        SchedulerReceiver.completeWakefulIntent(this.intent);
    }
}
