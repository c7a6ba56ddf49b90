/*
 * Screen that shows one row per enabled cleaning tool and drives them all from one GO button.
 * After d() requests the binder, onResult builds each OneClickLine, binds it to its worker from
 * the service and the shared workerListener, and adds it to the container. The initialized flag
 * limits this to one build per view until e() clears it. GoButtonListener and updateGoButton both
 * rely on isAnyBusy, isAnyRunning and hasPendingTasks, so the button's label always matches what a
 * click will do. The drawer callbacks switch the action bar between transparent and the primary
 * color while colorEnabled is set.
 */
package eu.lorvebex.sdm.listactions;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.AbstractListWorker;
import eu.lorvebex.sdm.ProgressListener;
import eu.lorvebex.sdm.ResultCallback;
import eu.lorvebex.sdm.SDMBinder;
import eu.lorvebex.sdm.SDMMainActivity;
import eu.lorvebex.sdm.SDMService;
import eu.lorvebex.sdm.SDMContext;
import eu.lorvebex.sdm.appcleaner.AppCleanerWorker;
import eu.lorvebex.sdm.corpsefinder.CorpseFinderWorker;
import eu.lorvebex.sdm.databases.DatabasesWorker;
import eu.lorvebex.sdm.dialogs.CheckboxDialogFragment;
import eu.lorvebex.sdm.duplicates.DuplicatesWorker;
import eu.lorvebex.sdm.systemcleaner.SystemCleanerWorker;
import eu.lorvebex.sdm.tasks.ContentFragmentCallback;
import eu.lorvebex.sdm.tools.AndroidVersion;
import eu.lorvebex.sdm.tools.Logger;
import eu.lorvebex.sdm.tools.analytics.Category;
import eu.lorvebex.sdm.tools.analytics.Page;
import eu.lorvebex.sdm.tools.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;

public class OneClickFragment extends android.support.v4.a.x implements android.support.v4.widget.k, ContentFragmentCallback, ResultCallback, Category, Page {
	/**
	 * Set in onResult and nulled in m(). Its service field supplies each tool's worker and the
	 * submit method that GoButtonListener hands tasks to.
	 */
	SDMBinder service;
	/**
	 * One listener shared by every line. Each line registers it on its worker when attached, so
	 * worker start and reset events refresh the GO button.
	 */
	private final ProgressListener workerListener = new OneClickWorkerListener(this);
	SDMMainActivity activity;
	/**
	 * The home button wiggles on resume until the drawer has been opened once.
	 */
	boolean wiggling = true;
	private LinearLayout container;
	private android.widget.Button goButton;
	private TextView titleView;
	/**
	 * Set by the first onResult after a view is created and cleared in e(). While it is set, d()
	 * skips requesting the binder and onResult skips rebuilding rows.
	 */
	private boolean initialized = false;
	/**
	 * Starts true and gates recoloring in onDrawerOpened, onDrawerClosed and a(int). k() recolors
	 * regardless of this flag.
	 */
	private boolean colorEnabled = true;
	/**
	 * Loaded in onResult, so runWithConfirmation must not run before the binder has arrived.
	 */
	private SharedPreferences prefs;
	/**
	 * OneClickLine rows in display order, held raw, so every loop here casts each element back.
	 */
	List lines = new ArrayList();

	/**
	 * Static bridge to the private isAnyRunning, so GoButtonListener can reach it.
	 */
	static boolean checkAnyRunning(OneClickFragment fragment) {
		return fragment.isAnyRunning();
	}

	@Override
	public final void a(Activity activity) {
		this.activity = (SDMMainActivity) activity;
		super.a(activity);
	}

	@Override
	@SuppressLint("InflateParams")
	public final android.view.View a(LayoutInflater inflater, ViewGroup container)
	{
		Logger.debug("SDM:OneClickFragment", "onCreateView");
		android.view.View v = inflater.inflate(R.layout.fragment_oneclick_layout, container, false);
		this.titleView = ((TextView) v.findViewById(R.id.tv_title));
		this.container = ((LinearLayout) v.findViewById(R.id.ll_container));
		// The container starts empty; rows are added in onResult once the binder arrives.
		this.container.removeAllViews();
		this.goButton = ((Button) v.findViewById(R.id.bt_go));
		this.goButton.setOnClickListener(new GoButtonListener(this));
		return v;
	}

