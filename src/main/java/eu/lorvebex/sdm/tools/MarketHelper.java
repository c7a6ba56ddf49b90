package eu.lorvebex.sdm.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class MarketHelper {
    /**
     * Opens the store page of the unlocker package.
     */
    public static void openProVersion(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=eu.lorvebex.sdm.unlocker")));
    }
}
