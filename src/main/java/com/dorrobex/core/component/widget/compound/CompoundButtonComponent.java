/*
 * Registers the compoundButton component type and gives the change event its own binding path,
 * while other events go to ButtonComponent. Property work goes to one CompoundButtonAttributes
 * instance shared by every button this component serves.
 */
package com.dorrobex.core.component.widget.compound;

import android.view.View;
import android.widget.CompoundButton;

import com.dorrobex.a.h.events.CheckedChangeBinder;
import com.dorrobex.a.h.events.StateStyleListener;
import com.dorrobex.component.view.ViewBuilder;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.core.component.widget.button.ButtonComponent;
import com.dorrobex.core.component.widget.button.ButtonHandler;
import com.dorrobex.core.component.widget.container.TouchDispatcher;

public class CompoundButtonComponent<T extends CompoundButton> extends ButtonComponent<T> {

    private final CompoundButtonAttributes attributes;

    public CompoundButtonComponent(ModuleContext context) {
        super(context);
        attributes = new CompoundButtonAttributes<>(context);
    }

    @Override
    public ButtonHandler<T> getPropertyAccessor(T target) {
        return attributes;
    }

    @Override
    public String getType() {
        return "compoundButton";
    }

    /**
     * Only the exact event name change is diverted; every other name is handled by the superclass.
     */
    @Override
    public void handleEvent(String instanceId, T boxView, String event, boolean enabled) {
        if ("change".equals(event)) {
            dispatchChangeEvent(instanceId, boxView, event, enabled);
        } else {
            super.handleEvent(instanceId, boxView, event, enabled);
        }
    }
    
    
	/**
	 * Binds the checked-change listener on boxView itself. The view info passed along comes from
	 * the view registered under the base of the button's assigned id when one exists, and falls
	 * back to the button. The StateStyleListener is taken from the TouchDispatcher registered for
	 * instanceId.
	 */
	protected void dispatchChangeEvent(String instanceId, T boxView, String event, boolean enabled) {
		View target = boxView;
		String assignedId = ViewBuilder.getAssignedId(boxView);
    	if (null != assignedId) {
    		String id = ViewBuilder.getBaseId(assignedId);
    		View targetView = getView(id);
    		if (null != targetView) {
    			target = (CompoundButton) targetView;
    		}
    	}
    	TouchDispatcher touch = (TouchDispatcher) getComponent(instanceId, TouchDispatcher.class);
    	StateStyleListener states = (StateStyleListener) touch.findOne(StateStyleListener.class);
    	CheckedChangeBinder.bindCheckedChange(boxView, states, event, enabled, getViewInfo(target));
	}    
    

}
