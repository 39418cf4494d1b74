/*
 * A cell view for one swiper page. It remembers its owning SwiperFrame, which recycleItem hands it
 * back to, and a reusable flag set from the reusable option.
 */
package com.dorrobex.swiper;

import com.dorrobex.core.ModuleContext;
import com.dorrobex.core.view.widget.cell.CellView;

public class SwiperItemView extends CellView {
    private SwiperFrame owner;
    private boolean reusable;

    public SwiperItemView(ModuleContext context) {
        super(context);
    }

    public void setOwner(SwiperFrame owner) {
        this.owner = owner;
    }

    public void setReusable(boolean value) {
        reusable = value;
    }

    public boolean isReusable() {
        return reusable;
    }

    public SwiperFrame getOwner() {
        return owner;
    }

    @Override
    public String toString() {
        return "[swiper-item]";
    }
}
