/*
 * Forwards swiper item clicks and long clicks to the swiper's script object as "itemclick" and
 * "itemlongclick" with the page index. Each is sent only when that event is subscribed.
 */
package com.dorrobex.swiper;

import android.view.View;

import com.dorrobex.core.ModuleContext;
import com.dorrobex.list.cell.ListItemClickListener;
import com.dorrobex.script.ModuleObject;

import java.util.HashMap;
import java.util.Map;

public class SwiperEventListener implements ListItemClickListener {

    private final SwiperFrame component;
    /**
     * One map is reused for every event, cleared and refilled per call. A receiver that keeps it
     * will see the next event's index.
     */
    private final Map<String, Object> data = new HashMap<>();
    private ModuleContext context;
    private ModuleObject eventSender;

    public SwiperEventListener(ModuleContext context, SwiperFrame component) {
        this.context = context;
        this.component = component;
        // Resolved once at construction and reused for every event.
        this.eventSender = context.getViewTree().getInfoByObject(this.component);
    }

    @Override
    public void onItemLongClick(View view, int index) {
        data.clear();
        data.put("index", index);
        eventSender.callIfSubscribed("itemlongclick", data);
    }

    @Override
    public void onItemClick(View parent, View view, int index) {
        data.clear();
        data.put("index", index);
        eventSender.callIfSubscribed("itemclick", data);
    }
}
