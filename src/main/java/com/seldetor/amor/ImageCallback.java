package com.seldetor.amor;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Puts a loaded drawable on the view that asked for it. The view's tag holds the path it waits
 * for; a recycled view whose tag has moved on to another path is left alone.
 */
public class ImageCallback {

    private final ImageView imageView;
    private final String path;

    public ImageCallback(ImageView imageView, String path) {
        this.imageView = imageView;
        this.path = path;
    }

    public void imageLoaded(BitmapDrawable drawable) {
        if (path.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            imageView.setTag(null);
        }
    }
}