	@Override
	public final void a(android.view.View view, Bundle savedIntanceState) {
		updateTitle();
		updateGoButton();
		super.a(view, savedIntanceState);
	}

	@Override
	public final void d(Bundle savedInstanceState) {
		super.d(savedInstanceState);
		Tracker.getInstance(this.D).trackPage(this);
		Logger.debug("SDM:OneClickFragment", "onActivityCreated");
		// The binder is requested only while the rows are not built; the reply comes back through
		// onResult.
		if(!this.initialized) activity.requestBinder(this);
	}

	@Override
	public final void onResult(SDMBinder binder) {
		Logger.debug("SDM:OneClickFragment", "onBinderAvailable");
		this.service = binder;

		// Rows are built only when b_() holds and not yet built for this view. A later binder
		// result just replaces service.
		if(b_() && !initialized)
		{
			initialized = true;
			Logger.debug("SDM:OneClickFragment", "initUI");
			// Drops rows from an earlier build, since e() resets initialized without emptying this
			// list.
			lines.clear();
			SDMService svc = this.service.service;

			SDMContext sdmContext = SDMContext.getInstance(this.D);
			this.prefs = sdmContext.getPreferences();

			// Read once and applied to every line. A single-pass line always reports needsRun, so
			// GO gives it a combined scan-and-clean task.
			final boolean singlePass = this.prefs.getBoolean("oneclick.singlepass", false);

			// Each tool is added only when its preference is true. All default to true except
			// duplicates, giving at most five rows in the order built here.
			if(prefs.getBoolean("oneclick.tool.corpsefinder", true)) {
				CorpseFinderLine view = new CorpseFinderLine(this.D);
				// bind must come before addView below, because attaching registers listeners on
				// the bound worker.
				view.bind( (AbstractListWorker) svc.getWorker(CorpseFinderWorker.class), workerListener);
				view.setIcon(R.drawable.ic_nav_corpsefinder);
				view.setSinglePass(singlePass);
				lines.add(view);
			}
			if(prefs.getBoolean("oneclick.tool.systemcleaner", true)) {
				SystemCleanerLine view = new SystemCleanerLine(this.D);
				view.bind( (AbstractListWorker) svc.getWorker(SystemCleanerWorker.class), workerListener);
				view.setIcon(R.drawable.ic_nav_systemcleaner);
				view.setSinglePass(singlePass);
				lines.add(view);
			}
			if(prefs.getBoolean("oneclick.tool.appcleaner", true)) {
				AppCleanerLine view = new AppCleanerLine(this.D);
				view.bind(  (AbstractListWorker) svc.getWorker(AppCleanerWorker.class), workerListener);
				view.setIcon(R.drawable.ic_nav_appcleaner);
				view.setSinglePass(singlePass);
				lines.add(view);
			}
			if(prefs.getBoolean("oneclick.tool.duplicates", false)) {
				DuplicatesLine view = new DuplicatesLine(this.D);
				view.bind((AbstractListWorker) svc.getWorker(DuplicatesWorker.class), workerListener);
				view.setIcon(R.drawable.ic_nav_duplicates);
				view.setSinglePass(singlePass);
				lines.add(view);
			}
			if(prefs.getBoolean("oneclick.tool.databases", true)) {
				DatabasesLine view = new DatabasesLine(this.D);
				view.bind((AbstractListWorker) svc.getWorker(DatabasesWorker.class), workerListener);
				view.setIcon(R.drawable.ic_nav_databases);
				view.setSinglePass(singlePass);
				lines.add(view);
			}
			// A second pass wires the click handlers and attaches each row, which triggers the
			// row's listener registration.
			for (Object o : lines) {
				OneClickLine view = (OneClickLine) o;
				view.setOnClickListener(new ItemClickListener(this, view));
				view.setOnLongClickListener(new ItemLongClickListener(this, view));
				this.container.addView(view);
			}
			updateGoButton();
		}
	}
	
