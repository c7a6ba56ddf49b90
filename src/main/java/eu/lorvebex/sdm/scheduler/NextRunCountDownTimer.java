/*
 * Counts down to the next run once per second and writes the time left as HH:MM:SS into the
 * fragment's nextTimeView. When it reaches zero, it asks the fragment to start a new countdown.
 */
package eu.lorvebex.sdm.scheduler;

import android.os.CountDownTimer;

import java.util.concurrent.TimeUnit;

final class NextRunCountDownTimer extends CountDownTimer {
    final SchedulerFragment fragment;

    NextRunCountDownTimer(SchedulerFragment fragment, long millis) {
        super(millis, 1000);
        this.fragment = fragment;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // Hours are not wrapped at 24, so multi-day waits show large hour counts; for example,
        // 93,784,000 ms gives 26 h, 3 min (183 − 180) and 4 s (184 − 180), shown as "26:03:04".
        fragment.nextTimeView.setText(String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished), TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
    }

    @Override
    public final void onFinish() {
        // Passing true makes the next target use the full "scheduler.day" recurrence instead of
        // the remaining-day counter.
        fragment.startCountDown(fragment.scheduleManager.getRemainingMillis(true));
    }
}
