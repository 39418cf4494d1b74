package com.dorrobex.list.cell;

import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.support.widget.recycler.RecyclerView;
import com.dorrobex.support.widget.recycler.StaggeredGridLayoutManager;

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
        return itemView != null && itemView instanceof HeaderCell;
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
