/*
 * Serves as the app's entry point under Robolectric. It launches the launcher activity and prints
 * the screen's class, toolbar title and cell count. For each cell it then prints the file name,
 * size and top-left pixel colour, and finally draws the whole window into a PNG.
 */
package com.seldetor.amor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: Robolectric is the host, so this brings up the launcher's activity, prints what the
 * index shows and draws it to target/screen.png. Run it with `mvn -q test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test public void start() throws Exception {
        Gallery146895 gallery = GalleryRun.launch().get();
        Toolbar toolbar = gallery.findViewById(R.id.toolbar);
        RecyclerView grid = gallery.findViewById(R.id.recycler);
        System.out.println("screen: " + gallery.getClass().getSimpleName() + ", title: " + toolbar.getTitle());
        System.out.println("cells: " + grid.getAdapter().getItemCount());
        for (int position = 0; position < grid.getAdapter().getItemCount(); position++) {
            ImageView thumbnail = GalleryRun.thumbnail(gallery, position);
            Bitmap bitmap = ((BitmapDrawable)thumbnail.getDrawable()).getBitmap();
            // Masking with 0xFFFFFF drops the alpha byte, so %06X prints six RGB digits:
            // 0xFFFF0000 prints FF0000.
            System.out.printf("cell %d: %s, %dx%d, colour #%06X%n", position, gallery.adapter.photoFileNames[position],
                bitmap.getWidth(), bitmap.getHeight(), bitmap.getPixel(0, 0) & 0xFFFFFF);
        }
        View screen = gallery.getWindow().getDecorView();
        // Sized from the decor view, which setup() has already laid out.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the working directory; FileOutputStream does not create a
        // missing target folder.
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: target/screen.png");
    }
}
