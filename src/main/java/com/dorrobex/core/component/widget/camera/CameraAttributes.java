/*
 * Applies camera option keys to a CameraView, turning the string values of mode, device-position
 * and flash into the integer codes the view's setters take. applyOptions walks every key and
 * ignores the keys it does not know. Each setter returns early on an empty value and leaves the
 * view unchanged on an unrecognized one.
 */
package com.dorrobex.core.component.widget.camera;

import com.dorrobex.core.JsonMap;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.component.view.ViewComponent;
import com.evdavex.util.StringUtils;

public class CameraAttributes extends ViewComponent<CameraView> {

    public CameraAttributes(ModuleContext context) {
        super(context);
    }

    @Override
    public void applyOptions(CameraView view, JsonMap options) {
        for (final String key : options.keys()) {
            applyAttribute(key, options, view);
        }
    }

    protected void applyAttribute(final String key, final JsonMap options, final CameraView view) {
        switch (key) {
            case "mode":
                applyMode(view, options);
                break;
            case "device-position":
                applyDevicePosition(view, options);
                break;
            case "flash":
                applyFlash(view, options);
                break;
            default:
                break;
        }
    }

    private void applyMode(CameraView view, JsonMap options) {
        /**
         * mode, 合法值：normal（普通模式）、scanCode（二维码模式）
         */
        String mode = options.getString("mode");
        if (StringUtils.isEmpty(mode)) {
            return;
        }
        switch (mode) {
            case "normal":
                view.setMode(0x00);
                break;
            case "scanCode":
                view.setMode(0x01);
                break;
            default:
                // xxx: unhandled value
                break;
        }
    }

    private void applyDevicePosition(CameraView view, JsonMap options) {
        /**
         * device-position, 合法值：back, front
         */
        String position = options.getString("device-position");
        if (StringUtils.isEmpty(position)) {
            return;
        }
        switch (position) {
            case "front":
                // CameraView.setDevicePosition turns 2 into camera facing 1; 3, like any value
                // other than 2, becomes facing 0.
                view.setDevicePosition(2);
                break;
            case "back":
                view.setDevicePosition(3);
                break;
            default:
                // xxx: unhandled value
                break;
        }
    }

    private void applyFlash(CameraView view, JsonMap options) {
        /**
         * flash, 合法值：auto（自动）、off（关闭）、on(打开)
         */
        final String flash = options.getString("flash");
        if (StringUtils.isEmpty(flash)) {
            return;
        }
        switch (flash) {
            case "auto":
                // These codes index CameraView's flashModes table, so they must stay between 0 and
                // 2: "on" (2) reads its third entry.
                view.setFlashMode(0x00);
                break;
            case "off":
                view.setFlashMode(0x01);
                break;
            case "on":
                view.setFlashMode(0x02);
                break;
            default:
                // xxx: unhandled value
                break;
        }
    }
}
