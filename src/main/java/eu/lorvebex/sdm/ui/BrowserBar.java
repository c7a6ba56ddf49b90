package eu.lorvebex.sdm.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sdshendu.qinglsaiogi.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Breadcrumb bar of a directory: an optional back button, one crumb per directory from the oldest
 * parent down to the current one, and a refresh button. A crumb tap asks the listener to open that
 * directory (onFileLongClick); when the listener reports that it did, the bar shows it at once.
 * A long press on a crumb copies its path. Refresh reports the current directory (onFileClick).
 */
public class BrowserBar extends LinearLayout {
    FileActionListener fileActionListener;
    File currentFile;
    private File oldestParent = new File("/");
    private final ImageView backButton;
    private final ImageView refreshButton;
    private final HorizontalScrollView crumbScroller;
    private final LinearLayout crumbs;

    public BrowserBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        backButton = new ImageView(context);
        backButton.setVisibility(GONE);
        backButton.setOnClickListener(new BrowserBarClickListener(this));
        addView(backButton, new LayoutParams(dp(40), dp(40)));
        crumbScroller = new HorizontalScrollView(context);
        crumbScroller.setHorizontalScrollBarEnabled(false);
        crumbs = new LinearLayout(context);
        crumbs.setOrientation(HORIZONTAL);
        crumbScroller.addView(crumbs);
        addView(crumbScroller, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        refreshButton = new ImageView(context);
        refreshButton.setImageResource(R.drawable.ic_action_refresh);
        refreshButton.setOnClickListener(new BrowserBarSelectListener(this));
        addView(refreshButton, new LayoutParams(dp(40), dp(40)));
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setBrowserBarListener(FileActionListener listener) {
        this.fileActionListener = listener;
    }

    public void setBackButtonDrawable(int resId) {
        backButton.setImageResource(resId);
        backButton.setVisibility(VISIBLE);
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshButton.setVisibility(enabled ? VISIBLE : GONE);
    }

    public File getOldestParent() {
        return oldestParent;
    }

    /**
     * The crumbs, and navigateUp, stop at this directory.
     */
    public void setOldestParent(File oldestParent) {
        this.oldestParent = oldestParent;
    }

    public File getCurrentDirectory() {
        return currentFile;
    }

    public void setCurrentDirectory(File directory) {
        this.currentFile = directory;
        crumbs.removeAllViews();
        for (File file : getCrumbs(directory, oldestParent)) {
            TextView crumb = new TextView(getContext());
            crumb.setText(file.getParentFile() == null ? file.getPath() : file.getName() + File.separator);
            crumb.setPadding(dp(2), dp(8), dp(2), dp(8));
            crumb.setOnClickListener(new BrowserBarFileClickListener(this, file));
            crumb.setOnLongClickListener(new BrowserBarFileLongClickListener(this, file));
            crumbs.addView(crumb);
        }
        // The deepest crumb is the one to see.
        crumbScroller.post(new Runnable() {
            @Override
            public void run() {
                crumbScroller.fullScroll(View.FOCUS_RIGHT);
            }
        });
    }

    /**
     * The directories from oldestParent (or the root, when directory is not below it) down to
     * directory, in that order.
     */
    static ArrayList<File> getCrumbs(File directory, File oldestParent) {
        ArrayList<File> result = new ArrayList<>();
        for (File file = directory; file != null; file = file.getParentFile()) {
            result.add(0, file);
            if (file.equals(oldestParent)) {
                break;
            }
        }
        return result;
    }

    public void navigateTo(File directory) {
        if (fileActionListener != null && fileActionListener.onFileLongClick(directory)) {
            setCurrentDirectory(directory);
        }
    }

    /**
     * Opens the parent of the current directory; does nothing at the oldest parent or the root.
     */
    public void navigateUp() {
        if (currentFile != null && !currentFile.equals(oldestParent) && currentFile.getParentFile() != null) {
            navigateTo(currentFile.getParentFile());
        }
    }

    void onBarClick() {
        navigateUp();
    }
}
