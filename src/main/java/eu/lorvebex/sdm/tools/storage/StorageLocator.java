package eu.lorvebex.sdm.tools.storage;

import android.content.Context;
import android.content.UriPermission;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.support.v4.provider.DocumentFile;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Maps paths to the documents provider's tree URIs and back. The provider names a document "ROOT:RELATIVE/PATH",
 * where ROOT is "primary" for the primary volume and the UUID for the others.
 */
public final class StorageLocator {
    private static final String AUTHORITY = "com.android.externalstorage.documents";
    private final Context context;
    private final StorageReflection reflection;
    private final Method getPath;
    private final Method getUuid;
    private final Method isPrimary;
    private final Method getDescription;
    /**
     * Volume path to its root id, null for a secondary volume without a UUID.
     */
    private final Map<File, String> rootIds = new LinkedHashMap<>();
    private final Map<File, String> labels = new LinkedHashMap<>();

    public StorageLocator(Context context) throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        this.context = context;
        this.reflection = new StorageReflection(context);
        Class<?> volumeClass = Class.forName("android.os.storage.StorageVolume");
        getPath = volumeClass.getMethod("getPath");
        getUuid = volumeClass.getMethod("getUuid");
        isPrimary = volumeClass.getMethod("isPrimary");
        getDescription = volumeClass.getMethod("getDescription", Context.class);
        refresh();
    }

    /**
     * Reloads the volumes from the system's StorageManager.
     */
    public final void refresh() throws IllegalAccessException, InvocationTargetException {
        rootIds.clear();
        labels.clear();
        for (Object volume : (Object[]) reflection.volumeListMethod.invoke(reflection.storageManager)) {
            File path = new File((String) getPath.invoke(volume));
            rootIds.put(path, (Boolean) isPrimary.invoke(volume) ? "primary" : (String) getUuid.invoke(volume));
            labels.put(path, (String) getDescription.invoke(volume, context));
        }
    }

    public final String getDisplayName(File mountPoint) {
        String label = labels.get(mountPoint);
        return label != null ? label : mountPoint.getName();
    }

    /**
     * The path a tree URI of this provider stands for, or null when its root is no known volume.
     */
    public final File resolve(Uri treeUri) {
        String documentId = DocumentsContract.getTreeDocumentId(treeUri);
        int split = documentId.indexOf(':');
        String rootId = split < 0 ? documentId : documentId.substring(0, split);
        String relative = split < 0 ? "" : documentId.substring(split + 1);
        for (Map.Entry<File, String> entry : rootIds.entrySet()) {
            if (rootId.equals(entry.getValue())) {
                return relative.isEmpty() ? entry.getKey() : new File(entry.getKey(), relative);
            }
        }
        return null;
    }

    /**
     * The tree URI that grants access to the file, or null when the file is on no known volume.
     */
    public final Uri getDocumentUri(File file) {
        File volume = null;
        for (File path : rootIds.keySet()) {
            if (isWithin(file, path) && (volume == null || path.getPath().length() > volume.getPath().length())) {
                volume = path;
            }
        }
        if (volume == null) {
            return null;
        }
        if (rootIds.get(volume) == null) {
            throw new StorageVolumeMissingUUIDException("No UUID for " + volume.getPath());
        }
        String relative = file.getPath().substring(volume.getPath().length()).replaceFirst("^/", "");
        return DocumentsContract.buildTreeDocumentUri(AUTHORITY, rootIds.get(volume) + ":" + relative);
    }

    /**
     * True when a persisted write grant covers the file.
     */
    public final boolean hasUriPermission(File file) {
        return grantFor(file) != null;
    }

    /**
     * Walks down from the persisted tree that covers the file; null without such a grant or when a step is missing.
     */
    public final DocumentFile getDocumentFile(File file) {
        Uri treeUri = grantFor(file);
        if (treeUri == null) {
            return null;
        }
        DocumentFile document = DocumentFile.fromTreeUri(context, treeUri);
        String relative = file.getPath().substring(resolve(treeUri).getPath().length());
        for (String name : relative.split("/")) {
            if (!name.isEmpty() && document != null) {
                document = document.findFile(name);
            }
        }
        return document;
    }

    private Uri grantFor(File file) {
        for (UriPermission permission : context.getContentResolver().getPersistedUriPermissions()) {
            if (permission.isWritePermission() && AUTHORITY.equals(permission.getUri().getAuthority())) {
                File root = resolve(permission.getUri());
                if (root != null && isWithin(file, root)) {
                    return permission.getUri();
                }
            }
        }
        return null;
    }

    private static boolean isWithin(File file, File dir) {
        return file.getPath().equals(dir.getPath()) || file.getPath().startsWith(dir.getPath() + "/");
    }
}
