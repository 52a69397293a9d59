/*
 * Routes screen starts through one static call that passes the intent to the given activity.
 */
package com.seldetor.amor;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app's screens.
 */
public final class NavigationUtils {

    private NavigationUtils() {
    }

    public static void startActivity(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
