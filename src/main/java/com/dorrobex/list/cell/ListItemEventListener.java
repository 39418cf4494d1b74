/*
 * Forwards row clicks and long presses to the list's script object as itemclick and itemlongclick
 * events, each carrying the row as index and sent only when a script subscribes. The script object
 * is looked up once, at construction, from the view tree.
 */
package com.dorrobex.list.cell;

import android.view.View;

import com.dorrobex.core.ModuleContext;
import com.dorrobex.script.ModuleObject;

import java.util.HashMap;
import java.util.Map;

public class ListItemEventListener implements ListItemClickListener {
    private ModuleContext moduleContext;
    private ModuleObject eventEmitter;
    private final CellListView listView;
    private final Map<String, Object> eventParams = new HashMap<>();

    public ListItemEventListener(ModuleContext moduleContext, CellListView listView) {
        this.moduleContext = moduleContext;
        this.listView = listView;
        eventEmitter = moduleContext.getViewTree().getInfoByObject(this.listView);
    }

    @Override
    public void onItemLongClick(View view, int position) {
        // One map is reused by both events, so it is cleared before each send.
        eventParams.clear();
        eventParams.put("index", position);
        eventEmitter.callIfSubscribed("itemlongclick", eventParams);
    }
    @Override
    public void onItemClick(View view, View view1, int position) {
        eventParams.clear();
        eventParams.put("index", position);
        eventEmitter.callIfSubscribed("itemclick", eventParams);
    }
}
