package com.seldetor.amor;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Theme look-ups.
 */
public final class ThemeUtils {

    private ThemeUtils() {
    }

    /**
     * The theme resource id that the context runs with: an activity's own theme, or else the
     * application's.
     */
    public static int getThemeId(Context context) {
        if (context instanceof Activity) {
            try {
                return context.getPackageManager().getActivityInfo(((Activity)context).getComponentName(), 0).getThemeResource();
            } catch (PackageManager.NameNotFoundException e) {
                // not declared in the manifest: the application's theme applies
            }
        }
        return context.getApplicationInfo().theme;
    }
}
