/*
 * ListView that runs CHOICE_MODE_MULTIPLE_MODAL itself: it keeps the requested mode in choiceMode
 * but hands the framework plain CHOICE_MODE_MULTIPLE. Checks are written straight into the
 * SparseBooleanArray from getCheckedItemPositions. In modal mode, the first check obtains
 * actionMode from the host through obtainActionMode with multiChoiceWrapper as the delegate; later
 * checks are reported to that wrapper while checkedCount tracks them. updateChildrenChecked copies
 * the array onto visible children, and setChoiceMode drops any running actionMode before
 * switching. Outside edit mode, each constructor checks the host context and installs the
 * long-click wrapper.
 */
package eu.lorvebex.sdm.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Parcelable;
import android.support.v7.c.a;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.ListView;

public class SupportListView extends ListView {
    /**
     * Created on first use and always given to super, so it receives every long click; the
     * caller's listener, null included, is stored as its delegate.
     */
    private ItemLongClickFilter longClickWrapper;
    private ListChoiceModeWrapper multiChoiceWrapper;
    /**
     * When true, any click in a non-NONE mode toggles the item's check without calling super.
     */
    private boolean triggerCabOnClick = false;
    protected a actionMode;
    /**
     * Held here because super is told CHOICE_MODE_MULTIPLE whenever this is
     * CHOICE_MODE_MULTIPLE_MODAL.
     */
    private int choiceMode;
    /**
     * Zeroed only when modal mode is entered; clearChoices and instance-state restore leave it
     * unchanged.
     */
    int checkedCount;

    @Override
    public void setOnItemLongClickListener(final AdapterView.OnItemLongClickListener onLongClickListener) {
        if (longClickWrapper == null) {
            longClickWrapper = new ItemLongClickFilter(this);
        }
        longClickWrapper.delegate = onLongClickListener;
        super.setOnItemLongClickListener(longClickWrapper);
    }

    public SupportListView(Context context) {
        super(context);
        checkHostActivity(context);
    }

