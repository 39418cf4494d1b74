package com.dorrobex.core.ui.component.device;

import com.dorrobex.core.JsonMap;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.operator.registry.OperatorAdapter;
import com.dorrobex.script.CallbackHolder;
import com.dorrobex.script.ModuleObject;
import com.uzmap.pkg.device.SensorController;
import com.uzmap.pkg.uzcore.uzmodule.api.ApiParams;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The "$sensor" type, over the device's SensorController. start {type, rate} starts sensor type
 * 0 accelerometer, 1 gyroscope, 2 magnetic field, 3 proximity, 4 orientation, 5 pressure or 6 step
 * counter and returns whether it runs; stop {type} stops it. Each reading reaches the script as a
 * "change" event {type, x, y, z, proximity, status}.
 */
public class SensorOperator extends OperatorAdapter<SensorController> {

    private final ModuleContext context;

    public SensorOperator(ModuleContext context) {
        this.context = context;
    }

    @Override
    public String getType() {
        return "$sensor";
    }

    @Override
    public SensorController createObject(String id, JsonMap options) {
        return new SensorController();
    }

    @Override
    public Object invoke(SensorController controller, String method, JsonMap args, CallbackHolder cb) {
        // A missing type reads as 0 for both start and stop, so stop without a type stops sensor
        // 0.
        int type = args.getInteger("type", 0);
        switch (method) {
            case "start":
                // A missing rate is passed on as -1. Each start gets its own Readings bound to
                // this type, so every "change" event names the type that was started.
                return controller.startSensor(type, args.getInteger("rate", -1), new Readings(controller, type));
            case "stop":
                controller.stopSensor(type);
                break;
        }
        return null;
    }

    @Override
    public void onRelease(SensorController controller) {
        // Unregisters every sensor this controller started, not only the last one.
        controller.unregisterAll();
    }

    /**
     * The controller's callback for one sensor: passes each reading on to the script object.
     */
    private class Readings extends ApiParams {
        private final SensorController controller;
        private final int type;

        Readings(SensorController controller, int type) {
            this.controller = controller;
            this.type = type;
        }

        @Override
        public void success(JSONObject reading, boolean delete) {
            // Readings that arrive after the callback has been interrupted are dropped.
            if (isInterrupted()) {
                return;
            }
            // The script object is looked up again for each reading, so readings that arrive once
            // it is gone are dropped.
            ModuleObject object = context.getViewTree().getInfoByObject(controller);
            if (object == null) {
                return;
            }
            Map<String, Object> detail = new HashMap<>();
            // "type" goes in first, so a reading key with the same name overwrites it.
            detail.put("type", type);
            for (Iterator<String> keys = reading.keys(); keys.hasNext(); ) {
                String key = keys.next();
                detail.put(key, reading.opt(key));
            }
            object.fireEvent("change", detail);
        }
    }
}
