/*
 * Registers under the type "gesture" and hands out touch listeners on request: createObject
 * forwards to createTouchListener, whose listener returns false from onTouch so each event is left
 * unconsumed. When a created object is released, onRelease casts it back to GestureTouchListener
 * and passes it to setTouchListener, whose body is empty.
 */
package com.dorrobex.core.view.widget.gesture;

import android.view.MotionEvent;
import android.view.View;

import com.dorrobex.core.JsonMap;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.operator.registry.OperatorAdapter;

public class GestureModule extends OperatorAdapter{
    ModuleContext component;

    public GestureModule(ModuleContext component){
        this.component = component;

    }

    @Override
    public Object createObject(String methodName, JsonMap options) {
        return createTouchListener(methodName, options);
    }

    @Override
    public String getType() {
        return "gesture";
    }

    public void setTouchListener(GestureTouchListener listener){}

    public GestureTouchListener createTouchListener(String methodName, JsonMap options){
        return new GestureTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        };
    }

    @Override
    public void onRelease(Object value){
        setTouchListener((GestureTouchListener)value);
    }

}
