/*
 * Shows the app's persisted document-tree URI permissions, each paired with the File its URI
 * resolves to, and lets the user add or release them. onCreate wires the list and adapter, then
 * calls loadPermissions. loadPermissions refreshes the volume mapper and rebuilds the adapter's
 * entries from the content resolver. A successful activity result takes a new read/write grant,
 * and a long click releases one; both then reload the list.
 */
package eu.lorvebex.sdm.preferences;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.SDMContext;
import eu.lorvebex.sdm.SDMServiceActivity;
import eu.lorvebex.sdm.SettingsManager;
import eu.lorvebex.sdm.tools.ActivityHelper;
import eu.lorvebex.sdm.tools.Logger;
import eu.lorvebex.sdm.tools.analytics.Page;
import eu.lorvebex.sdm.tools.analytics.Tracker;
import eu.lorvebex.sdm.tools.storage.StorageLocator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The persisted URI permission calls on ContentResolver need API 19.
 */
@TargetApi(value = 19)
public class PersistetUriPermissionActivity extends SDMServiceActivity implements AdapterView.OnItemLongClickListener, Page {
    /**
     * loadPermissions replaces this adapter's permissions list wholesale.
     */
    private UriPermissionAdapter adapter;
    private ListView permissionList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tracker reads getName and getPath through the Page interface.
        Tracker.getInstance(this).trackPage(this);
        ActivityHelper.setup(this);
        SettingsManager.prepare();

        this.setContentView(R.layout.activity_persisteturipermissions_layout);
        // keep the screen on
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ((Button) this.findViewById(R.id.bt_add)).setOnClickListener(new OpenDocumentTreeClick(this));
        this.permissionList = (ListView) this.findViewById(R.id.lv_persistedpermissions);
        this.permissionList.setOnItemLongClickListener(this);
        this.adapter = new UriPermissionAdapter(this, (byte) 0);
        this.permissionList.setAdapter(this.adapter);

        // Must run after the adapter is created, because loadPermissions writes straight into
        // adapter.permissions.
        this.loadPermissions();

        // The flag is reset to false on every creation; apply writes it asynchronously.
        this.getSharedPreferences("global_preferences", Context.MODE_PRIVATE).edit().putBoolean("storage.mapper.dontshowagain", false).apply();
    }

    /**
     * Entries are collected into a local list first, so the adapter is only changed once they are
     * gathered. A failure on one URI drops only that entry. A failure getting the mapper leaves
     * the list empty, so the adapter is cleared.
     */
    private void loadPermissions() {
        List<UriPermissionEntry> permissionList = new ArrayList<UriPermissionEntry>();
        try {
            StorageLocator mapper = SDMContext.getInstance(this).getVolumeMapper();
            try {
                // A failed refresh is only printed, and resolving goes on with the mapper's
                // current state.
                mapper.refresh();
            } catch (Exception e) {
                e.printStackTrace();
            }
            for (int i = 0; i < getContentResolver().getPersistedUriPermissions().size(); i++) {
                try {
                    UriPermission perm = getContentResolver().getPersistedUriPermissions().get(i);
                    Logger.debug("SDM:PersistetUriPermissionActivity", i + ": " + perm.toString());
                    File path = mapper.resolve(perm.getUri());
                    permissionList.add(new UriPermissionEntry(perm, path));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        adapter.permissions.clear();
        adapter.permissions.addAll(permissionList);
        adapter.notifyDataSetChanged();
    }

    // a long click releases the selected permission
    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The list position indexes the adapter's entries directly. Both read and write grants are
        // released, then the list is rebuilt.
        UriPermissionEntry entry = this.adapter.getPermission(i);
        getContentResolver().releasePersistableUriPermission(entry.uriPermission.getUri(), Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        this.loadPermissions();
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // requestCode is not checked, so any OK result is treated as carrying a tree URI in
        // getData.
        if (resultCode == RESULT_OK) {
            Uri treeUri = intent.getData();
            // Taking the persistable grant keeps access across restarts. The reload then shows the
            // new entry.
            getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            this.loadPermissions();
        } else {
            Toast.makeText(this, R.string.unsuccessfull, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The page name and path are reported to the analytics tracker.
     */
    @Override
    public final String getName() {
        return "Advanced/Uri Permission";
    }

    @Override
    public final String getPath() {
        return "/mainapp/preferences/advanced/uripermission";
    }
}
