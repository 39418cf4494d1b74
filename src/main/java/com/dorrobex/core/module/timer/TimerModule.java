/*
 * Exposes Timer to scripts. One TimerConfig handles option updates for every timer of this module,
 * invoke maps start, cancel and dispose to the timer, and release cancels any pending callback.
 */
package com.dorrobex.core.module.timer;

import com.dorrobex.core.JsonMap;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.core.module.ModuleBase;
import com.dorrobex.operator.registry.ClickListener;
import com.dorrobex.script.CallbackHolder;

public class TimerModule extends ModuleBase<Timer> {

    /**
     * Shared by all timers this module creates, since getConfig ignores its argument.
     */
    private TimerConfig config = new TimerConfig();

    public TimerModule(ModuleContext moduleContext) {
        super(moduleContext);
    }

    public ClickListener<Timer> getConfig(Timer target) {
        return config;
    }

    @Override
    public ClickListener<Timer> getPropertyAccessor(Timer target) {
        return getConfig(target);
    }

    @Override
    public Object invoke(Timer receiver, String operateName, JsonMap args, CallbackHolder callback) {
        switch (operateName) {
            case "start":
                receiver.start();
                break;
            case "cancel":
            // dispose only cancels; the timer object remains usable and start posts it again.
            case "dispose":
                receiver.cancel();
                break;
        }
        return null;
    }

    @Override
    public Timer createObject(String holderName, JsonMap objectScheme) {
        return createTimer(holderName, objectScheme);
    }

    @Override
    public String getType() {
        return "$timer";
    }

    @Override
    public void onRelease(Timer resource) {
        releaseTimer(resource);
    }

    public Timer createTimer(String holderName, JsonMap objectScheme) {
        return new Timer(getContext());
    }

    public void releaseTimer(Timer timer) {
        timer.cancel();
    }

}
