package com.dorrobex.list.cell;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.component.view.ViewBuilder;

/**
 * Holds a list item view together with the tag it was created with.
 */
public class ListItemHolder extends RecyclerView.ViewHolder {
    public boolean enabled = true;

    public final String tag;

    public ListItemHolder(View view, String tag) {
        super(view);
        this.tag = tag;
    }

    public boolean isHeader() {
        return itemView != null && itemView instanceof HeaderView;
    }

    /**
     * Whether the view is bound to a row, that is, carries a row index of 0 or more.
     */
    public boolean isBound() {
        Integer index = ViewBuilder.getViewIndex(itemView);
        return index != null && index >= 0;
    }

    /**
     * Clears the row index of a recycled view, so its events no longer name that row.
     */
    public void unbind() {
        ViewBuilder.setViewIndex(itemView, -1);
    }

    /**
     * Applies only under a staggered grid layout; for other layouts, or when params are null,
     * nothing happens.
     */
    public void setFullSpan() {
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams lp
                    = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
            lp.setFullSpan(true);
        }
    }

    @Override
    public String toString() {
        return itemView + super.toString();
    }
}
