package eu.lorvebex.sdm.ui;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.c.a;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.AbstractListWorker;
import eu.lorvebex.sdm.AbstractWorker;
import eu.lorvebex.sdm.ReadyCheck;
import eu.lorvebex.sdm.SDMBinder;

import java.util.ArrayList;

/**
 * Base fragment for displaying a scrollable list of items.
 */
public abstract class AbstractListFragment extends AbstractWorkerFragment implements DrawerLayout.DrawerListener, ReadyCheck, ChoiceModeCallback {
    /**
     * Set from createAdapter() before the superclass setup runs, so it exists by the time the list
     * view is bound to it.
     */
    public ItemAdapter adapter;
    public SupportListView listView;
    /**
     * The animation shown while the worker is busy.
     */
    AnimationDrawable workingAnimation;
    /**
     * The {@link LinearLayout} to display the Working animation in.
     */
    LinearLayout workingLayout;
    /**
     * The current action mode, or null if none is active.
     */
    public a actionMode;
    /**
     * Kept from creation so that onSyncRefresh can restore selection and scroll position once the
     * worker has data.
     */
    private Bundle savedState;
    /**
     * The generationTime of the current list.
     */
    private long generationTime = 0L;

    /**
     * Whether the init layout is shown instead of the empty layout when the list is empty.
     */
    public boolean initPending = false;
    /**
     * The empty list {@link LinearLayout}.
     */
    private LinearLayout emptyLayout;

    /**
     * The initialization list {@link LinearLayout}.
     */
    private LinearLayout initLayout;

    /**
     * The {@link TextView} to use for: R.id.tv_init_layout_label.
     */
    private TextView initLabel;

    /**
     * The {@link TextView} to use for: R.id.tv_init_layout_explanation.
     */
    private TextView initExplanation;

    /**
     * The {@link TextView} to use for: R.id.tv_init_layout_go.
     */
    private TextView initGoButton;

    /**
     * A reference to the instance of the {@link AdapterView.OnItemClickListener}.
     */
    private final AdapterView.OnItemClickListener itemClickListener = new ItemClickListener2(this);
    /**
     * Reset to 0 each time a worker run finishes.
     */
    int restoreIndex = 0;

    /**
     * Has to create a new worker of the given type.
     *
     * @param binder The service connection.
     * @return The newly created controller.
     */
    public abstract AbstractListWorker createWorker(final SDMBinder binder);

    /**
     * Has to create a new adapter.
     *
     * @return The newly created adapter.
     */
    public abstract ItemAdapter createAdapter();

    /*
     * ####################################################################################
     * LIFECYCLE & BIND, WORKER
     * ####################################################################################
     */

    @Override
    public AbstractWorker createController(final SDMBinder binder) {
        return createWorker(binder);
    }

    @Override
    protected AbstractWorker getController() {
        return getListWorker();
    }

    @Override
    public final void a(final Bundle savedInstanceState) {
        // The adapter is created before the superclass call and before any view exists.
        adapter = createAdapter();
        // May be null on a fresh start, in which case onSyncRefresh restores nothing.
        savedState = savedInstanceState;
        super.a(savedInstanceState);
    }

    @Override
    protected final View createContentView(final LayoutInflater inflater) {
        final View view = createView(inflater);
        listView = (SupportListView) view.findViewById(android.R.id.list);
        workingLayout = (LinearLayout) view.findViewById(R.id.ll_working_layout);
        workingLayout.setOnClickListener(new WorkingLayoutClickListener(this));
        emptyLayout = (LinearLayout) view.findViewById(R.id.ll_empty_layout);
        initLayout = (LinearLayout) view.findViewById(R.id.ll_init_layout);
        initLabel = (TextView) view.findViewById(R.id.tv_init_layout_label);
        initExplanation = (TextView) view.findViewById(R.id.tv_init_layout_explanation);
        initGoButton = (TextView) view.findViewById(R.id.tv_init_layout_go);
        initGoButton.setOnClickListener(new GoClickListener(this));
        final ImageView ivWorkingAnimation = (ImageView) view.findViewById(R.id.iv_working_animation);
        ivWorkingAnimation.setImageResource(R.drawable.coffee_animation);
        // The cast only holds while coffee_animation is an AnimationDrawable resource; any other
        // drawable type throws ClassCastException here.
        workingAnimation = (AnimationDrawable) ivWorkingAnimation.getDrawable();
        return view;
    }

