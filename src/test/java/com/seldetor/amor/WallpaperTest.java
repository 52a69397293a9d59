/*
 * Exercises the long-press wallpaper entry across several starting states. These are the storage
 * permission granted, missing or needing a rationale; the photo already in the MediaStore or
 * copied fresh; and a copy that cannot be written. It also covers the endings: an app chooser, the
 * system picker, or setting the bitmap through WallpaperManager directly. Each choice picks cell 1
 * (photo_green.jpg) with group 1, and outcomes are read from Robolectric's shadows: files on disk,
 * broadcasts, started activities, permission requests, dialogs and toasts. A last test checks
 * WallpaperSupport against the shadowed WallpaperManager flags.
 */
package com.seldetor.amor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {

    /**
     * The single permission the wallpaper path asks for; tests grant it up front or answer a
     * request with it.
     */
    private static final String[] STORAGE = { Manifest.permission.WRITE_EXTERNAL_STORAGE };

    private Application app;
    private Gallery146895 gallery;

    /**
     * Runs before each test, so every test starts from an index whose thumbnails have loaded.
     */
    @Before public void launch() throws Exception {
        app = RuntimeEnvironment.getApplication();
        gallery = GalleryRun.launch().get();
    }

    /**
     * Where an exported copy is expected: a named folder under the public Pictures directory.
     */
    private File exported(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Te Extra\u00f1o mi Amor/" + name);
    }

    @Test public void menuOffersWallpaperAndShareForTheCell() {
        ContextMenuBuilder menu = GalleryRun.contextMenu(gallery, 2);
        assertEquals(gallery.getString(R.string.photo_context_menu_title), menu.getHeaderTitle());
        // Exactly two entries: wallpaper in group 1 and share in group 3, both with item id 2, the
        // pressed position.
        assertEquals(2, menu.size());
        MenuItem wallpaper = menu.getItem(0);
        MenuItem share = menu.getItem(1);
        assertEquals(1, wallpaper.getGroupId());
        assertEquals(2, wallpaper.getItemId());
        assertEquals(gallery.getString(R.string.photo_context_menu_wallpaper), wallpaper.getTitle());
        assertEquals(3, share.getGroupId());
        assertEquals(2, share.getItemId());
        assertEquals(gallery.getString(R.string.photo_context_menu_share), share.getTitle());
    }

    @Test public void grantedCopiesThePhotoAndOffersItToBeSetAs() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        GalleryRun.choose(gallery, 1, 1);
        File copy = exported("wallpaper.jpg");
        assertArrayEquals(GalleryRun.photoBytes("photo_green.jpg"), Files.readAllBytes(copy.toPath()));
        // The media scan for the copy is the latest broadcast the application sent.
        Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(copy.getAbsolutePath(), scan.getData().getPath());

        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // removeId strips the row id the shadow resolver assigned on insert, leaving the images
        // table URI to compare.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentUris.removeId(attach.getData()));
        // The inserted row's DATA column must point at the copy on disk.
        assertEquals(copy.getAbsolutePath(), shadowOf(app.getContentResolver()).getInsertStatements().get(0).getContentValues().getAsString(MediaStore.Images.Media.DATA));
        assertTrue((attach.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // A second choice finds wallpaper.jpg taken and writes wallpaper1.jpg instead of
        // overwriting it.
        GalleryRun.choose(gallery, 1, 1);
        assertArrayEquals(GalleryRun.photoBytes("photo_green.jpg"), Files.readAllBytes(exported("wallpaper1.jpg").toPath()));
    }

    @Test public void aPhotoTheMediaStoreHoldsIsOfferedByItsRowAndTheCursorClosed() {
        shadowOf(app).grantPermissions(STORAGE);
        RoboCursor row = new RoboCursor();
        row.setColumnNames(Arrays.asList(MediaStore.Images.Media._ID));
        row.setResults(new Object[][] { { 7 } });
        // Any query of the images table now returns one row with _ID 7, as if the photo were
        // already indexed.
        shadowOf(app.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        GalleryRun.choose(gallery, 1, 1);
        Intent attach = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The attach URI is built from the queried id: the images table URI with 7 appended.
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 7), attach.getData());
        assertTrue(row.isClosed());
    }

    @Test public void aFailedCopySaysSoAndOffersNothing() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        File folder = exported("wallpaper.jpg").getParentFile();
        folder.getParentFile().mkdirs();
        Files.createFile(folder.toPath()); // a file where the folder goes, so the copy can't be written
        GalleryRun.choose(gallery, 1, 1);
        // The failed copy shows failed_to_set_wallpaper and starts nothing.
        assertEquals(gallery.getString(R.string.failed_to_set_wallpaper), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test public void withoutPermissionAsksAndAppliesOnlyWhenGranted() throws Exception {
        GalleryRun.choose(gallery, 1, 1);
        // Without the grant, the choice only requests WRITE_EXTERNAL_STORAGE under request code 2
        // and writes no file.
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
        assertArrayEquals(STORAGE, shadowOf(gallery).getLastRequestedPermission().requestedPermissions);
        assertFalse(exported("wallpaper.jpg").exists());
        shadowOf(app).getNextStartedActivity(); // the system's permission dialog

        // A denial for request code 2 leaves no file and starts nothing.
        gallery.onRequestPermissionsResult(2, STORAGE, new int[] { PackageManager.PERMISSION_DENIED });
        assertFalse(exported("wallpaper.jpg").exists());
        assertNull(shadowOf(app).getNextStartedActivity());

        // A grant for the same code completes the pending choice of cell 1: the copy is written
        // and the chooser opens.
        gallery.onRequestPermissionsResult(2, STORAGE, new int[] { PackageManager.PERMISSION_GRANTED });
        assertArrayEquals(GalleryRun.photoBytes("photo_green.jpg"), Files.readAllBytes(exported("wallpaper.jpg").toPath()));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test public void rationaleAsksOnlyOnOk() {
        // With a rationale due, choosing shows an explanation dialog before any request.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        GalleryRun.choose(gallery, 1, 1);
        AlertDialog dialog = (AlertDialog)ShadowDialog.getLatestDialog();
        assertEquals(gallery.getString(R.string.file_save_permission_request), ((TextView)dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling lets the dialog's click message run on the main looper before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(gallery).getLastRequestedPermission());

        GalleryRun.choose(gallery, 1, 1);
        ((AlertDialog)ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button sends the request with code 2.
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
    }

    @Test public void withNoAppToSetAsTheSystemPickerOpens() {
        shadowOf(app).grantPermissions(STORAGE);
        // checkActivities(true) makes starting an intent that no registered activity resolves
        // fail, as on a device with no app to take it.
        shadowOf(app).checkActivities(true);
        ComponentName picker = new ComponentName("android", "WallpaperPicker");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(picker);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // An implicit start only matches filters carrying CATEGORY_DEFAULT, so the picker's filter
        // needs it.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(picker, filter);
        GalleryRun.choose(gallery, 1, 1);
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test public void withNoPickerEitherThePhotoGoesStraightToTheWallpaper() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        shadowOf(app).checkActivities(true);
        // With neither the chooser nor a picker resolvable, the photo is set directly: the
        // shadow's system wallpaper must match the decoded asset.
        GalleryRun.choose(gallery, 1, 1);
        assertTrue(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM).sameAs(GalleryRun.photo("photo_green.jpg")));

        // The first WALLPAPER_CHANGED broadcast brings one success toast; the second adds none, so
        // the app reacts only once.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(gallery.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test public void blockedFollowsTheWallpaperManager() {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(app);
        // Under the shadow's defaults wallpapers are both supported and allowed, so nothing is
        // blocked.
        assertFalse(WallpaperSupport.isBlocked());
        shadowOf(wallpaperManager).setIsWallpaperSupported(false);
        assertTrue(WallpaperSupport.isBlocked());
        shadowOf(wallpaperManager).setIsWallpaperSupported(true);
        shadowOf(wallpaperManager).setIsSetWallpaperAllowed(false);
        // Supported but not allowed still counts as blocked.
        assertTrue(WallpaperSupport.isBlocked());
    }
}
