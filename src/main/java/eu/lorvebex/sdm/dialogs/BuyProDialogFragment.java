/*
 * Dialog offering the pro version, with a no-thanks button and a market button handled by separate
 * listener classes that keep a reference to this fragment. It also acts as a Page, so when d runs
 * it reports itself to Tracker under the name and path returned by getName and getPath.
 * createInstance attaches an empty argument Bundle through f, and showDialog passes the activity's
 * b_3 with the simple class name as tag to a.
 */
package eu.lorvebex.sdm.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.a.aa;
import android.support.v4.a.w;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.tools.analytics.Page;
import eu.lorvebex.sdm.tools.analytics.Tracker;

public class BuyProDialogFragment extends w implements Page {

    public static BuyProDialogFragment createInstance() {
        BuyProDialogFragment dialogFragment = new BuyProDialogFragment();
        Bundle arguments = new Bundle();
        dialogFragment.f(arguments);
        return dialogFragment;
    }

    public final void showDialog(aa activity) {
        a(activity.b_3, BuyProDialogFragment.class.getSimpleName());
    }

    @Override public final Dialog c(Bundle savedInstanceState) {
        AlertDialog alert = new AlertDialog.Builder(D)
                .setTitle(b(R.string.unavailable)).setCancelable(true).setIcon(R.drawable.pro_icon_small)
                .setMessage(b(R.string.buy_pro_question))
                .setNegativeButton(b(R.string.button_no_thanks), new BuyProNoThanksClickListener(this))
                .setPositiveButton(b(R.string.button_visit_market), new BuyProMarketClickListener(this))
                .create();
        return alert;
    }

    @Override public final void d(Bundle savedInstanceState) {
        Tracker.getInstance(D).trackPage(this);
        super.d(savedInstanceState);
    }

    @Override public final String getName() {
        return "BuyPro Popup";
    }

    @Override public final String getPath() {
        return "/mainapp/popup/buypro";
    }
}
