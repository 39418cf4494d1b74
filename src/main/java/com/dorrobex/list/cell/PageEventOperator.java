package com.dorrobex.list.cell;

import android.content.Intent;

import com.dorrobex.core.JsonMap;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.image.loader.ActivityResultListener;
import com.dorrobex.operator.registry.OperatorAdapter;
import com.dorrobex.script.ModuleObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The "$pageevent" type: tells the script object of the page's activity events, which the page
 * dispatches to its listeners: code 1 as "resume", 2 as "pause", 4 as "destroy" and any other
 * activity result as "result"; each event carries {requestCode} and the result's data URI, if any.
 */
public class PageEventOperator extends OperatorAdapter<PageEventOperator.PageEvents> {

    private final ModuleContext context;

    public PageEventOperator(ModuleContext context) {
        this.context = context;
    }

    @Override
    public String getType() {
        return "$pageevent";
    }

    @Override
    public PageEvents createObject(String id, JsonMap options) {
        return new PageEvents();
    }

    @Override
    public void onRegister(String id, PageEvents events) {
        // onRelease undoes this registration.
        context.addListener(events);
    }

    @Override
    public void onRelease(PageEvents events) {
        context.removeListener(events);
    }

    /**
     * An activity result whose request code is 1, 2 or 4 is reported under that lifecycle name
     * rather than as "result".
     */
    private static String eventName(int requestCode) {
        switch (requestCode) {
            case 1:
                return "resume";
            case 2:
                return "pause";
            case 4:
                return "destroy";
            default:
                return "result";
        }
    }

    /**
     * Not static, so that it can reach the operator's context.
     */
    public class PageEvents implements ActivityResultListener {
        @Override
        public void onActivityResult(int requestCode, Intent data) {
            // Events for an object the view tree no longer knows are dropped.
            ModuleObject object = context.getViewTree().getInfoByObject(this);
            if (object == null) {
                return;
            }
            Map<String, Object> detail = new HashMap<>();
            // Lifecycle events carry their code as well, for example 2 for pause.
            detail.put("requestCode", requestCode);
            // A result without a data URI carries only requestCode.
            if (data != null && data.getData() != null) {
                detail.put("data", data.getData().toString());
            }
            object.fireEvent(eventName(requestCode), detail);
        }
    }
}