	@Override
	public final void k() {
		Logger.debug("SDM:OneClickFragment", "onResume");
		// Makes the bar transparent unless the activity reports it opaque.
		if (!((SDMMainActivity)D).isActionBarOpaque()) getActionBar().a(new ColorDrawable(a_().getColor(android.R.color.transparent)));
		SDMContext.getInstance(D).checkUnlocked(true);
		updateTitle();
		updateGoButton();
		// On Lollipop or newer, schedules WiggleHomeRunnable 500 ms later.
		if (AndroidVersion.isLollipopOrNewer()) S.postDelayed(new WiggleHomeRunnable(this), 500);
		super.k();
	}
	
	@Override
	public final void l() {
		Logger.debug("SDM:OneClickFragment", "onPause");
		super.l();
	}
	
	@Override
	public final void e() {
		Logger.debug("SDM:OneClickFragment", "onDestroyView");
		// Lets the next onResult rebuild rows for the new view.
		this.initialized = false;
		super.e();
	}
	
	@Override
	public final void m() {
		Logger.debug("SDM:OneClickFragment", "onDestroy");
		// Releases the binder set in onResult.
		this.service = null;
		super.m();
	}
	
	/**
	 * True as soon as any line's worker reports running; false for an empty list.
	 */
	private boolean isAnyRunning() {
		for (Object o : lines) {
			OneClickLine view = (OneClickLine) o;
			if (view.isWorkerRunning()) return true;
		}
		return false;
	}
	
	/**
	 * True if any line needsRun, meaning its worker has items and is idle (DatabasesLine also
	 * needs removable items), or the line is single-pass.
	 */
	final boolean hasPendingTasks() {
		for (Object o : lines) {
			OneClickLine view = (OneClickLine) o;
			if (view.needsRun()) return true;
		}
		return false;
	}
	
	/**
	 * True if any line's worker was canceled but is still running. GO refuses clicks while this
	 * holds.
	 */
	final boolean isAnyBusy() {
		for (Object o : lines) {
			OneClickLine view = (OneClickLine) o;
			if (view.isBusy()) return true;
		}
		return false;
	}

	final void runWithConfirmation(ServiceAction task) {
		// Asks first unless the oneclick.confirmation preference is true. The dialog's checkbox is
		// bound to that key, and ConfirmListener receives the task. When the preference is true,
		// the task runs at once on the caller's thread.
		if(!this.prefs.getBoolean("oneclick.confirmation", false)) {
			CheckboxDialogFragment dialog = CheckboxDialogFragment.createInstance(this.c(R.string.confirmation_clean_all), null, this.c(R.string.dont_show_again), "oneclick.confirmation");
			dialog.a(this);
			dialog.okListener = new ConfirmListener(this, task, dialog);
			dialog.cancelListener = new NoOpCallback(this);
			dialog.showDialog(this.D);
		} else task.run();
	}

	/**
	 * Shows the full screen named by the line's getFullUIClass and always returns true.
	 */
	public final boolean openFullUI(OneClickLine item) {
		((SDMMainActivity)D).showFragment(item.getFullUIClass(), null);
		return true;
	}

	/**
	 * States in priority order: busy gives a disabled canceling label, running gives a gray
	 * cancel, pending work gives a red clean, and anything else gives a green scan. For example,
	 * one line canceling plus another pending still shows the disabled canceling label. With no
	 * rows the button is hidden.
	 */
	final void updateGoButton() {
		if(this.lines.size() > 0) {
			this.goButton.setVisibility(View.VISIBLE);
			if(isAnyBusy()) {
				this.goButton.setEnabled(false);
				this.goButton.setText(this.c(R.string.progress_canceling) + "...");
			} else {
				this.goButton.setEnabled(true);
				if (isAnyRunning()) {
					this.goButton.setText(R.string.button_cancel);
					this.goButton.setBackgroundResource(R.drawable.one_click_go_button_bg_gray);
				} else if (hasPendingTasks()) {
					this.goButton.setText(R.string.button_clean);
					this.goButton.setBackgroundResource(R.drawable.one_click_go_button_bg_red);
				} else {
					this.goButton.setText(R.string.button_scan);
					this.goButton.setBackgroundResource(R.drawable.one_click_go_button_bg_green);
				}
			}
		} else {
			this.goButton.setVisibility(View.INVISIBLE);
		}
	}
	
