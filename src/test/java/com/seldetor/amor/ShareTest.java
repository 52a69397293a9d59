/*
 * Checks the share entry of the long-press menu end to end. The chooser must wrap an ACTION_SEND
 * of a JPEG whose stream is a content URI under the asset provider's authority, and the provider,
 * reached through the ContentResolver, must describe and serve the shipped bytes. A second test
 * checks what the provider answers for an asset that does not exist.
 */
package com.seldetor.amor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * Content URIs are this prefix followed by the asset path, as the expected URI below shows.
     */
    private static final String AUTHORITY = "content://com.seldetor.amor.provider.FileAssetProvider/";

    @Test public void shareOffersThePhotoThatTheProviderServes() throws Exception {
        Gallery146895 gallery = GalleryRun.launch().get();
        // Group 3 is the share entry; position 2 is photo_blue.jpg.
        GalleryRun.choose(gallery, 2, 3);
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(gallery.getString(R.string.share_using), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(Uri.parse(AUTHORITY + GalleryRun.PHOTOS + "photo_blue.jpg"), uri);

        // The shipped file rather than a decoded bitmap, since the provider is expected to hand
        // out the raw bytes.
        byte[] photo = GalleryRun.photoBytes("photo_blue.jpg");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("photo_blue.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(photo.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
            assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.MIME_TYPE)));
            // The DATA column holds just the file name, not a path.
            assertEquals("photo_blue.jpg", cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)));
        }
        try (InputStream stream = resolver.openInputStream(uri)) {
            assertArrayEquals(photo, stream.readAllBytes());
        }
        // getType must agree with the MIME type in the query row and in the send intent.
        assertEquals("image/jpeg", resolver.getType(uri));
    }

    @Test public void aMissingAssetHasNoSizeAndCannotBeOpened() throws Exception {
        Uri uri = Uri.parse(AUTHORITY + GalleryRun.PHOTOS + "missing.jpg");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertEquals(1, cursor.getCount());
            // getColumnIndex returns -1 when the column is absent: a missing asset yields a row
            // with a name but no size.
            assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
            cursor.moveToFirst();
            assertEquals("missing.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        }
        try {
            resolver.openInputStream(uri).close();
            fail("opened a missing asset");
        } catch (FileNotFoundException e) {
            // The message is the unable_to_open_file string formatted with the URI.
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.unable_to_open_file, uri), e.getMessage());
        }
    }
}
