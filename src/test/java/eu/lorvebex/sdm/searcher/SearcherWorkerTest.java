/*
 * Checks SearcherWorker's results on a small fixed tree: case-insensitive name matching, the
 * files-only switch, the contains filter, searcher excludes and a name holding shell wildcard
 * characters. setUp limits the storage paths to external storage and builds the tree. The tree
 * holds found/Report-2024.txt, found/sub/old_report.log, found/sub/other.txt and an empty
 * found/reports folder. The worker comes from a newly created service. Each test runs buildData
 * synchronously through search() and compares result names as a sorted set.
 */
package eu.lorvebex.sdm.searcher;

import android.os.Environment;

import eu.lorvebex.sdm.SDMContext;
import eu.lorvebex.sdm.SDMService;
import eu.lorvebex.sdm.TestHost;
import eu.lorvebex.sdm.excludes.Exclude;
import eu.lorvebex.sdm.excludes.ExcludeTag;
import eu.lorvebex.sdm.tools.delete.FileEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SearcherWorkerTest {
    private File base;
    private SearcherWorker worker;

    @Before
    public void setUp() throws Exception {
        SDMContext sdm = TestHost.freshContextWithoutRoot();
        // The volumes come from this machine's mount table; the device's storage is the primary one.
        sdm.getStorageManager().storagePaths.clear();
        sdm.getStorageManager().storagePaths.add(Environment.getExternalStorageDirectory());
        base = new File(Environment.getExternalStorageDirectory(), "found");
        write("Report-2024.txt", "quarterly numbers");
        write("sub/old_report.log", "nothing here");
        write("sub/other.txt", "quarterly numbers");
        new File(base, "reports").mkdirs();
        worker = (SearcherWorker) Robolectric.buildService(SDMService.class).create().get().getWorker(SearcherWorker.class);
    }

    /**
     * Creates parent folders as needed, so paths with a folder part such as sub/other.txt work.
     */
    private void write(String path, String text) throws Exception {
        File file = new File(base, path);
        file.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(file)) {
            w.write(text);
        }
    }

    private Set<String> search(String query, String contains, boolean filesOnly) {
        SearchParams p = new SearchParams();
        p.query = query;
        p.contains = contains;
        p.filesOnly = filesOnly;
        // The params are set on the worker before buildData runs on the calling thread; names go
        // into a TreeSet, so order does not matter and equal names count once.
        worker.searchParams = p;
        worker.buildData();
        Set<String> names = new TreeSet<>();
        for (Object o : worker.items) names.add(((FileEntry) o).file.getName());
        return names;
    }

    @Test
    public void nameSearchFindsMatchingFilesCaseInsensitively() {
        // "report" matches Report-2024.txt despite the capital R, old_report.log in sub, and the
        // reports folder.
        assertEquals(new TreeSet<>(java.util.Arrays.asList("Report-2024.txt", "old_report.log", "reports")), search("report", null, false));
    }

    @Test
    public void filesOnlyLeavesOutDirectories() {
        assertEquals(new TreeSet<>(java.util.Arrays.asList("Report-2024.txt", "old_report.log")), search("report", null, true));
    }

    @Test
    public void containsKeepsOnlyFilesHoldingTheText() {
        // The name filter picks Report-2024.txt and other.txt, and the contains filter keeps both
        // because each holds "quarterly".
        assertEquals(new TreeSet<>(java.util.Arrays.asList("Report-2024.txt", "other.txt")), search(".txt", "quarterly", true));
    }

    @Test
    public void aSearcherExcludeLeavesOutTheHitsUnderIt() {
        // Excluding found/sub for the searcher drops old_report.log, the only name hit under it.
        Exclude exclude = new Exclude(new File(base, "sub").getPath());
        exclude.addTag(ExcludeTag.SEARCHER);
        SDMContext.getInstance(RuntimeEnvironment.getApplication()).getExcludesManager().addOrUpdate(exclude);
        assertEquals(new TreeSet<>(java.util.Arrays.asList("Report-2024.txt", "reports")), search("report", null, false));
    }

    @Test
    public void wildcardsAreNotExpandedByTheShell() throws Exception {
        // The shell runs in the build directory, where an unquoted *pom* would become pom.xml.
        write("old.pom.bak", "");
        // Only old.pom.bak is expected, with nothing from the build directory.
        assertEquals(new TreeSet<>(java.util.Arrays.asList("old.pom.bak")), search("pom", null, true));
    }
}