	private void updateTitle() {
		// Unlocked builds show the pro title; all others show app_name.
		if(SDMContext.getInstance(this.D).checkUnlocked(false))
		{
			String string = this.c(R.string.sd_maid_pro);
			// Only a three-word title gets its third word colored; any other word count shows the
			// plain string.
			final String[] titleArr = string.split(" ");
			if(titleArr.length == 3)
			{
				StringBuilder sb = new StringBuilder();
				sb.append(titleArr[0]).append(" ").append(titleArr[1]).append(" ");
				sb.append("<font color=");
				// Color text such as #ffaabbcc loses its leading ff alpha pair and becomes #aabbcc
				// for the font tag.
				sb.append(this.a_().getString(R.color.accent_default).replace("#ff", "#"));
				sb.append(">").append(titleArr[2]).append("</font>");
				string = sb.toString();
				// HTML title is skipped on LGE devices running 4.1.2
				boolean custom = Build.MANUFACTURER.equals("LGE") && Build.VERSION.RELEASE.equals("4.1.2");
				if(custom) 
				{
					this.titleView.setText(R.string.sd_maid_pro);
				} else
				{
					this.titleView.setText(Html.fromHtml(string));
				}
			} else
			{
				this.titleView.setText(R.string.sd_maid_pro);
			}
		} else
		{
			this.titleView.setText(R.string.app_name);
		}
		
	}

	@Override
	public final void onLeave() {
		colorEnabled = false;
		// Leaves colorEnabled false, so drawer callbacks stop recoloring the bar until onNavigationArguments.
		getActionBar().a(new ColorDrawable(a_().getColor(R.color.primary_default)));
	}

	@Override
	public final void onNavigationArguments(Bundle arguments) {
		// Turns back on the recoloring that onLeave switched off.
		colorEnabled = true;
	}

	@Override
	public void onDrawerClosed(android.view.View drawerView) {
		// Closing returns the bar to transparent, the opposite of onDrawerOpened.
		if(colorEnabled) getActionBar().a(new ColorDrawable(a_().getColor(android.R.color.transparent)));
	}

	@Override
	public void onDrawerOpened(android.view.View drawerView) {
		wiggling = false;
		if(colorEnabled) getActionBar().a(new ColorDrawable(a_().getColor(R.color.primary_default)));
	}
	
	@Override
	public final void a(android.view.View view, float slideOffset) {
	}
	
	@Override
	public final void a(int state) {
		if(colorEnabled) {
			// A nonzero state or an open drawer gives the primary color. State 0 with a closed
			// drawer and a non-opaque bar gives transparent, and state 0 with an opaque bar
			// changes nothing.
			if ((state != 0) || ((SDMMainActivity)D).isDrawerOpen()) {
				getActionBar().a(new ColorDrawable(a_().getColor(R.color.primary_default)));
			} else if ((state == 0) && !((SDMMainActivity)D).isActionBarOpaque()) {
				getActionBar().a(new ColorDrawable(a_().getColor(android.R.color.transparent)));
			}
		}
	}

	private android.support.v7.a.a getActionBar() {
		return ((android.support.v7.a.f)this.D).n_2.b();
	}

	/**
	 * These fixed labels identify this screen to Tracker.trackPage, which d() calls with this
	 * object.
	 */
	@Override public final String getTrackingCategory() {
		return "OneClick";
	}
	
	@Override public final String getName() {
		return "OneClick/Main";
	}
	
	@Override public final String getPath() {
		return "/mainapp/oneclick/";
	}
}
