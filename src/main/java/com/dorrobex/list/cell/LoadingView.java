package com.dorrobex.list.cell;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The list's base row decoration: rows get no offsets, so they sit edge to edge.
 */
class LoadingView extends RecyclerView.ItemDecoration {

    LoadingView(Context context) {
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // All four offsets are zeroed, so this decoration adds no spacing to any row.
        outRect.setEmpty();
    }
}
