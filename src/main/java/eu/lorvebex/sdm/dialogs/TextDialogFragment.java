/*
 * Cancelable dialog showing one block of text in a padded, scrollable TextView, taken from its
 * argument bundle.
 */
package eu.lorvebex.sdm.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sdshendu.qinglsaiogi.R;

public class TextDialogFragment extends DismissSafeDialogFragment {

    public static TextDialogFragment createInstance(String text) {
        TextDialogFragment dialogFragment = new TextDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putString("text", text);
        dialogFragment.f(arguments);
        return dialogFragment;
    }

    @Override public final Dialog c(Bundle savedInstanceState) {
        ScrollView scrollView = new ScrollView(D);
        TextView tv = new TextView(D, null, 0);
        tv.setTextAppearance(D, R.style.TextStyleBody1);
        // A textResource int takes precedence over the text string; createInstance sets only text,
        // so it lands in the second branch.
        if (r_2.containsKey("textResource")) {
            tv.setText(r_2.getInt("textResource"));
        } else if (r_2.containsKey("text")) {
            tv.setText(r_2.getString("text"));
        }
        // 16 dp converted to pixels with a_()'s display metrics and truncated, e.g. density 1.5
        // gives 24 px and 1.33 gives 21.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, a_().getDisplayMetrics());
        tv.setPadding(padding, padding, padding, padding);
        scrollView.addView(tv);

        AlertDialog.Builder builder = new AlertDialog.Builder(D);
        builder.setCancelable(true);
        builder.setView(scrollView);
        return builder.create();
    }
}
