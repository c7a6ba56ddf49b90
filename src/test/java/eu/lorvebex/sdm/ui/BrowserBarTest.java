package eu.lorvebex.sdm.ui;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BrowserBarTest {
    private final List<File> opened = new ArrayList<>();
    private boolean accept = true;
    private BrowserBar bar;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        bar = new BrowserBar(activity, null);
        bar.setBrowserBarListener(new FileActionListener() {
            @Override
            public void onFileClick(File f) {
            }

            @Override
            public boolean onFileLongClick(File f) {
                opened.add(f);
                return accept;
            }
        });
    }

    private ViewGroup crumbs() {
        return (ViewGroup) ((ViewGroup) bar.getChildAt(1)).getChildAt(0);
    }

    @Test
    public void crumbsRunFromOldestParentAndATapOpensThatDirectory() {
        bar.setOldestParent(new File("/data"));
        bar.setCurrentDirectory(new File("/data/a/b"));
        assertEquals(3, crumbs().getChildCount());
        assertEquals("data/", ((TextView) crumbs().getChildAt(0)).getText().toString());
        assertEquals("b/", ((TextView) crumbs().getChildAt(2)).getText().toString());

        crumbs().getChildAt(0).performClick();
        assertEquals(List.of(new File("/data")), opened);
        assertEquals(new File("/data"), bar.getCurrentDirectory());
        assertEquals(1, crumbs().getChildCount());
    }

    @Test
    public void withoutOldestParentTheCrumbsStartAtTheRoot() {
        bar.setCurrentDirectory(new File("/data/a"));
        assertEquals(3, crumbs().getChildCount());
        assertEquals("/", ((TextView) crumbs().getChildAt(0)).getText().toString());
    }

    @Test
    public void navigateUpStopsAtOldestParentAndKeepsTheBarWhenTheListenerDeclines() {
        bar.setOldestParent(new File("/data"));
        bar.setCurrentDirectory(new File("/data/a"));
        accept = false;
        bar.navigateUp();
        assertEquals(List.of(new File("/data")), opened);
        assertEquals(new File("/data/a"), bar.getCurrentDirectory());

        accept = true;
        bar.navigateUp();
        assertEquals(new File("/data"), bar.getCurrentDirectory());
        bar.navigateUp();
        assertEquals(2, opened.size());
    }
}
