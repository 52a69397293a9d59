/*
 * Drives the gallery as a user would under Robolectric: launch the index and wait for its
 * thumbnails, compare each shown bitmap with the decoded asset, tap a cell to open the photo
 * screen, press up to return, and destroy the index. Native graphics mode gives the bitmaps real
 * pixels, so sameAs compares their contents.
 */
package com.seldetor.amor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

    /**
     * The expected asset file names in index order; position 2 is photo_blue.jpg.
     */
    private static final String[] PHOTOS = { "photo_red.jpg", "photo_green.jpg", "photo_blue.jpg", "photo_orange.jpg" };

    @Test public void indexShowsEachPhotoUnderItsTitleWithoutUp() throws Exception {
        Gallery146895 gallery = GalleryRun.launch().get();
        RecyclerView grid = gallery.findViewById(R.id.recycler);
        assertEquals(PHOTOS.length, grid.getAdapter().getItemCount());
        for (int position = 0; position < PHOTOS.length; position++) {
            BitmapDrawable shown = (BitmapDrawable)GalleryRun.thumbnail(gallery, position).getDrawable();
            assertTrue(PHOTOS[position], shown.getBitmap().sameAs(GalleryRun.photo(PHOTOS[position])));
        }
        assertEquals(gallery.getString(R.string.Gallery146895_activity_title), gallery.getSupportActionBar().getTitle());
        // The launcher's index shows no up arrow, so masking DISPLAY_HOME_AS_UP off the options
        // gives 0.
        assertEquals(0, gallery.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
    }

    @Test public void tapOpensThatPhotoAndUpLeadsBack() throws Exception {
        Gallery146895 gallery = GalleryRun.launch().get();
        GalleryRun.cell(gallery, 2).performClick();
        Intent open = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery146895_Content.class.getName(), open.getComponent().getClassName());
        // The tapped position travels as the index_position extra, which the photo screen reads to
        // pick PHOTOS[2].
        assertEquals(2, open.getIntExtra("index_position", -1));

        // Built from the very intent the index started, as the system would.
        Gallery146895_Content content = Robolectric.buildActivity(Gallery146895_Content.class, open).setup().get();
        ImageView photo = content.findViewById(R.id.photo);
        // The photo may decode on the loader's thread, so the test idles until it shows.
        GalleryRun.await(() -> photo.getDrawable() != null);
        assertTrue(((BitmapDrawable)photo.getDrawable()).getBitmap().sameAs(GalleryRun.photo(PHOTOS[2])));
        assertEquals(gallery.getString(R.string.Gallery146895_activity_title), content.getSupportActionBar().getTitle());
        assertTrue((content.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        // Up resolves the first loadable parent class, restarts it with CLEAR_TOP and finishes
        // this screen.
        assertTrue(shadowOf(content).clickMenuItem(android.R.id.home));
        Intent up = shadowOf(content).getNextStartedActivity();
        assertEquals(Gallery146895.class.getName(), up.getComponent().getClassName());
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(content.isFinishing());
    }

    @Test public void destroyedIndexReleasesItsAdapter() throws Exception {
        ActivityController<Gallery146895> controller = GalleryRun.launch();
        RecyclerView grid = controller.get().findViewById(R.id.recycler);
        controller.pause().stop().destroy();
        // Once the index is destroyed, its grid must hold no adapter.
        assertNull(grid.getAdapter());
    }

    @Test public void callbackLeavesARecycledViewAlone() {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        view.setTag("other.jpg");
        // The view's tag names a different path, so the callback neither sets the drawable nor
        // clears the tag.
        new ImageCallback(view, "photo_red.jpg").imageLoaded(new BitmapDrawable());
        assertNull(view.getDrawable());
        assertSame("other.jpg", view.getTag());
    }
}
