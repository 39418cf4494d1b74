package com.dorrobex.core.view.widget.grid;

import android.graphics.PointF;
import android.util.DisplayMetrics;

import com.dorrobex.support.recycler.widget.LayoutManager;
import com.dorrobex.support.recycler.widget.RecyclerView;
import com.dorrobex.support.recycler.widget.SmoothScroller;

/**
 * Grid layout built with two 1 arguments, then set to zero columns until the GridView assigns a
 * count.
 */
public class GridLayoutManager extends LayoutManager{

    public GridLayoutManager(){
        super(1, 1);
        setSpanCount(0);
    }

    @Override
    public void smoothScrollToPosition(final RecyclerView recyclerView, RecyclerView.ItemState state, int position) {
        SmoothScroller smoothScroller = new SmoothScroller(recyclerView.getContext()){
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics){
                // Smooth scroll speed per pixel in ms, inversely proportional to screen density,
                // so scroll speed is steady in physical distance.
                return 30f / displayMetrics.densityDpi;
            }

            @Override
            public PointF computeScrollVectorForPosition(int targetPosition){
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
