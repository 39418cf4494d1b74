/*
 * Variant of SwiperAdapter used when isLooping() is false. It chooses each page's view by asking
 * the script module for a template name for the item, then looks that name up in the view tree,
 * falling back to a blank SwiperItemView. In that mode pages are not rebound; only the cell's
 * index is set. When isLooping() is true it behaves exactly like the base adapter.
 */
package com.dorrobex.swiper;

import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.core.ModuleContext;
import com.dorrobex.core.view.widget.cell.CellView;

class SwiperTemplateAdapter extends SwiperAdapter {
    public SwiperTemplateAdapter(ModuleContext context, SwiperFrame view) {
        super(context, view);
    }

    @Override
    public View getPageView(ViewGroup container, View item, int position) {
        if (isLooping()) {
            return super.getPageView(container, item, position);
        }
        // A reused view has to belong to one of this adapter's holders.
        SwiperHolder holder = item == null ? getHolder(position) : findHolder(item);
        CellView sliderItem = (CellView) holder.view;
        sliderItem.setIndex(position);
        return holder.view;
    }

    @Override
    protected SwiperHolder createHolder(int position) {
        if (isLooping()) {
            return super.createHolder(position);
        }

        final Object item = getItem(position);
        // Called once per item each time holders are rebuilt, with the item and its position.
        final String name = getModule().callReturningString("swiper-item", item, position);

        View customView = name == null ? null : findViewByName(name);
        if (customView == null) {
            customView = new SwiperItemView(context);
        }
        return createHolder(position, customView, name);
    }
}
