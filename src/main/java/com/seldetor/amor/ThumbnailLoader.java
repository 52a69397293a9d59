package com.seldetor.amor;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's one loader of asset photos. A photo is decoded off the main thread once, then kept;
 * the map is touched on the main thread only.
 */
public final class ThumbnailLoader {

    private static ThumbnailLoader instance;

    private final AssetManager assets;
    private final Resources resources;
    private final Map<String, BitmapDrawable> drawables = new HashMap<String, BitmapDrawable>();
    private final ExecutorService decoder = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ThumbnailLoader(Context context) {
        assets = context.getAssets();
        resources = context.getResources();
    }

    public static synchronized ThumbnailLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ThumbnailLoader(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the drawable at once when it is held. Otherwise returns null and hands the drawable
     * to the callback on the main thread once it is decoded; an asset that can't be read is
     * reported to no one.
     */
    public BitmapDrawable loadDrawable(final String assetPath, final ImageCallback callback) {
        BitmapDrawable held = drawables.get(assetPath);
        if (held != null) {
            return held;
        }
        decoder.execute(new Runnable() {
            @Override public void run() {
                final BitmapDrawable drawable = decode(assetPath);
                if (drawable == null) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override public void run() {
                        drawables.put(assetPath, drawable);
                        callback.imageLoaded(drawable);
                    }
                });
            }
        });
        return null;
    }

    private BitmapDrawable decode(String assetPath) {
        try (InputStream stream = assets.open(assetPath)) {
            return new BitmapDrawable(resources, BitmapFactory.decodeStream(stream));
        } catch (IOException e) {
            return null;
        }
    }
}
