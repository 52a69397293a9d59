package com.seldetor.amor;

import android.app.WallpaperManager;
import android.os.Build;

/**
 * Whether this device lets the app set a wallpaper.
 */
public final class WallpaperSupport {

    private WallpaperSupport() {
    }

    /** Blocked when wallpapers are not supported (API 23 on) or the app may not set one (API 24 on). */
    public static boolean isBlocked() {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(AndromoApplication.getInstance());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !wallpaperManager.isWallpaperSupported()) {
            return true;
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !wallpaperManager.isSetWallpaperAllowed();
    }
}
