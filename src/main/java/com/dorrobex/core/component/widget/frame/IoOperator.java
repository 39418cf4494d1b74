/*
 * Registers the frame-group component type. createView asks the page info for a Result and falls
 * back to an empty FrameGroupLayout, and options go through one shared FrameGroupAttributes.
 * Scripts can call load and setIndex, which invokeMethod turns into setFrames and
 * setIndexWithOptions. The change event attaches a FrameCallback that reports index changes back
 * to the view's script object.
 */
package com.dorrobex.core.component.widget.frame;

import android.view.View;

import com.dorrobex.bridge.adapter.Callback;
import com.dorrobex.bridge.adapter.Request;
import com.dorrobex.component.view.BaseViewComponent;
import com.dorrobex.component.view.ViewBuilder;
import com.dorrobex.core.JsonMap;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.operator.registry.ClickListener;
import com.dorrobex.script.CallbackHolder;
import com.dorrobex.script.ModuleObject;

import java.util.List;

public class IoOperator<T extends View> extends BaseViewComponent {

    /**
     * Method names advertised through getDefaultValue. Each one needs a matching case in
     * invokeMethod to have any effect.
     */
    private static String[] methodNames = new String[]{"load", "setIndex"};
    private final FrameGroupAttributes<View> attributes;

    public IoOperator(ModuleContext context) {
        super(context);
        attributes = new FrameGroupAttributes<>(context);
    }

    @Override
    public View createView(JsonMap opts) {
        final Result view = getPageContext().getPageInfo().createResult(opts);
        if (null == view) {
            return new FrameGroupLayout(getContext());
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
    public String getType() {
        return "frame-group";
    }

    @Override
    public void release(View view) {
        super.release(view);
    }

    @Override
    public void handleEvent(String instanceId, View view, String event, boolean enabled) {
        if ("change".equals(event)) {
            Result result = (Result) view;
            applyFrameChange(instanceId, result, event, enabled);
        } else {
            super.handleEvent(instanceId, view, event, enabled);
        }
    }

    /**
     * Creates the FrameCallback only when the Result has none yet, so repeated change
     * registrations reuse it and only flip ready. Disabling the event keeps the callback attached
     * but silent. The cast assumes any existing callback is a FrameCallback.
     */
    private void applyFrameChange(String instanceId, Result result, String event, boolean enabled) {
        Callback callback = result.getCallback();
        if (null == callback) {
            ModuleObject module = getViewInfo(result);
            FrameCallback cb = new FrameCallback(module, event);
            result.setCallback(cb);
            callback = cb;
        }
        ((FrameCallback) callback).setReady(enabled);
    }


    /**
     * Unknown method names fall through without effect, and every call returns null.
     */
    public Object invokeMethod(View target, String methodName, JsonMap opts, CallbackHolder callback) {
        switch (methodName) {
            case "load": {
                applyFrames((Result) target, opts);
                break;
            }
            case "setIndex": {
                applyIndex((Result) target, opts);
                break;
            }
        }
        return null;
    }

    @Override
    public Object invoke(Object target, String methodName, JsonMap opts, CallbackHolder callback) {
        return invokeMethod((View) target, methodName, opts, callback);
    }

    @Override
    public Object getDefaultValue() {
        return ViewBuilder.buildCallbackObject(methodNames);
    }

    /**
     * A missing frames list leaves the current frames in place.
     */
    private void applyFrames(Result result, JsonMap opts) {
        List<Request> frames = opts.getList("frames", Request.class);
        if (frames != null) {
            result.setFrames(frames);
        }
    }

    /**
     * index is required, while scroll and reload default to false. For example, a call with only
     * index 2 becomes setIndexWithOptions(2, false, false).
     */
    private void applyIndex(Result result, JsonMap opts) {
        final Integer index = opts.getInteger("index");
        if (null == index) {
            return;
        }
        final boolean scroll = opts.getBoolean("scroll", false);
        final boolean reload = opts.getBoolean("reload", false);
        result.setIndexWithOptions(index, scroll, reload);
    }
}
