package android.support.v4.a;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.drawable.Icon;

import java.util.ArrayList;

/**
 * Stand-in for the support library's NotificationCompat.Builder (short name bs). The fields are filled by callers;
 * b() builds with the framework's Notification.Builder and keeps B's when, defaults and flags.
 */
public final class bs {
    private final Context context;
    private CharSequence title, text;
    public PendingIntent d;
    public ArrayList<bo> u = new ArrayList<>();
    public Notification B = new Notification();

    public bs(Context context) {
        this.context = context;
        B.when = System.currentTimeMillis();
    }

    /** setAutoCancel(true) */
    public bs a() {
        B.flags |= Notification.FLAG_AUTO_CANCEL;
        return this;
    }

    /** setContentTitle */
    public bs a(CharSequence title) {
        this.title = title;
        return this;
    }

    /** setContentText */
    public bs b(CharSequence text) {
        this.text = text;
        return this;
    }

    /** setSmallIcon */
    public bs a(int icon) {
        B.icon = icon;
        return this;
    }

    /** build */
    public Notification b() {
        Notification.Builder nb = new Notification.Builder(context).setWhen(B.when).setDefaults(B.defaults)
                .setSmallIcon(B.icon).setContentTitle(title).setContentText(text).setContentIntent(d);
        for (bo action : u) nb.addAction(new Notification.Action.Builder((Icon) null, action.title, action.intent).build());
        Notification n = nb.build();
        n.flags |= B.flags;
        return n;
    }
}
