/*
 * Operator for the "image" component type. It creates AsyncImageView instances, shares one
 * ImageViewComponent as the property accessor, and handles the "load" and "error" events itself.
 * Both events go to a per-view ImageViewLoadNotifier, which getState creates on first use and
 * stores on the view. Other events go to the base class.
 */
package com.dorrobex.core.view.widget.image;

import android.view.View;

import com.dorrobex.core.JsonMap;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.operator.registry.ClickListener;
import com.dorrobex.component.view.BaseViewComponent;
import com.dorrobex.component.view.ViewBuilder;

public class LocationOperator extends BaseViewComponent {
    private final ImageViewComponent loader;

    public LocationOperator(ModuleContext context) {
        super(context);
        loader = new ImageViewComponent(context);
    }

    private void load(AsyncImageView target, boolean enabled) {
        getState(target).onAttached(enabled);
    }

    /**
     * The notifier reports to the view found through the base of the target's assigned id. It
     * falls back to the target when there is no id or no view under that base. Once stored, the
     * notifier is reused, so the view chosen on first use stays fixed.
     */
    private ImageViewLoadNotifier getState(AsyncImageView target) {
        ImageViewLoadNotifier state = target.getListener();
        if (state == null) {
            String eventId = ViewBuilder.getAssignedId(target);
            View found = null;
            if (eventId != null) {
                String operatorId = ViewBuilder.getBaseId(eventId);
                found = getView(operatorId);
            }
            if (found == null) {
                found = target;
            }
            state = new ImageViewLoadNotifier(target, getViewInfo(found));
            target.setListener(state);
        }
        return state;
    }

    private void setError(AsyncImageView target, boolean enabled) {
        getState(target).onDetached(enabled);
    }

    @Override
    public View createView(JsonMap json) {
        return newImageView(json);
    }

    public ClickListener<AsyncImageView> loaderFor(AsyncImageView target) {
        return this.loader;
    }

    @SuppressWarnings("unchecked")
    @Override
    public ClickListener getPropertyAccessor(Object component) {
        return loaderFor((AsyncImageView) component);
    }

    @Override
    public String getType() {
        return "image";
    }

    public void dispatch(String widgetId, AsyncImageView target, String name, boolean enabled) {
        // "load" and "error" return before the base handler, so the base class never sees them.
        switch (name) {
            case "error":
                setError(target, enabled);
                return;
            case "load":
                load(target, enabled);
                return;
        }
        super.handleEvent(widgetId, target, name, enabled);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleEvent(String widgetId, View component, String name, boolean enabled) {
        dispatch(widgetId, (AsyncImageView) component, name, enabled);
    }

    public AsyncImageView newImageView(JsonMap json) {
        return new AsyncImageView(getPageContext());
    }
}
