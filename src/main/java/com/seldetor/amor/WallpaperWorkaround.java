package com.seldetor.amor;

import android.app.Activity;
import android.content.Intent;

/**
 * The fallback when no app takes the "set as" intent: the system's own wallpaper picker.
 */
public final class WallpaperWorkaround {

    private WallpaperWorkaround() {
    }

    /** True when the system has an activity for ACTION_SET_WALLPAPER. */
    public static boolean isNeeded() {
        return new Intent(Intent.ACTION_SET_WALLPAPER).resolveActivity(AndromoApplication.getInstance().getPackageManager()) != null;
    }

    public static boolean prefersChooser() {
        return isNeeded();
    }

    public static void apply(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
