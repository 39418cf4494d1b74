/*
 * Staggered grid layout manager for GridView, with a fixed-speed smooth scroll to a target item.
 */
package com.dorrobex.core.view.widget.grid;

import android.graphics.PointF;
import android.util.DisplayMetrics;

import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

public class GridLayoutManager extends StaggeredGridLayoutManager{

    public GridLayoutManager(){
        // Starts with one span in orientation 1 (vertical), then sets the count to zero; GridView
        // applies the real column count through setSpanCount once it knows it.
        super(1, 1);
        setSpanCount(0);
    }

    @Override
    public void smoothScrollToPosition(final RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()){
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics){
                // Milliseconds per pixel: at 480 dpi this is 0.0625, so scrolling 1000 px takes
                // about 62 ms.
                return 30f / displayMetrics.densityDpi;
            }

            @Override
            public PointF computeScrollVectorForPosition(int targetPosition){
                // The scroller asks this layout manager which way the target lies, so the scroll
                // follows its orientation and span layout.
                return GridLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }
        };

        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    @Override
    public void setSpanCount(int spanCount){
        super.setSpanCount(spanCount);
    }
}
