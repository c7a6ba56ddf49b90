/*
 * Asks the user to grant document-tree access for each public storage volume that is not writable
 * and has no tree URI yet. Creating the activity requests the service binder, and onResult then
 * builds the list. Clicking an entry opens the system folder picker with request code position +
 * 100. A picker result either goes straight to handlePickedFolder or, if no binder exists yet, is
 * stored until onResult replays it. Closing the activity wakes any thread waiting on the service's
 * storageLock and saves the "don't show again" choice.
 */
package eu.lorvebex.sdm;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.tools.ActivityHelper;
import eu.lorvebex.sdm.tools.analytics.Tracker;
import eu.lorvebex.sdm.tools.analytics.Page;
import eu.lorvebex.sdm.tools.storage.StorageLocator;
import eu.lorvebex.sdm.tools.storage.StorageSecurity;
import eu.lorvebex.sdm.tools.storage.StorageVolume;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@TargetApi(21)
public class LollipopAskForStorageAccessActivity extends SDMServiceActivity implements AdapterView.OnItemClickListener, ResultCallback, Page {
    private StorageAccessAdapter adapter;
    private StorageLocator storageHelper;
    /**
     * True while the picker is open, so that onDestroy does not close the flow during that time.
     */
    private boolean waitingForResult = false;
    private ListView listView;
    private CheckBox dontShowAgainBox;
    private Button doneButton;
    /**
     * -1 and null mean no stored result. Both are set only when a picker result arrives before the
     * binder does.
     */
    private int pendingPosition = -1;
    private Intent pendingIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tracker.getInstance(this).trackPage(this);
        SettingsManager.prepare();
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_storageaccess_layout);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        listView = (ListView) findViewById(R.id.lv_protectedstorage);
        listView.setOnItemClickListener(this);
        dontShowAgainBox = (CheckBox) findViewById(R.id.cb_dontshowagain);
        doneButton = (Button) findViewById(R.id.bt_done);
        doneButton.setOnClickListener(new LollipopStorageAccessClickListener(this));
        try {
            // If this throws, storageHelper stays null. Names then fall back to the mount path,
            // and item clicks do nothing.
            storageHelper = SDMContext.getInstance(this).getVolumeMapper();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.requestBinder(this);
    }

    @Override
    public final void onResult(SDMBinder mBinder) {
        final List<StorageAccessEntry> items = new ArrayList<>();
        for (StorageVolume volume : mBinder.service.getAppCore().getStorageManager().storages) {
            // Only public volumes that are not writable and have no granted tree URI yet
            if (volume.securityType == StorageSecurity.PUBLIC && !volume.isWritable()) {
                if (volume.documentsProviderUri == null) {
                    StorageAccessEntry entry = new StorageAccessEntry();
                    entry.name = storageHelper != null ? storageHelper.getDisplayName(volume.mountPoint) : volume.mountPoint.getPath();
                    entry.volume = volume;
                    items.add(entry);
                }
            }
        }
        adapter = new StorageAccessAdapter(this, items);
        listView.setAdapter(adapter);
        // The stored result is replayed only after the adapter exists, because handlePickedFolder
        // reads entries from it.
        if (pendingPosition != -1 && pendingIntent != null) {
            handlePickedFolder(pendingPosition, pendingIntent);
            pendingPosition = -1;
            pendingIntent = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        waitingForResult = false;
        // A canceled picker only clears waitingForResult; nothing else changes.
        if (resultCode == Activity.RESULT_OK) {
            if (binder == null) {
                // The stored code still carries the +100 offset that handlePickedFolder removes.
                pendingPosition = requestCode;
                pendingIntent = resultData;
                requestBinder(this);
            } else {
                handlePickedFolder(requestCode, resultData);
            }
        }
    }

    private void handlePickedFolder(int requestCode, Intent resultData) {
        Uri treeUri = resultData.getData();
        // The request code maps back to the list position. For example, an entry at position 2 was
        // launched with code 102, and 102 - 100 gives 2.
        StorageAccessEntry clickedEntry = adapter.getEntry(requestCode - 100);
        File originPath = storageHelper.resolve(treeUri);
        // The grant is kept only if the picked tree resolves exactly to this volume's mount point.
        // Any other folder's grant is released again, if it was ever persisted.
        if (clickedEntry.volume.mountPoint.equals(originPath)) {
            getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            try {
                getContentResolver().releasePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } catch (SecurityException e) {
                // Nothing was persisted for this folder.
            }
        }
        // The volume gets the URI only if it actually appears among the persisted grants, not just
        // because the take call was made.
        List<UriPermission> permissions = getContentResolver().getPersistedUriPermissions();
        boolean found = false;
        for (UriPermission perm : permissions) {
            if (perm.getUri().equals(treeUri)) {
                found = true;
                break;
            }
        }
        if (found) {
            clickedEntry.volume.documentsProviderUri = treeUri;
        }
        adapter.notifyDataSetChanged();
        // If every entry now has a tree URI, the checkbox is unchecked and hidden, so
        // closeActivity will not save the preference.
        boolean allEntriesChecked = true;
        for (int i = 0; i < adapter.getCount(); i++) {
            StorageAccessEntry entry = adapter.getEntry(i);
            if (entry.volume.documentsProviderUri == null) {
                allEntriesChecked = false;
                break;
            }
        }
        if (allEntriesChecked) {
            dontShowAgainBox.setChecked(false);
            dontShowAgainBox.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        // Configuration changes and an open picker both destroy the activity without ending the
        // flow; only a real exit closes it.
        if (!this.isChangingConfigurations() && !waitingForResult)
            closeActivity();
        super.onDestroy();
    }

    final void closeActivity() {
        if (binder != null) {
            SDMService service = binder.service;
            // notify() must be called while holding the monitor, or it throws
            // IllegalMonitorStateException.
            synchronized (service.storageLock) {
                service.storageLock.notify();
            }
        }
        if (dontShowAgainBox.isChecked()) {
            SharedPreferences prefs = getSharedPreferences("global_preferences", MODE_PRIVATE);
            // This flag is saved in the "global_preferences" file only when the box is still
            // checked at close.
            prefs.edit().putBoolean("storage.mapper.dontshowagain", true).apply();
        }
        this.finish();
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        if (storageHelper != null) {
            StorageAccessEntry entry = adapter.getEntry(position);
            // Entries that already have a tree URI ignore clicks.
            if (entry.volume.documentsProviderUri == null) {
                waitingForResult = true;
                Intent dialogIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                startActivityForResult(dialogIntent, position + 100);
            }
        }
    }

    @Override
    public final String getName() {
        return "Storage Access Popup";
    }

    @Override
    public final String getPath() {
        return "/event/storageaccess";
    }
}
