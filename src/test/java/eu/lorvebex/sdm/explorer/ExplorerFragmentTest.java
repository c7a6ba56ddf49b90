/*
 * Robolectric UI tests for the file explorer. setUp makes a rootless context and builds a small
 * tree: folder a with a subfolder inner and note.txt of 5 bytes, plus pic.png of 3 bytes. It
 * stores that folder as explorer.savedPath so the explorer opens there, binds the service and
 * starts the fragment. Most tests call open, which presses start and waits for the worker. They
 * then drive navigation, the contextual menu (copy, cut, rename, delete, share, permissions,
 * size), the paste and new-folder menu entries, icon previews, and navigation requested from
 * another screen.
 */
package eu.lorvebex.sdm.explorer;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.view.ActionMode;
import android.text.format.Formatter;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.Launcher;
import eu.lorvebex.sdm.SDMContext;
import eu.lorvebex.sdm.SDMMainActivity;
import eu.lorvebex.sdm.SDMService;
import eu.lorvebex.sdm.TestHost;
import eu.lorvebex.sdm.overview.OverviewFragment;
import eu.lorvebex.sdm.preview.PreviewManager;
import eu.lorvebex.sdm.tools.forensics.Match;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.List;

import static eu.lorvebex.sdm.TestHost.idle;
import static eu.lorvebex.sdm.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExplorerFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ExplorerWorker worker;
    private SDMMainActivity activity;
    private ExplorerFragment fragment;
    private File base;

    @Before
    public void setUp() throws Exception {
        SDMContext sdm = TestHost.freshContextWithoutRoot(PreviewManager.class);
        base = new File(Environment.getExternalStorageDirectory(), "explorertest");
        assertTrue(new File(base, "a/inner").mkdirs());
        write(new File(base, "a/note.txt"), "hello");
        write(new File(base, "pic.png"), "png");
        // commit writes synchronously, so the saved path is in place before the fragment starts.
        sdm.getPreferences().edit().putString("explorer.savedPath", base.getAbsolutePath()).commit();
        SDMService service = Launcher.bindService();
        worker = (ExplorerWorker) service.getWorker(ExplorerWorker.class);
        activity = TestHost.startOn(ExplorerFragment.class);
        fragment = (ExplorerFragment) activity.fragmentManager.a(R.id.content_frame);
    }

    private static void write(File file, String text) throws Exception {
        try (FileWriter w = new FileWriter(file)) {
            w.write(text);
        }
    }

    /**
     * Names in adapter order; row turns a name into its list position through indexOf.
     */
    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < fragment.adapter.getCount(); i++) names.add(((ExplorerEntry) fragment.adapter.getItem(i)).file.getName());
        return names;
    }

    private int row(String name) {
        return names().indexOf(name);
    }

    @Test
    public void browsesIntoAFolderAndBack() throws Exception {
        activity.findViewById(R.id.tv_init_layout_go).performClick();
        idle();
        // the first visit warns once about showing all files
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // The worker lists the saved path, and "a" is at row 0, so it can be clicked by position.
        waitFor(worker);
        assertEquals(base, worker.currentDir);
        assertEquals(2, fragment.adapter.getCount());
        assertEquals("a", names().get(0));

        fragment.listView.performItemClick(fragment.listView.getChildAt(0), 0, 0);
        waitFor(worker);
        assertEquals(new File(base, "a"), fragment.browserBar.getCurrentDirectory());
        assertEquals("[inner, note.txt]", names().toString());

        // Back returns to the parent folder, and both the worker and the browser bar follow.
        activity.onBackPressed();
        waitFor(worker);
        assertEquals(base, worker.currentDir);
        assertEquals(base, fragment.browserBar.getCurrentDirectory());
        assertEquals("[a, pic.png]", names().toString());
    }

    /**
     * Runs the start sequence checked in browsesIntoAFolderAndBack, without its assertions.
     */
    private void open() throws Exception {
        activity.findViewById(R.id.tv_init_layout_go).performClick();
        idle();
        waitFor(worker);
    }

    /**
     * Long-presses each named row in turn, then returns the menu of the fragment's action mode.
     */
    private Menu cab(String... rows) {
        for (String name : rows) fragment.listView.getChildAt(row(name)).performLongClick();
        idle();
        return ((ActionMode) fragment.actionMode).m.getMenu();
    }

    private void cabClick(int id, String... rows) {
        Menu menu = cab(rows);
        // The entry must be visible for the current selection and must report that it handled the
        // action.
        assertTrue(menu.findItem(id).isVisible());
        assertTrue(menu.performIdentifierAction(id, 0));
        idle();
    }

    private void enter(String name) throws Exception {
        // Clicks the named row and waits for the worker to list that folder.
        fragment.listView.performItemClick(fragment.listView.getChildAt(row(name)), row(name), 0);
        waitFor(worker);
    }

    @Test
    public void copyAndPasteLeavesTheOriginal() throws Exception {
        open();
        cabClick(R.id.cab_copy, "pic.png");
        enter("a");
        // Paste sits in the options menu and writes into the folder entered after copying.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_paste));
        waitFor(worker);
        assertTrue(new File(base, "a/pic.png").isFile());
        assertTrue(new File(base, "pic.png").isFile());
        assertEquals("[inner, note.txt, pic.png]", names().toString());
    }

    @Test
    public void cutAndPasteMovesTheFile() throws Exception {
        open();
        cabClick(R.id.cab_cut, "pic.png");
        // Cut marks the clipboard as cut, so the paste below moves the file instead of copying it.
        assertTrue(worker.clipboard.cut);
        enter("a");
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_paste));
        waitFor(worker);
        assertTrue(new File(base, "a/pic.png").isFile());
        assertFalse(new File(base, "pic.png").exists());
    }

    @Test
    public void renameRenamesAndRefusesToOverwrite() throws Exception {
        open();
        cabClick(R.id.cab_rename, "pic.png");
        RenameDialog dialog = (RenameDialog) activity.fragmentManager.a(RenameDialog.class.getCanonicalName());
        dialog.inputField.setText("photo.png");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        waitFor(worker);
        assertTrue(new File(base, "photo.png").isFile());
        assertFalse(new File(base, "pic.png").exists());
        // The rename shows in the listing at once, in sorted order.
        assertEquals("[a, photo.png]", names().toString());

        // an existing name is refused and nothing is overwritten
        cabClick(R.id.cab_rename, "photo.png");
        dialog = (RenameDialog) activity.fragmentManager.a(RenameDialog.class.getCanonicalName());
        // "a" is an existing folder, so the rename is refused, both entries stay, and a
        // not-possible dialog appears.
        dialog.inputField.setText("a");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        waitFor(worker);
        assertTrue(new File(base, "photo.png").isFile());
        assertTrue(new File(base, "a").isDirectory());
        assertEquals(app.getString(R.string.not_possible), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }

    @Test
    public void deleteAsksFirstAndDeletesOnOk() throws Exception {
        open();
        cabClick(R.id.cab_delete, "a");
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The confirmation is titled with the selected name; the negative button cancels and the
        // folder survives.
        assertEquals("a", shadowOf(confirm).getTitle().toString());
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        waitFor(worker);
        assertTrue(new File(base, "a/note.txt").exists());

        cabClick(R.id.cab_delete, "a");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        waitFor(worker);
        // Confirming removes the folder together with its contents.
        assertFalse(new File(base, "a").exists());
        assertEquals("[pic.png]", names().toString());
    }

    @Test
    public void shareSendsTheFile() throws Exception {
        open();
        cabClick(R.id.cab_share, "pic.png");
        // Share starts a chooser that wraps the ACTION_SEND intent in EXTRA_INTENT, with the
        // file's URI as the stream.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(new File(base, "pic.png")), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void shareNamesTheTypeOfANonImageFile() throws Exception {
        open();
        enter("a");
        cabClick(R.id.cab_share, "note.txt");
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // A .txt file is sent with the text/plain type.
        assertEquals("text/plain", send.getType());
        assertEquals(Uri.fromFile(new File(base, "a/note.txt")), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void newFolderAndNewFile() throws Exception {
        open();
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_newfolder));
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_input)).setText("made");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        waitFor(worker);
        assertTrue(new File(base, "made").isDirectory());

        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_newfolder));
        idle();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(R.id.rb_file)).setChecked(true);
        ((EditText) dialog.findViewById(R.id.et_input)).setText("made.txt");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        waitFor(worker);
        assertTrue(new File(base, "made.txt").isFile());
        // The listing refreshes and stays sorted by name.
        assertEquals("[a, made, made.txt, pic.png]", names().toString());

        // names with a path in them are refused
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_newfolder));
        idle();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_input)).setText("../escape");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(new File(base.getParentFile(), "escape").exists());
        assertEquals(app.getString(R.string.invalid_name), ShadowToast.getTextOfLatestToast());
    }

    private static String mode(File file) throws Exception {
        // Gives the permission string without the leading type character, for example "rw-r--r--".
        return PosixFilePermissions.toString(Files.getPosixFilePermissions(file.toPath()));
    }

    @Test
    public void chmodOneFileOrAFolderRecursively() throws Exception {
        // Starting from rw-r--r--, adding user execute gives rwx and removing other read gives
        // ---, so the result is rwxr----- (shown with a leading "-" in the dialog).
        Files.setPosixFilePermissions(new File(base, "pic.png").toPath(), PosixFilePermissions.fromString("rw-r--r--"));
        open();
        cabClick(R.id.cab_permissions, "pic.png");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.other_read)).setChecked(false);
        ((CheckBox) dialog.findViewById(R.id.user_execute)).setChecked(true);
        assertEquals("-rwxr-----", ((TextView) dialog.findViewById(R.id.permission_display)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        waitFor(worker);
        assertEquals("rwxr-----", mode(new File(base, "pic.png")));

        // Ending the action mode clears the earlier selection, so the next menu holds only "a".
        fragment.finishActionMode();
        cabClick(R.id.cab_permissions, "a");
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.group_write)).setChecked(true);
        // The neutral button is enabled for a folder and applies the mode recursively: note.txt
        // inside ends up with the same rwxrwx prefix as the folder.
        assertTrue(dialog.getButton(AlertDialog.BUTTON_NEUTRAL).isEnabled());
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        waitFor(worker);
        assertTrue(mode(new File(base, "a")).startsWith("rwxrwx"));
        assertTrue(mode(new File(base, "a/note.txt")).startsWith("rwxrwx"));
    }

    private ExplorerHost host(String name) {
        // Each row's view tag is its ExplorerHost, which holds the row's image views.
        return (ExplorerHost) fragment.listView.getChildAt(row(name)).getTag();
    }

    @Test
    public void imagesGetTheFileIconWithoutTheUnlocker() throws Exception {
        open();
        assertFalse(SDMContext.getInstance(app).checkUnlocked(false));
        // Without the unlock an image row shows the generic ic_file drawable, and no preview load
        // is queued.
        assertEquals(R.drawable.ic_file, shadowOf(host("pic.png").previewImage.getDrawable()).getCreatedFromResId());
        assertFalse(PreviewManager.getInstance(app).hasPendingLoads());
    }

    @Test
    public void theOwnersAppIconArrivesForItsDataFolder() throws Exception {
        PackageInfo info = TestHost.installApp("com.example.owner");
        Bitmap icon = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        // The owner app gets a 48×48 bitmap icon, and its data folder holds a files subfolder.
        shadowOf(app.getPackageManager()).setApplicationIcon(info.packageName, new BitmapDrawable(app.getResources(), icon));
        File data = new File(Environment.getExternalStorageDirectory(), "Android/data");
        assertTrue(new File(data, info.packageName + "/files").mkdirs());
        open();
        fragment.browserBar.navigateTo(data);
        waitFor(worker);
        ExplorerEntry entry = (ExplorerEntry) fragment.adapter.getItem(row(info.packageName));
        // The entry's first match names the installed package as the folder's owner.
        assertEquals(info.packageName, ((Match) entry.payload.matches.get(0)).packageName);
        ImageView owner = host(info.packageName).ownerIcon;
        // a later preview rebinds the row, hiding the icon until its animation task shows it again
        TestHost.idleWhile(() -> owner.getVisibility() != View.VISIBLE || !(owner.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) owner.getDrawable()).getBitmap() != null));
        assertEquals(View.VISIBLE, owner.getVisibility());
        // The shown bitmap is the same object stored in PreviewManager's cache under the package
        // name followed by ":1".
        assertSame(PreviewManager.getInstance(app).cache.get(info.packageName + ":1", false),
                ((BitmapDrawable) owner.getDrawable()).getBitmap());
    }

    @Test
    public void sizeOfTheSelection() throws Exception {
        open();
        cabClick(R.id.cab_size, "a", "pic.png");
        waitFor(worker);
        // what ls lists: the folder's children (the subfolder with its own size) and the file
        long bytes = Files.size(new File(base, "a/inner").toPath()) + 5 + 3;
        String size = Formatter.formatFileSize(activity, bytes);
        // The message is the size label, a space and the formatted total.
        assertEquals(app.getString(R.string.size) + " " + size, shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }

    @Test
    public void openInExplorerFromAnotherToolGoesToThePath() throws Exception {
        open();
        // Switching to the overview first makes the explorer come back as a fresh visit that reads
        // its arguments.
        activity.showFragment(OverviewFragment.class, null);
        idle();
        Bundle args = new Bundle();
        args.putString("path", new File(base, "a").getAbsolutePath());
        args.putString("item", new File(base, "a/note.txt").getAbsolutePath());
        activity.showFragment(ExplorerFragment.class, args);
        idle();
        waitFor(worker);
        // The "path" argument decides the folder the worker lists, here a with its two entries.
        assertEquals(new File(base, "a"), worker.currentDir);
        assertEquals("[inner, note.txt]", names().toString());
    }
}
