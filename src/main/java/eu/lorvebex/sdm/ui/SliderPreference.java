/*
 * Preference whose dialog holds a message, a large value text and a SeekBar that runs from 0 to
 * maxValue. Each movement of the bar is clamped to minValue, updates the text, persists the int at
 * once when persistence is on, and refreshes the row. The value is therefore stored even if the
 * dialog is then closed without confirming. The summary string is formatted with the stored int.
 * The dialog views are built in onCreateDialogView and must exist before onBindDialogView or
 * updateValueText runs.
 */
package eu.lorvebex.sdm.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import eu.lorvebex.sdm.Styleable;

public class SliderPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {

    private int minValue;
    private int maxValue;
    private int currentValue = 0;
    /**
     * Passed as the fallback to every getPersistedInt call here, and used when nothing is stored
     * yet.
     */
    private int keyResource;
    private String dialogMessage;
    private String suffix;
    private Context context;
    private TextView messageView;
    private TextView valueView;
    private SeekBar seekBar;

    public SliderPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;

        // just try to get the dialogMessage as an resource or otherwise as a string
        int dialogMessageId = attributeSet.getAttributeResourceValue(
                "http://schemas.android.com/apk/res/android", "dialogMessage", 0);

        // attributeSet is dereferenced above, so this constructor needs a non-null set. A resource
        // id of 0 means the attribute is a literal string, or absent, which leaves null.
        if (dialogMessageId == 0) {
            dialogMessage = attributeSet.getAttributeValue(
                    "http://schemas.android.com/apk/res/android", "dialogMessage");
        } else {
            dialogMessage = this.context.getString(dialogMessageId);
        }

        // same for the suffix text
        int defaultValueId = attributeSet.getAttributeResourceValue(
                "http://schemas.android.com/apk/res/android", "text", 0);

        if (defaultValueId == 0) {
            suffix = attributeSet.getAttributeValue(
                    "http://schemas.android.com/apk/res/android", "text");
        } else {
            suffix = this.context.getString(defaultValueId);
        }

        // get min, max and key from the layout xml
        TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, Styleable.SliderPreference);

        // Indices 0, 1 and 2 of the styleable give min, max and the fallback value, each 0 when
        // unset.
        this.minValue = typedArray.getInteger(0, 0);
        this.maxValue = typedArray.getInteger(1, 0);
        this.keyResource = typedArray.getInteger(2, 0);
        typedArray.recycle();
    }

    @Override
    protected View onCreateDialogView() {
        // Create container layout
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(6, 6, 6, 6);

        // Create body
        messageView = new TextView(context);
        if (dialogMessage != null) {
            messageView.setText(dialogMessage);
        }
        layout.addView(messageView);

        // Create value
        valueView = new TextView(context);
        valueView.setGravity(Gravity.CENTER_HORIZONTAL);
        valueView.setTextSize(32);
        LinearLayout.LayoutParams params;
        params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.addView(valueView, params);

        // Create seekbar
        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(this);
        layout.addView(seekBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));


        // Set value
        if (shouldPersist()) {
            // The bar starts at the stored value; when not persisting, the last currentValue is
            // reused.
            currentValue = getPersistedInt(keyResource);
        }

        // SeekBar bounds progress to 0 through maxValue, so a stored value above max shows as max.
        seekBar.setMax(maxValue);
        seekBar.setProgress(currentValue);
        updateValueText(currentValue);
        return layout;
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
        // Clearing the negative button's text means no cancel button is shown.
        builder.setNegativeButton(null, null);
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        seekBar.setMax(maxValue);
        seekBar.setProgress(currentValue);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        super.onSetInitialValue(restoreValue, defaultValue);
        if (restoreValue) {
            // With persistence off there is no stored value to restore, so the slider starts at 0.
            currentValue = shouldPersist() ? getPersistedInt(keyResource) : 0;
        } else {
            currentValue = (Integer) defaultValue;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seek, int value, boolean fromTouch) {
        // Example: with minValue 5, a drag to 2 sets the progress back to 5, which calls this
        // method again with 5; both passes then store 5.
        if (value < minValue) {
            value = minValue;
            seek.setProgress(minValue);
        }
        updateValueText(value);

        if (shouldPersist()) {
            persistInt(value);
            // The row's summary shows the stored value.
            notifyChanged();
        }

        // This runs after the value is already stored, so its return value cannot veto the change.
        callChangeListener(value);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seek) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seek) {
    }

    private void updateValueText(int value) {
        valueView.setText(String.valueOf(value) + suffix);
    }

    @Override
    public CharSequence getSummary() {
        // The summary text is a format string: "%d px" with a stored 12 gives "12 px".
        String summary = super.getSummary().toString();
        int value = getPersistedInt(keyResource);
        return String.format(summary, value);
    }
}
