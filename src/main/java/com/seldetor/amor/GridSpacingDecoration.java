package com.seldetor.amor;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Keeps a gap of the given dp, scaled by the display density, between the cells of a grid: each
 * cell gets half of it on every side.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public GridSpacingDecoration(Context context, float dp) {
        spacing = Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(spacing / 2, spacing / 2, spacing - spacing / 2, spacing - spacing / 2);
    }
}
