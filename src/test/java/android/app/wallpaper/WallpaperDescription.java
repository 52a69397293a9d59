package android.app.wallpaper;

/**
 * Test-only placeholder for an Android 16 class. Robolectric 4.18.1's WallpaperManager shadow names
 * it in its method signatures, and the SDK 35 jar it runs here lacks it, so without this class
 * WallpaperManager can't load under Robolectric. Nothing uses it.
 */
public final class WallpaperDescription {
}
