/*
 * A RecyclerView whose three constructors only forward to the base class, and which, after the
 * base detach handling runs, swaps in a null adapter and removes and recycles its current item
 * views, since swapAdapter is passed true.
 */
package com.seldetor.amor;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView extends RecyclerView {

	 public DetachingRecyclerView(Context context) {
	        super(context);
	    }

	    public DetachingRecyclerView(Context context, AttributeSet attrs) {
	        super(context, attrs);
	    }

	    public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
	        super(context, attrs, defStyle);
	    }
	    
	    @Override
	    protected void onDetachedFromWindow() {
	        super.onDetachedFromWindow();
	        // Release the adapter once the view has left the window.
	        swapAdapter(null, true);
	    }

}
