package eu.lorvebex.sdm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.a.bs;

import com.sdshendu.qinglsaiogi.R;

/**
 * App-wide notices that are not tied to one screen.
 */
public final class SDMaid {

    private SDMaid() {
    }

    /**
     * Shows the message that came with the server's hello answer; no message, no notification.
     */
    public static void notifyServerMsg(SDMContext context, String message) {
        if (message == null || message.isEmpty()) {
            return;
        }
        bs builder = new bs(context.context).a().a(context.context.getString(R.string.app_name)).b(message).a(R.drawable.ic_launcher_playful);
        builder.d = PendingIntent.getActivity(context.context, 9002, new Intent(context.context, SDMMainActivity.class), PendingIntent.FLAG_IMMUTABLE);
        ((NotificationManager) context.context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(9002, builder.b());
    }
}