    public SupportListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        checkHostActivity(context);
    }

    public SupportListView(Context context, AttributeSet attrs,
                           int defStyle) {
        super(context, attrs, defStyle);
        checkHostActivity(context);
    }

    private void checkHostActivity(Context context) {
        if (!isInEditMode()) {
            if (!((context instanceof android.support.v7.a.f) || (context instanceof android.support.v4.a.aa))) {
                throw new IllegalStateException(
                        "This view must be hosted in a ActionBarActivity or FragmentActivity");
            }
            // Installs longClickWrapper even when no listener is ever set.
            setOnItemLongClickListener(null);
        }
    }

    @Override
    public void setChoiceMode(int choiceMode) {
        this.choiceMode = choiceMode;
        // c() is called on any running actionMode, and the field is cleared before the mode
        // changes.
        if (actionMode != null) {
            actionMode.c();
            actionMode = null;
        }
        if (this.choiceMode == AbsListView.CHOICE_MODE_NONE) {
            clearChoices();
            updateChildrenChecked();
            super.setChoiceMode(choiceMode);
            return;
        }
        if (choiceMode == AbsListView.CHOICE_MODE_MULTIPLE_MODAL) {
            clearChoices();
            checkedCount = 0;
            // Turns long clicks on so the long-click wrapper receives them.
            setLongClickable(true);
            updateChildrenChecked();
            requestLayout();
            invalidate();
        }
        // the modal mode is handled here, the framework only sees plain multiple choice
        super
                .setChoiceMode(choiceMode != AbsListView.CHOICE_MODE_MULTIPLE_MODAL ? choiceMode : AbsListView.CHOICE_MODE_MULTIPLE);
    }

    /**
     * Reports the requested mode, so callers see CHOICE_MODE_MULTIPLE_MODAL although super holds
     * CHOICE_MODE_MULTIPLE.
     */
    public int getChoiceMode() {
        return this.choiceMode;
    }

    public void setMultiChoiceModeListener(ChoiceModeCallback listener) {
        if (multiChoiceWrapper == null) {
            multiChoiceWrapper = new ListChoiceModeWrapper(this);
        }
        multiChoiceWrapper.delegate = listener;
    }

    @Override
    public SparseBooleanArray getCheckedItemPositions() {
        return super.getCheckedItemPositions();
    }

    @Override
    public boolean performItemClick(final View view, final int position,
                                    final long id) {
        boolean handled = false;
        if (choiceMode != AbsListView.CHOICE_MODE_NONE) {
            handled = true;
            // The toggle path covers plain multiple mode, modal mode with actionMode running, or
            // triggerCabOnClick; returning early skips super, so no item-click listener runs.
            if (choiceMode == AbsListView.CHOICE_MODE_MULTIPLE
                    || (choiceMode == AbsListView.CHOICE_MODE_MULTIPLE_MODAL && actionMode != null)
                    || triggerCabOnClick) {
                setItemChecked(position, !getCheckedItemPositions().get(position));
                return false;
            }
            boolean checkedStateChanged = false;
            if (choiceMode == AbsListView.CHOICE_MODE_SINGLE) {
                checkedStateChanged = true;
                setItemChecked(position, !getCheckedItemPositions().get(position));
            }
            if (checkedStateChanged) {
                updateChildrenChecked();
            }
        }
        final boolean superResult = super.performItemClick(view, position, id);
        // A click handled by super unchecks the item through ListView's own setItemChecked, which
        // bypasses this class's override, so checkedCount and actionMode stay as they are.
        if (superResult) {
            super.setItemChecked(position, false);
        }
        handled |= superResult;
        return handled;
    }

    @TargetApi(11)
    final void updateChildrenChecked() {
        // Child i shows adapter position firstPosition + i: with the first visible row at 20,
        // child 3 is position 23.
        final int firstPosition = getFirstVisiblePosition();
        final int childCount = getChildCount();
        final boolean activateOnHoneycomb = getContext()
                .getApplicationInfo().targetSdkVersion >= android.os.Build.VERSION_CODES.HONEYCOMB;
        for (int i = 0; i < childCount; i++) {
            final View v = getChildAt(i);
            final int p = firstPosition + i;
            if (getCheckedItemPositions() == null) {
                continue;
            }
            // Checkable rows are checked; other rows are activated only when the app targets
            // Honeycomb or later.
            if ((v instanceof Checkable)) {
                ((Checkable) v).setChecked(getCheckedItemPositions().get(p));
            } else if (activateOnHoneycomb) {
                v.setActivated(getCheckedItemPositions().get(p));
            }
        }
    }

    private a obtainActionMode(
            android.support.v7.c.b delegate) {
        // A running actionMode is reused, so repeated calls create only one.
        if (actionMode != null) {
            return actionMode;
        }
        // Throws unless the context is an android.support.v7.a.f; the result of its a(delegate) is
        // stored and returned.
        if (!(getContext() instanceof android.support.v7.a.f)) {
            throw new IllegalStateException(
                    "This view must be hosted in a ActionBarActivity");
        }
        actionMode = ((android.support.v7.a.f) getContext())
                .a(delegate);
        return actionMode;
    }

    final boolean maybeStartActionMode(final int position) {
        // Returns true for any call in modal mode, even when actionMode already existed; the item
        // is checked only when a new, non-null actionMode is obtained.
        if (choiceMode == AbsListView.CHOICE_MODE_MULTIPLE_MODAL) {
            if (actionMode == null) {
                actionMode = obtainActionMode(multiChoiceWrapper);
                if (actionMode != null) {
                    setItemChecked(position, true);
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void setItemChecked(final int position, final boolean value) {
        if (choiceMode != AbsListView.CHOICE_MODE_NONE) {
            final SparseBooleanArray mCheckStates = getCheckedItemPositions();
            // Checking an item in modal mode with no actionMode obtains one first, so the
            // notification below can reach the wrapper.
            if (value && (choiceMode == AbsListView.CHOICE_MODE_MULTIPLE_MODAL)
                    && actionMode == null) {
                actionMode = obtainActionMode(multiChoiceWrapper);
            }
            if ((choiceMode == AbsListView.CHOICE_MODE_MULTIPLE)
                    || (choiceMode == AbsListView.CHOICE_MODE_MULTIPLE_MODAL)) {
                // The framework's array is edited directly instead of through
                // super.setItemChecked.
                mCheckStates.put(position, value);
                if (value) {
                    checkedCount++;
                } else {
                    checkedCount--;
                }
                if (actionMode != null) {
                    // The wrapper gets the adapter's id for the position along with the new state.
                    final long id = getAdapter().getItemId(position);
                    multiChoiceWrapper.onItemCheckedStateChanged(actionMode,
                            position, id, value);
                }
            } else {
                // In single mode, checking an item, or unchecking the checked one, clears every
                // check first, so at most one stays set.
                if (value || isItemChecked(position)) {
                    mCheckStates.clear();
                }
                if (value) {
                    mCheckStates.put(position, true);
                }
            }
            requestLayout();
            invalidate();
        }
    }

    /**
     * Works like setItemChecked with true, but the wrapper is not told and no layout or redraw is
     * requested, so the caller must refresh the rows.
     */
    public final void setItemCheckedNoCallback(final int position) {
        if (choiceMode != AbsListView.CHOICE_MODE_NONE) {
            final SparseBooleanArray mCheckStates = getCheckedItemPositions();
            if ((choiceMode == AbsListView.CHOICE_MODE_MULTIPLE_MODAL)
                    && actionMode == null) {
                actionMode = obtainActionMode(multiChoiceWrapper);
            }
            if ((choiceMode == AbsListView.CHOICE_MODE_MULTIPLE)
                    || (choiceMode == AbsListView.CHOICE_MODE_MULTIPLE_MODAL)) {
                mCheckStates.put(position, true);
                checkedCount++;
            } else {
                mCheckStates.clear();
                mCheckStates.put(position, true);
            }
        }
    }

    public final void selectAll() {
        if (choiceMode != AbsListView.CHOICE_MODE_NONE) {
            final SparseBooleanArray mCheckStates = getCheckedItemPositions();
            if ((choiceMode == AbsListView.CHOICE_MODE_MULTIPLE_MODAL)
                    && actionMode == null) {
                actionMode = obtainActionMode(multiChoiceWrapper);
            }
            for (int k = 0; k < getCount(); k++) {
                if ((choiceMode == AbsListView.CHOICE_MODE_MULTIPLE)
                        || (choiceMode == AbsListView.CHOICE_MODE_MULTIPLE_MODAL)) {
                    // Only positions not yet checked add to checkedCount: 10 items with 3 already
                    // checked add 7.
                    if (!mCheckStates.get(k))
                        checkedCount++;
                    mCheckStates.put(k, true);
                    if (actionMode != null) {
                    }
                } else {
                    // In single mode each pass clears the array, so only the last position ends up
                    // checked.
                    mCheckStates.clear();
                    mCheckStates.put(k, true);
                }
            }
            requestLayout();
            invalidate();
        }
    }

    public void setTriggerCABOnClick(final boolean trigger) {
        triggerCabOnClick = trigger;
    }

    public int getSupportCheckedItemCount() {
        return checkedCount;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        final Parcelable superState = super
                .onSaveInstanceState();
        return new ListSavedState(superState, actionMode != null ? 1
                : 0);
    }

    @Override
    public void onRestoreInstanceState(final Parcelable state) {
        // The cast throws ClassCastException for any state not produced by onSaveInstanceState
        // above.
        final ListSavedState ss = (ListSavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        // Every check is cleared after restore, while checkedCount and actionMode are left as they
        // were.
        clearChoices();
    }

}
