/*
 * Registers the frame component type. createView asks the page info for a Handle built from the
 * options and falls back to an empty WebViewLayout when none is returned. One shared
 * WebViewAttributes applies options to the view, and invoke returns null for every method name.
 */
package com.dorrobex.core.component.widget.frame;

import android.view.View;

import com.dorrobex.component.view.BaseViewComponent;
import com.dorrobex.core.JsonMap;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.operator.registry.ClickListener;
import com.dorrobex.script.CallbackHolder;

public class FileOperator extends BaseViewComponent {

    private final WebViewAttributes<View> attributes;

    public FileOperator(ModuleContext context) {
        super(context);
        attributes = new WebViewAttributes<>(context);
    }

    @Override
    public View createView(JsonMap opts) {
        // A non-null Handle is cast to View, so whatever the page info returns must also be a
        // View.
        final Handle view = getPageContext().getPageInfo().createHandle(opts);
        if (view == null) {
            return new WebViewLayout(getPageContext().getContext());
        }
        return (View) view;
    }

    public ClickListener<View> getDelegate(View target) {
        return attributes;
    }

    @Override
    public ClickListener getPropertyAccessor(Object target) {
        return getDelegate((View) target);
    }

    @Override
    public Object getDefaultValue() {
        return null;
    }

    @Override
    public String getType() {
        return "frame";
    }

    @Override
    public void release(View view) {
        super.release(view);
    }

    /**
     * No method name is matched, so every call reaches default and returns null without touching
     * target.
     */
    public Object invokeMethod(View target, String methodName, JsonMap opts, CallbackHolder callback) {
        switch (methodName) {
            default:
                break;
        }
        return null;
    }

    @Override
    public Object invoke(Object target, String methodName, JsonMap opts, CallbackHolder callback) {
        return invokeMethod((View) target, methodName, opts, callback);
    }
}
