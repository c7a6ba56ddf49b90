/*
 * Screen that runs the overview check on its worker and swaps between three panes: a start pane
 * with a go button, a working pane with a looping animation, and the result list. The go button
 * and the check menu entry both start an OverviewTask. The base class then reports progress
 * through onProgressToggled, which switches panes and, when work ends, loads the worker's items
 * into the adapter.
 */
package eu.lorvebex.sdm.overview;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.AbstractListWorker;
import eu.lorvebex.sdm.AbstractWorker;
import eu.lorvebex.sdm.SDMBinder;
import eu.lorvebex.sdm.ui.AbstractWorkerFragment;

public class OverviewFragment extends AbstractWorkerFragment {

    private OverviewAdapter adapter = new OverviewAdapter();
    private AbsListView listView;
    private LinearLayout workingLayout;
    private LinearLayout initLayout;
    private TextView goButton;
    AnimationDrawable workingAnimation;

    @Override
    public AbstractWorker createController(SDMBinder binder) {
        // The worker is looked up by the OverviewWorker class; getController and onProgressToggled
        // cast controller back to that type.
        return ((AbstractListWorker) binder.service.getWorker(OverviewWorker.class));
    }

    @Override
    protected AbstractWorker getController() {
        return (OverviewWorker) controller;
    }

    @Override
    public View createView(LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.fragment_overview_layout, null, false);
        listView = (AbsListView) v.findViewById(android.R.id.list);
        workingLayout = ((LinearLayout) v.findViewById(R.id.ll_working_layout));
        initLayout = ((LinearLayout) v.findViewById(R.id.ll_init_layout));
        goButton = (TextView) v.findViewById(R.id.tv_init_layout_go);
        goButton.setOnClickListener(new StartCheckClickListener(this));
        ImageView workingImage = (ImageView) v.findViewById(R.id.iv_working_animation);

        workingImage.setImageResource(R.drawable.coffee_animation);
        // Kept so the handler runnables can start and stop the frames later.
        workingAnimation = (AnimationDrawable) workingImage.getDrawable();

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The layout decides which AbsListView this is; any type other than GridView is cast to
        // ListView.
        if (listView instanceof GridView) {
            ((GridView) listView).setAdapter(adapter);
        } else {
            ((ListView) listView).setAdapter(adapter);
        }

        // Started through the handler so it runs on a later message instead of inside this
        // lifecycle callback.
        handler.post(new StartAnimationRunnable(this));
    }

    @Override
    protected void onSyncRefresh() {
    }

    @Override
    public void onProgressToggled(boolean isShowing) {
        if (!isShowing) {
            listView.setVisibility(View.VISIBLE);
            workingLayout.setVisibility(View.GONE);
            // Items are read only when progress ends, so the list shows the worker's state as of
            // this moment.
            adapter.setItems(((OverviewWorker) controller).getItemsCopy());
            adapter.notifyDataSetChanged();
            // An empty result shows the start pane again instead of an empty list.
            if (adapter.getCount() == 0) {
                initLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            } else {
                initLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
            handler.post(new StopAnimationRunnable(this));
        } else {
            initLayout.setVisibility(View.GONE);
            workingLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            handler.post(new ShowAnimationRunnable(this));
        }
    }

    @Override
    public int getMenuResource() {
        return R.menu.overview_menu;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The check entry is hidden while the controller runs, so a second task cannot be started
        // from the menu meanwhile.
        if (!isControllerRunning()) {
            menu.findItem(R.id.menu_check).setVisible(true);
        } else {
            menu.findItem(R.id.menu_check).setVisible(false);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        // Only menu_check is handled here and returns true; any other entry goes to the base
        // class.
        if (i == R.id.menu_check) startTask(new OverviewTask(OverviewFragment.this));
        else return super.onOptionsItemSelected(item);
        return true;

    }

    @Override
    public String getName() {
        return "Overview/Main";
    }

    @Override
    public String getPath() {
        return "/mainapp/overview/";
    }

    @Override
    public String getTrackingCategory() {
        return "Overview";
    }

}
