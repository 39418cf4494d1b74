/*
 * Registers the "swiper-item" component. It creates SwiperItemView cells and hands their options
 * to one shared SwiperItemParser, and every script method call gets null. On release a view goes
 * back to its owning SwiperFrame before the base release runs.
 */
package com.dorrobex.swiper;

import android.view.View;

import com.dorrobex.core.JsonMap;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.component.view.BaseViewComponent;
import com.dorrobex.operator.registry.ClickListener;
import com.dorrobex.script.CallbackHolder;

public class SwiperItemComponent extends BaseViewComponent {

    private final SwiperItemParser parser;

    public SwiperItemComponent(ModuleContext context) {
        super(context);
        parser = new SwiperItemParser(context);
    }

    @Override
    public View createView(JsonMap options) {
        return createItem(options);
    }

    public ClickListener<SwiperItemView> getPropertyAccessor(SwiperItemView view) {
        return parser;
    }

    @Override
    public ClickListener getPropertyAccessor(Object view) {
        return getPropertyAccessor((SwiperItemView) view);
    }

    /**
     * No method is supported here; every call returns null.
     */
    public Object createItemValue(SwiperItemView view, String method, JsonMap options, CallbackHolder callback) {
        return null;
    }

    @Override
    public Object invoke(Object view, String method, JsonMap options, CallbackHolder callback) {
        return createItemValue((SwiperItemView) view, method, options, callback);
    }

    @Override
    public String getType() {
        return "swiper-item";
    }

    @Override
    public void onRelease(Object view) {
        recycleItem((SwiperItemView) view);
    }

    public SwiperItemView createItem(JsonMap options) {
        // options are not read; settings such as reusable arrive through the parser.
        return new SwiperItemView(getPageContext());
    }

    public void recycleItem(SwiperItemView view) {
        // A view with no owner skips the return and is only released by the base class.
        if (view.getOwner() != null) {
            view.getOwner().addItem(view);
        }
        super.onRelease(view);
    }
}
