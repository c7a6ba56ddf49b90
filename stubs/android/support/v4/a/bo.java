package android.support.v4.a;

import android.app.PendingIntent;

/** Stand-in for the support library's NotificationCompat.Action (short name bo): a title and intent, no icon. */
public final class bo {
    final CharSequence title;
    final PendingIntent intent;

    public bo(CharSequence title, PendingIntent intent) {
        this.title = title;
        this.intent = intent;
    }
}
