package eu.lorvebex.sdm;

import android.content.Intent;
import android.support.v4.b.m;

import eu.lorvebex.sdm.tools.Logger;

/**
 * Hands the given intent to the wakeful receivers' completeWakefulIntent, so it must be the same intent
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
        m.completeWakefulIntent(this.intent);
    }
}
