/*
 * Holds the per-view flags for camera events (scan code, init done, error, stopped) that
 * CameraComponent sets. It also keeps the view and the script object that the page's view tree
 * maps the view to, which is looked up once when the state is built.
 */
package com.dorrobex.core.component.widget.camera;

import com.dorrobex.core.ModuleContext;
import com.dorrobex.script.ModuleObject;

class CameraState {

    private final CameraView view;
    private ModuleObject cameraHelper;
    private boolean scanCode;
    private boolean initDone;
    private ModuleContext host;
    private boolean error;
    private boolean stopped;

    public CameraState(ModuleContext host, CameraView view) {
        this.host = host;
        this.view = view;
        this.cameraHelper = this.host.getViewTree().getInfoByObject(this.view);
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public void setInitDone(boolean initDone) {
        this.initDone = initDone;
    }

    public void setScanCode(boolean scanCode) {
        this.scanCode = scanCode;
    }
}
