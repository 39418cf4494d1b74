/*
 * Applies script options to a Timer: delay and repeat are copied only when present, so absent keys
 * keep earlier values. New values take effect at the next start, which snapshots both into the
 * posted task.
 */
package com.dorrobex.core.module.timer;

import com.dorrobex.core.JsonMap;
import com.dorrobex.operator.registry.ModuleConfig;

public class TimerConfig extends ModuleConfig<Timer> {

    private void applyDelay(Timer op, JsonMap arg) {
        Integer delay = arg.getInteger("delay");
        if(delay != null) {
            op.setDelay(delay);
        }
    }

    private void applyRepeat(Timer op, JsonMap arg) {
        Boolean repeat = arg.getBoolean("repeat");
        if(repeat != null) {
            op.setRepeat(repeat);
        }
    }

    @Override
    public void applyOptions(Timer target, JsonMap options) {
        applyDelay(target, options);
        applyRepeat(target, options);
    }

}
