/*
 * Preference that shows labels from an entry list in a single-choice dialog and stores the integer
 * at the same index in a parallel value list. The dialog opens with the row matching the current
 * value checked, and a tapped row only updates selectedIndex. On a positive close, the value at
 * that index goes to the change listener and is persisted if accepted. A non-persistent instance
 * carries its value through IntegerListSavedState.
 */
package eu.lorvebex.sdm.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.preference.DialogPreference;
import android.util.AttributeSet;

import eu.lorvebex.sdm.Styleable;

public class IntegerListPreference extends DialogPreference {
    /**
     * The row chosen in the open dialog; it is -1 when the current value is not in the value list.
     */
    int selectedIndex;
    private CharSequence[] entries;
    private int[] values;
    private int value;

    public IntegerListPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        // Get data
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, Styleable.IntegerListPreference, 0, 0);

        entries = typedArray.getTextArray(0);

        int resourceId = typedArray.getResourceId(1, 0);

        // Built in code with a context alone, it has no lists, and its dialog refuses to open.
        if (attributeSet == null) {
            typedArray.recycle();
            return;
        }
        if (entries == null) {
            throw new IllegalArgumentException("IntegerListPreference: error - entryList is not specified");
        } else if (resourceId == 0) {
            throw new IllegalArgumentException("IntegerListPreference: error - valueList is not specified");
        }
        // Labels and values are matched by index, so each label needs a value at the same
        // position.
        values = typedArray.getResources().getIntArray(resourceId);
        typedArray.recycle();
    }

    public IntegerListPreference(Context context) {
        this(context, null);
    }

    /**
     * Keeps the field and the stored value in step; persistInt stores nothing when the preference
     * is not persistent.
     */
    private void setValue(int v) {
        value = v;
        persistInt(this.value);
    }

    private int findValueIndex() {
        int index = -1;
        int localCurrentVal = this.value;
        // The scan runs from the end, so with duplicate values the last matching row wins: values
        // {1, 2, 2} with value 2 give index 2.
        for (int i = values.length - 1; i >= 0; i--) {
            if (values[i] == localCurrentVal) {
                index = i;
                break;
            }
        }
        return index;
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);

        if (entries == null || values == null)
            throw new IllegalStateException(
                    "IntegerListPreference requires an entryList and a valueList.");

        selectedIndex = findValueIndex();
        builder.setSingleChoiceItems(entries, selectedIndex,
                new IntegerListDialogListener(this));
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        int value = 0;

        // An index below 0 means no row was tapped and none was preselected, so the value stays
        // unchanged.
        if (positiveResult && selectedIndex >= 0) {
            if (values != null) {
                value = values[selectedIndex];
                // A change listener that returns false vetoes the value, and it is not stored.
                if (callChangeListener(value)) {
                    setValue(value);
                }
            }
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray ta, int index) {
        return ta.getInt(index, 0);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // On restore, the stored int wins and the current field is only the fallback; otherwise
        // the default from onGetDefaultValue is applied and persisted.
        setValue(restoreValue ? getPersistedInt(this.value) : (Integer) defaultValue);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // A persistent preference already holds its value in storage, so only the base state is
        // kept.
        if (isPersistent()) {
            return superState;
        }

        final IntegerListSavedState myState = new IntegerListSavedState(superState);
        myState.value = value;
        return myState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The exact-class check passes plain base-class states, such as those saved by a
        // persistent instance, straight to super.
        if (state == null || !state.getClass().equals(IntegerListSavedState.class)) {
            super.onRestoreInstanceState(state);
            return;
        }

        IntegerListSavedState myState = (IntegerListSavedState) state;
        super.onRestoreInstanceState(myState.getSuperState());
        setValue(myState.value);
    }
}
