/*
 * Connects script commands to SwiperFrame views. createView builds a frame, and invoke casts the
 * target and dispatches by command name to helpers that read index, count and data from the JSON
 * map. Attribute setting goes through one shared SwiperAttrParser. Turning the itemclick event on
 * installs a SwiperEventListener on the frame and turning it off clears it, while other events go
 * to the base component. release stops a frame's autoplay before the base cleanup runs.
 */
package com.dorrobex.swiper;

import android.view.View;

import com.dorrobex.core.JsonMap;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.component.view.BaseViewComponent;
import com.dorrobex.component.view.ViewBuilder;
import com.dorrobex.operator.registry.ClickListener;
import com.dorrobex.script.CallbackHolder;

import java.util.List;

/**
 * Component named "swiper". It creates SwiperFrame views and routes the load, insert and remove
 * commands to them.
 */
public class ScrollOperator extends BaseViewComponent<SwiperFrame> {

    /**
     * Keep in step with the cases in invoke. A name listed here but not handled there does
     * nothing.
     */
    private static String[] commands = new String[]{"load", "insert", "remove"};

    /**
     * One parser instance serves every view; getPropertyAccessor returns it whatever view is
     * passed.
     */
    private final ClickListener<SwiperFrame> attrParser;

    public ScrollOperator(ModuleContext c) {
        super(c);
        attrParser = new SwiperAttrParser(c);
    }

    @Override
    public void release(SwiperFrame view) {
        view.stopAutoplay();
        super.release(view);
    }

    private void loadData(SwiperFrame view, JsonMap json) {
        // A missing data list leaves the current items as they are rather than clearing them.
        List dataList = json.getList("data", null);
        if (dataList != null) {
            view.loadItems(dataList);
        }
    }

    private void removeData(SwiperFrame view, JsonMap json) {
        int location = json.getInteger("index");
        int numberOfItems = json.getInteger("count");
        view.removeItems(location, numberOfItems);
    }

    private void insertData(SwiperFrame view, JsonMap json) {
        int location = json.getInteger("index");
        // The insert position is read before the list, but nothing is inserted when the list is
        // absent.
        List dataList = json.getList("data", null);
        if (dataList != null) {
            view.insertItems(location, dataList);
        }
    }

    @Override
    public Object getDefaultValue() {
        return ViewBuilder.buildCallbackObject(commands);
    }

    @Override
    public Object invoke(Object target, String command, JsonMap json, CallbackHolder cb) {
        SwiperFrame view = (SwiperFrame) target;
        // An unrecognised command matches no case and does nothing; every command returns null.
        switch (command) {
            case "load":
                loadData(view, json);
                break;
            case "insert":
                insertData(view, json);
                break;
            case "remove":
                removeData(view, json);
                break;
        }

        return null;
    }

    @Override
    public String getType() {
        return "swiper";
    }

    @Override
    public void onRegister(String viewId, SwiperFrame view) {
        super.onRegister(viewId, view);
    }

    @Override
    public void handleEvent(String viewId, View view, String event, boolean enable) {
        if (event.equals("itemclick")) {
            ((SwiperFrame) view).setAdapter(enable ? new SwiperEventListener(getPageContext(), (SwiperFrame) view) : null);
        } else {
            super.handleEvent(viewId, view, event, enable);
        }
    }

    @Override
    public SwiperFrame createView(JsonMap json) {
        SwiperFrame swiperView = new SwiperFrame(getPageContext());
        return swiperView;
    }

    @Override
    public ClickListener<SwiperFrame> getPropertyAccessor(Object view) {
        return attrParser;
    }
    
}
