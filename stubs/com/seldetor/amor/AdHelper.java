/*
 * Stand-in for the ad network, which is not rebuilt here: it serves no ad, and the ad slot stays
 * empty and hidden.
 */
package com.seldetor.amor;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public final class AdHelper {

    private AdHelper() {
    }

    public static void loadContentAd(Activity activity, LinearLayout layout) {
        if (layout != null) {
            layout.removeAllViews();
            layout.setVisibility(View.GONE);
        }
    }
}
