package com.seldetor.amor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Does the launcher's part: starts the manifest's MAIN/LAUNCHER activity and waits for its thumbnails. */
final class GalleryRun {

    static final String PHOTOS = "Gallery146895/gallery_786213_687679_146895/";

    private GalleryRun() {
    }

    static ActivityController<Gallery146895> launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        @SuppressWarnings("unchecked")
        ActivityController<Gallery146895> controller = (ActivityController<Gallery146895>)Robolectric.buildActivity(launcher, intent).setup();
        RecyclerView grid = controller.get().findViewById(R.id.recycler);
        await(() -> loaded(grid));
        return controller;
    }

    /** Lets the loader's thread and the main looper run until done holds, five seconds at most. */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The grid's cell at position. */
    static View cell(Gallery146895 gallery, int position) {
        RecyclerView grid = gallery.findViewById(R.id.recycler);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    static ImageView thumbnail(Gallery146895 gallery, int position) {
        return cell(gallery, position).findViewById(R.id.thumbnail);
    }

    /** The long-press menu of the grid's cell at position, as the framework builds it. */
    static ContextMenuBuilder contextMenu(Gallery146895 gallery, int position) {
        ContextMenuBuilder menu = new ContextMenuBuilder(gallery);
        cell(gallery, position).createContextMenu(menu);
        return menu;
    }

    /** Chooses the entry of the given group in the cell's long-press menu. */
    static void choose(Gallery146895 gallery, int position, int group) {
        ContextMenuBuilder menu = contextMenu(gallery, position);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getGroupId() == group) {
                gallery.onContextItemSelected(item);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no entry of group " + group);
    }

    /** The photo asset as the app decodes it. */
    static Bitmap photo(String fileName) throws Exception {
        try (InputStream stream = RuntimeEnvironment.getApplication().getAssets().open(PHOTOS + fileName)) {
            return BitmapFactory.decodeStream(stream);
        }
    }

    /** The photo file's bytes as the project ships it. */
    static byte[] photoBytes(String fileName) throws IOException {
        return Files.readAllBytes(Paths.get("src/main/assets", PHOTOS, fileName));
    }

    private static boolean loaded(RecyclerView grid) {
        if (grid.getChildCount() == 0) {
            return false;
        }
        for (int i = 0; i < grid.getChildCount(); i++) {
            ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
            if (thumbnail.getDrawable() == null) {
                return false;
            }
        }
        return true;
    }
}