    @Override
    public void d(final Bundle savedInstanceState) {
        super.d(savedInstanceState);
        // The adapter must already exist; it was created in a(), which runs earlier.
        listView.setAdapter(adapter);
        i();
        listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        listView.setMultiChoiceModeListener(this);
        listView.setOnItemClickListener(itemClickListener);
        listView.setFastScrollEnabled(true);
        // Only a fresh start marks the list as not yet run, so an empty list shows the init layout
        // rather than the empty layout. After a restore the empty layout is used.
        if (savedInstanceState == null) {
            initPending = true;
        }
    }

    @Override
    public final void e() {
        // Ends the action mode while listView is still set. Runnables posted earlier check
        // listView for null because it is cleared here.
        finishActionMode();
        listView = null;
        super.e();
    }

    @Override
    public void onSyncReady() {
        finishActionMode();
    }

    /*
     * ####################################################################################
     * WORKER WRAPPERS
     * ####################################################################################
     */

    /**
     * The default method to retrieve the controller.
     *
     * @return The controller.
     */
    protected AbstractListWorker getListWorker() {
        return (AbstractListWorker) super.getController();
    }

    /**
     * A method that gets notified if a part of the main ListView is clicked.
     *
     * @param listView The "sender" as a ListView.
     * @param view     The clicked view.
     * @param index    The view index.
     * @param ID       The ID of the view.
     */
    public void onItemClick(final SupportListView listView, final View view, final int index, final long ID) {

    }

    /**
     * Gets called at the end of {@link #onProgressToggled(boolean)}.
     *
     * @param isWorking Is the worker currently running?
     */
    public void onLoadingStateChanged(boolean isWorking) {

    }

    @Override
    public void onStateRestored(android.os.Bundle savedInstanceState) {

    }

    /*
    * ####################################################################################
    * UI
    * ####################################################################################
    */

    /**
     * Gets called when {@link #initGoButton} is clicked.
     */
    public void onGoClicked() {

    }

