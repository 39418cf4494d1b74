/*
 * Computes grid cell offsets from a span count, an orientation, two spacings and an optional
 * inset, all set by GridView. Horizontal spacing is split across columns, the inset's top pads the
 * first row, and its bottom replaces the vertical spacing on the last row. computeExtent gives
 * GridView the width taken by insets and gaps, which it uses to derive a column count.
 */
package com.dorrobex.core.view.widget.grid;

import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.dorrobex.list.cell.CellAdapter;

class GridSpacingDecoration  extends RecyclerView.ItemDecoration{

    /**
     * Integer.MIN_VALUE until GridView.init sets both.
     */
    private float verticalSpacing = Integer.MIN_VALUE;
    private float horizontalSpacing = Integer.MIN_VALUE;
        private int span = 1;
        private int orientation;
        /**
         * left acts as horizontal padding, right as horizontal margin, top as first-row padding,
         * bottom as last-row margin; null means none.
         */
        private RectF bounds;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state){

        StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        int position = lp.getViewLayoutPosition();
        int headerSize = ((CellAdapter)parent.getAdapter()).headerCount();
        int itemCount = ((CellAdapter)parent.getAdapter()).itemCount();
        int verticalMargin = bounds == null ? 0 : (int) bounds.bottom;

        if(lp.isFullSpan()){
            // Full-span items get no offsets.
            outRect.setEmpty();
            return;
        }

        int spanIndex = lp.getSpanIndex();
        //视图相对坐标轴偏移
        int horizontalPadding  = bounds == null ? 0 :(int)bounds.left;
        int horizontalMargin  = bounds == null ? 0 :(int)bounds.right;
        int verticalPadding   = bounds == null ? 0 : (int) bounds.top;

        int spanCount = span;
        int spaceWidth =(int)horizontalSpacing;
        int space = (int) verticalSpacing;
        // Split the horizontal spacing between columns; with an inset the outer edges get spacing too.
        if(horizontalPadding > 0 || horizontalMargin > 0){
            // Spacing s = 30 over 3 columns gives (left, right) of (30,10), (20,20), (10,30), so
            // outer edges get s and each inner gap is 10+20 = 30; without an inset the else branch
            // gives (0,20), (10,10), (20,0).
            outRect.left = spaceWidth - spanIndex * spaceWidth / spanCount;
            outRect.right = (spanIndex + 1 ) * spaceWidth / spanCount;
        }else{
            outRect.left = spanIndex * spaceWidth / spanCount;
            outRect.right = spaceWidth - (spanIndex + 1 ) * spaceWidth / spanCount;
        }

        if(isInFirstLine(position, headerSize, spanCount)){
            outRect.top = roundToInt((float)(verticalPadding > 0 ? verticalPadding : 0));
        }
        outRect.bottom = roundToInt((float)space);

        if(isInLastLine(position - headerSize, spanCount, itemCount)){
            outRect.bottom = roundToInt((float)(verticalMargin > 0 ? verticalMargin : 0));
        }
    }

    private boolean isInFirstLine(int position, int headerSize, int spanCount) {
        return position - headerSize < spanCount;
    }

    private boolean isInLastLine(int position, int spanCount, int itemCount){
        if(isVertical()){
            // Rows start at position - position % spanCount: with 3 spans and 7 items, index 6 is
            // on the last line since 6 + 3 = 9 >= 7, while index 4 is not since 3 + 3 = 6 < 7.
            return (position - position % spanCount) + spanCount >= itemCount;
        }else{
            return  (position + 1) % spanCount == 0;
        }
    }

    private boolean isVertical(){
        return orientation == 1;
    }

    void setSpan(int count){
        span = count;
    }

    void setOrientation(int orientation){
        this.orientation = orientation;
    }

    void setHorizontalSpacing(float spacing){
        horizontalSpacing = spacing;
    }

    void setVerticalSpacing(float spacing){
        verticalSpacing = spacing;
    }

    void setBounds(RectF bounds){
        this.bounds = bounds;
    }

    private float getBoundsSize(){
        return bounds == null ? 0 :(isVertical() ? (bounds.left + bounds.right) : (bounds.top + bounds.bottom));
    }

    GridSpacingDecoration(){
        this.span = 1;
    }

    int computeExtent(){
        // Uses the current span: bounds of 15 left and 15 right, 3 spans and spacing 30 give 30 +
        // 2 * 30 = 90.
        return roundToInt(getBoundsSize() + (span - 1) * horizontalSpacing);
    }

    private static int roundToInt(float value){
        return Math.round(value);
    }
}
