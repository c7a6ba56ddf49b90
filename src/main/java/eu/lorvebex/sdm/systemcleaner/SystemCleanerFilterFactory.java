/*
 * Builds preset system cleaner filters, opening the filter preferences in the constructor.
 * createAlbumCoversFilter returns a default entry that the worker's matcher applies only to
 * writable regular files under one of the sorted public paths.
 */
package eu.lorvebex.sdm.systemcleaner;

import android.content.Context;
import android.content.SharedPreferences;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.SDMContext;

import java.io.File;

public final class SystemCleanerFilterFactory {
    SDMContext context;
    SharedPreferences prefs;

    public SystemCleanerFilterFactory(SDMContext c) {
        this.context = c;
        // Filter settings use their own preferences file, opened with MODE_PRIVATE.
        this.prefs = c.context.getSharedPreferences("SystemCleanerFiltersV3", Context.MODE_PRIVATE);
    }

    final SystemCleanerFilter createAlbumCoversFilter() {
        SystemCleanerFilter f1 = new SystemCleanerFilter();
        f1.color = this.context.context.getResources().getString(R.color.deep_orange);
        f1.isDefaultEntry = true;
        f1.needsRoot = TriState.FALSE;
        f1.isDirectory = TriState.FALSE;
        f1.isInGeneralStorage = TriState.TRUE;
        f1.label = "Album covers";
        f1.prefName = "systemcleaner.filter.album_covers";
        f1.description = "Album cover images the system has cached.";
        // Each unshared public path P adds two prefixes, P/albumthumbs/ and the media provider's
        // albumthumbs folder under P/Android/data. With no such paths, mainPaths stays empty and
        // the matcher skips the path test.
        for (File ext : this.context.getStorageManager().getUnsharedPublicPaths()) {
            f1.mainPaths.add(ext.getAbsolutePath() + "/albumthumbs/");
            f1.mainPaths.add(ext.getAbsolutePath() + "/Android/data/com.android.providers.media/albumthumbs/");
        }
        return f1;
    }
}
