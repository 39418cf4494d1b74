/*
 * Forwards a choice made in the select drop-down to the page script as a "change" call. The call's
 * detail value is the chosen position.
 */
package com.dorrobex.selectpicker;

import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;

import com.dorrobex.core.ModuleContext;
import com.dorrobex.a.h.events.EventDetail;
import com.dorrobex.script.ModuleObject;

public class SelectItemListener implements AdapterView.OnItemSelectedListener {
    private final ModuleContext context;
    /**
     * The first selection callback is swallowed, which drops the one a spinner fires on its own
     * for its initial selection.
     */
    private boolean skipInitial = true;

    public SelectItemListener(ModuleContext context) {
        this.context = context;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (skipInitial) {
            skipInitial = false;
            return;
        }
        // The spinner's parent is the SelectView, which is the object registered in the view tree.
        // If there is no registration, the event is dropped.
        ViewParent viewParent = parent.getParent();
        ModuleObject moduleScript = context.getViewTree().getInfoByObject(viewParent);
        if (moduleScript == null) {
            return ;
        }
        EventDetail eventDetail = new EventDetail();
        eventDetail.putDetail("value", position);
        moduleScript.callFunction("change", eventDetail);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