    /**
     * Gets called by the controller when progress is toggled.
     *
     * @param isBusy Is the worker working?
     */
    @Override
    protected final void onProgressToggled(final boolean isBusy) {
        // While busy, the old items are removed and the init and empty layouts are hidden, so only
        // the working layout is visible.
        if (isBusy) {
            finishActionMode();
            workingLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            initLayout.setVisibility(View.GONE);
            // Once a run has started, an empty result shows the empty layout instead of the init
            // layout.
            initPending = false;
            adapter.setItems(null);
            adapter.notifyDataSetChanged();
            handler.post(new StartAnimationRunnable(this));
        } else {
            handler.post(new StopAnimationRunnable(this));
            restoreIndex = 0;
            // Recorded so a later restore can tell whether the saved selection and scroll position
            // belong to this same build.
            generationTime = getListWorker().lastBuildTime;
            adapter.setItems(getListWorker().getItemsCopy());
            adapter.notifyDataSetChanged();
            // With no items, initPending chooses the layout: true shows the init layout (nothing
            // run yet), false shows the empty layout (a run found nothing).
            if (adapter.getCount() == 0) {
                if (initPending) {
                    initLayout.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                } else {
                    initLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            } else {
                initLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);
            }
            workingLayout.setVisibility(View.GONE);
        }
        mainActivity.d();
        // Subclasses are notified only after all layout visibility changes are done.
        onLoadingStateChanged(isBusy);
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    protected final void onSyncRefresh() {
        if (savedState != null && listView != null) {
            // Selection and scroll are restored only for the same build. If lastBuildTime differs
            // from the saved generationTime, the saved positions may point at different items.
            // When the key is missing, the current generationTime is compared instead.
            if (!adapter.isEmpty() && getListWorker().lastBuildTime == savedState.getLong("generationTime", generationTime)) {
                boolean isActionMode = savedState.getBoolean("isInActionMode", false);
                if (isActionMode) {
                    mainActivity.a((android.support.v7.c.b) this);
                    // Checked items are restored only if starting the action mode actually
                    // produced one.
                    if (actionMode != null) {
                        ArrayList<Integer> selectedItems = new ArrayList<>();
                        selectedItems.addAll(savedState.getIntegerArrayList("selectedItems"));
                        for (Integer item : selectedItems) {
                            listView.setItemChecked(item, true);
                        }
                    }
                }
                int previousIndex = savedState.getInt("previousIndex");
                savedState.getInt("previousTop");
                // Negative one is ignored by scrollToTop; other indexes are posted to the list.
                scrollToTop(previousIndex);
            }
        }
    }

    /**
     * Sets the text and icon of {@link #initLabel}.
     *
     * @param icon        The id of the icon to set on {@link #initLabel}.
     * @param explanation The id of the label text to set.
     */
    public final void setInitText(final int icon, final int explanation) {
        initLabel.setText(c(explanation));
        initLabel.setCompoundDrawablesWithIntrinsicBounds(a_().getDrawable(icon), null, null, null);
    }

    /**
     * Sets the text of {@link #initExplanation}.
     *
     * @param explanation The id of the explanation text to set.
     */
    public final void setExplanation(final int explanation) {
        initExplanation.setText(c(explanation));
    }

    /**
     * Sets up {@link #initGoButton}, or hides it if both ids are 0.
     *
     * @param icon The id of the icon to set.
     * @param text The id of the label instructing the user towards the next step, i.e. "Change".
     */
    public final void setGoButton(final int icon, final int text) {
        // Both ids must be 0 to hide the button. A single 0 id still shows the button and passes
        // that 0 on as a resource id.
        if (icon == 0 && text == 0) {
            initGoButton.setVisibility(View.GONE);
        } else {
            initGoButton.setVisibility(View.VISIBLE);
            initGoButton.setText(c(text));
            initGoButton.setCompoundDrawablesWithIntrinsicBounds(null, null, a_().getDrawable(icon), null);
        }
    }

    /*
     * ####################################################################################
     * ACTION MODE
     * ####################################################################################
     */

    /**
     * Invalidates the current action mode, if any.
     */
    public final void invalidateActionMode() {
        if (actionMode != null) {
            actionMode.d();
        }
    }

    @Override
    public boolean onCreateActionMode(final a aBarMode, final Menu menu) {
        actionMode = aBarMode;
        // Returning false cancels the action mode when no worker is available.
        return (getListWorker() != null);
    }

    @Override
    public boolean onPrepareActionMode(final a aBarMode, final Menu menu) {
        return false;
    }

    @Override
    public boolean onActionItemClicked(final a aBarMode, final MenuItem item) {
        return false;
    }

    @Override
    public void onDestroyActionMode(final a aBarMode) {
        actionMode = null;
    }

    /**
     * Simple convenience method.
     */
    public final void finishActionMode() {
        if (actionMode != null) {
            actionMode.c();
        }
    }

    public final boolean isActionModeActive() {
        return (actionMode != null);
    }

    @Override
    @SuppressLint("NewApi")
    public void e(final Bundle savedInstanceState) {
        // generationTime is always saved; the selection and scroll state below are saved only when
        // K is false.
        savedInstanceState.putLong("generationTime", generationTime);
        if (!K) {
            savedInstanceState.putBoolean("isInActionMode", (actionMode != null));
            if (actionMode != null) {
                ArrayList<Integer> tmp = new ArrayList<>();
                // The checked-positions array can hold unchecked positions mapped to false, so
                // only entries whose value is true are collected.
                for (int i = 0; i < listView.getCheckedItemPositions().size(); i++) {
                    if (listView.getCheckedItemPositions().valueAt(i)) {
                        tmp.add(listView.getCheckedItemPositions().keyAt(i));
                    }
                }
                savedInstanceState.putIntegerArrayList("selectedItems", tmp);
            }
            savedInstanceState.putInt("previousIndex", listView.getFirstVisiblePosition());
            // The list may have no children (for example when empty), so the top offset falls back
            // to 0.
            final View v = listView.getChildAt(0);
            savedInstanceState.putInt("previousTop", (v == null) ? 0 : v.getTop());
        }
        super.e(savedInstanceState);
    }

    @Override
    public final void onDrawerSlide(final View drawerView, final float slideOffset) {
        // NOOP
    }

    @Override
    public final void onDrawerStateChanged(final int newState) {
        // NOOP
    }

    @Override
    public void onDrawerClosed(final View drawerView) {
        // NOOP
    }

    @Override
    public void onDrawerOpened(final View drawerView) {
        finishActionMode();
    }

    @Override
    public void onItemCheckedStateChanged(final a aBarMode, final int index, final long ID, final boolean isChecked) {
        // Updates the action mode title with the current number of checked items after every check
        // change.
        aBarMode.a(a(R.string.x_items, listView.getSupportCheckedItemCount()));
    }

    /**
     * Finishes the action mode if it is active.
     *
     * @return If the action mode has been active
     */
    @Override
    public boolean isReady() {
        boolean wasActive = false;
        if (actionMode != null) {
            finishActionMode();
            wasActive = true;
        }
        return wasActive;
    }

    public final void scrollToPosition(final int position) {
        if (position != -1 && listView != null) {
            // Half the list height puts the target row's top near the middle. For example, a list
            // 800 px high places the row 400 px from the top.
            int offset = listView.getHeight() / 2;
            // Posted to the list, so the scroll runs after pending layout work instead of now.
            listView.post(new ScrollToPositionRunnable(this, position, offset));
        }
    }

    public final void scrollToTop(final int position) {
        if (position != -1 && listView != null) {
            listView.post(new ScrollToTopRunnable(this, position));
        }
    }
}
