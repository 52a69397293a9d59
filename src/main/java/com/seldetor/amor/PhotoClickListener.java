package com.seldetor.amor;

/**
 * Told which photo of the index was tapped.
 */
public interface PhotoClickListener {

    void onPhotoClicked(int position);
}
