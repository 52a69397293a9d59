/*
 * Shows one photo full size. The intent's index position picks a file name from the photo array,
 * and that asset under the gallery folder comes through the shared thumbnail loader. The base
 * class supplies the toolbar and an up arrow to the first loadable parent class other than this
 * one.
 */
package com.seldetor.amor;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows the photo of Gallery146895_photo_files at the intent's "index_position", with up leading
 * back to the index.
 */
public class Gallery146895_Content extends AndromoActivity {

    private static AndromoActivity.NavigationHelper navigationHelper = new AndromoActivity.NavigationHelper();

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, since the action bar it writes to is set up there.
        setToolbarTitle(R.string.Gallery146895_activity_title);
        // Defaults to 0 when the extra is absent; a value outside the array throws at the look-up
        // below.
        int index = getIntent().getIntExtra("index_position", 0);
        String assetUri = "Gallery146895/gallery_786213_687679_146895/" + getResources().getStringArray(R.array.Gallery146895_photo_files)[index];
        ImageView photo = findViewById(R.id.photo);
        // Tagging before the load lets the callback match its path; the callback clears the tag
        // once the drawable is set.
        photo.setTag(assetUri);
        ImageCallback imageCallback = new ImageCallback(photo, assetUri);
        BitmapDrawable bitmapDrawable = ThumbnailLoader.getInstance(this).loadDrawable(assetUri, imageCallback);
        if (bitmapDrawable != null) {
            // A held drawable comes back at once and goes through the same callback; otherwise the
            // callback runs later on the main thread.
            imageCallback.imageLoaded(bitmapDrawable);
        }
    }

    @Override protected boolean isDetailActivity() {
        return true;
    }

    @Override protected boolean isParentReachable() {
        return navigationHelper.isParentReachable(this, "material");
    }

    @Override protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery146895_activity_title);
    }

    @Override protected boolean isToolbarEnabled() {
        return true;
    }

    @Override protected void setContentView() {
        setContentView(R.layout.photo_content);
    }

    @Override public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }
}
