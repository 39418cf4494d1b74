/*
 * Registers the "camera" widget type. It creates a CameraView that is registered as a listener of
 * the page context, and on release it unregisters and releases the view again. It routes the
 * script commands takePhoto, startRecord and stopRecord to the view, and applies option keys
 * through one CameraAttributes instance. The events stop, error, initdone and scancode are
 * recorded as flags in a CameraState created lazily on the view; any other event id goes to the
 * base class.
 */
package com.dorrobex.core.component.widget.camera;

import android.view.View;

import com.dorrobex.core.JsonMap;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.component.view.BaseViewComponent;
import com.dorrobex.component.view.ViewBuilder;
import com.dorrobex.operator.registry.ClickListener;
import com.dorrobex.script.CallbackHolder;
import com.evdavex.util.StringUtils;

public class CameraComponent extends BaseViewComponent {

    /**
     * These are the command names exposed to scripts through getDefaultValue, so invokeCommand
     * must test for the same strings.
     */
    private static String[] commands = {"takePhoto", "startRecord", "stopRecord"};
    private final CameraAttributes attributes;

    public CameraComponent(ModuleContext context) {
        super(context);
        this.attributes = new CameraAttributes(context);
    }

    @Override
    public String getType() {
        return "camera";
    }

    @Override
    public View createView(JsonMap options) {
        return createCamera(options);
    }

    public CameraView createCamera(JsonMap options) {
        final CameraView view = new CameraView(getPageContext());
        // destroyCamera removes this registration before it releases the camera.
        getPageContext().addListener(view);
        return view;
    }

    @Override
    public void release(View view) {
        destroyCamera((CameraView) view);
    }

    public void destroyCamera(CameraView view) {
        // The view is unregistered first, then its controller and handler thread are released, and
        // then the base class releases the view.
        getPageContext().removeListener(view);
        view.release();
        super.release(view);
    }

    /**
     * Empty, null and unknown values all fall back to normal (0); for example, "high" gives 1.
     */
    private int parseQuality(String quality) {
        if (StringUtils.isEmpty(quality)) {
            return 0x00;
        }
        switch (quality) {
            case "normal":
                return 0x00;
            case "high":
                return 0x01;
            case "low":
                return 0x02;
            default:
                return 0x00;
        }
    }

    @Override
    public Object getDefaultValue() {
        return ViewBuilder.buildCallbackObject(commands);
    }

    public Object invokeCommand(CameraView view, String commandName, JsonMap options, CallbackHolder callbackHolder) {
        // These are separate tests rather than a chain: an unknown command name matches none of
        // them and does nothing, and the result is always null.
        if(commandName.equals("takePhoto")) {
            view.takePhoto(parseQuality(options.getString("quality")));
        }
        if(commandName.equals("startRecord")) {
            view.startRecord();
        }
        if(commandName.equals("stopRecord")) {
            view.stopRecord();
        }
        return null;
    }

    @Override
    public Object invoke(Object view, String commandName, JsonMap options, CallbackHolder callbackHolder) {
        return invokeCommand((CameraView) view, commandName, options, callbackHolder);
    }

    public ClickListener<CameraView> getPropertyAccessor(CameraView view) {
        return attributes;
    }

    @Override
    public ClickListener getPropertyAccessor(Object view) {
        return getPropertyAccessor((CameraView) view);
    }

    public void handleEvent(String eventType, CameraView view, String id, boolean enabled) {
        // The switch is on id, not eventType. For example, id "error" with enabled true sets the
        // error flag and returns without calling the base handler.
        switch (id) {
            case "stop":
                applyStop(view, enabled);
                return;
            case "error":
                applyError(view, enabled);
                return;
            case "initdone":
                applyInitDone(view, enabled);
                return;
            case "scancode":
                applyScanCode(view, enabled);
                return;
        }
        super.handleEvent(eventType, view, id, enabled);
    }

    @Override
    public void handleEvent(String eventType, View view, String id, boolean enabled) {
        handleEvent(eventType, (CameraView) view, id, enabled);
    }

    private void applyScanCode(CameraView view, boolean enabled) {
        getCameraState(view).setScanCode(enabled);
    }

    private void applyInitDone(CameraView view, boolean enabled) {
        getCameraState(view).setInitDone(enabled);
    }

    private void applyError(CameraView view, boolean enabled) {
        getCameraState(view).setError(enabled);
    }

    private void applyStop(CameraView view, boolean enabled) {
        getCameraState(view).setStopped(enabled);
    }

    /**
     * The state is created on the first event and stored on the view, so later events for the same
     * view update the same object.
     */
    private CameraState getCameraState(CameraView view) {
        CameraState cameraState = view.getState();
        if (cameraState == null) {
            cameraState = new CameraState(getPageContext(), view);
            view.setState(cameraState);
        }
        return cameraState;
    }
}
