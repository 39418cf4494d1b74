package com.dorrobex.swiper;

import com.dorrobex.core.ModuleContext;
import com.dorrobex.core.view.widget.cell.CellView;

/**
 * Page view that remembers its owning pool so release can recycle it.
 */
public class SwiperItemView extends CellView {
    private SwiperView2 owner;
    private boolean reusable;

    public SwiperItemView(ModuleContext context) {
        super(context);
    }

    public void setOwner(SwiperView2 owner) {
        this.owner = owner;
    }

    /**
     * Set from the "reusable" option. The flag is only stored here.
     */
    public void setReusable(boolean value) {
        reusable = value;
    }

    public boolean isReusable() {
        return reusable;
    }

    public SwiperView2 getOwner() {
        return owner;
    }

    @Override
    public String toString() {
        return "[swiper-item]";
    }
}
