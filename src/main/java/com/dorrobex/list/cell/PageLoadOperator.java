package com.dorrobex.list.cell;

import com.dorrobex.core.JsonMap;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.operator.registry.OperatorAdapter;
import com.dorrobex.script.CallbackHolder;

/**
 * The "$pageload" type: what the page loads from. Property "url" is the page's base address;
 * resolve {path} gives a path's address against it and load {path} the text of that file (null when
 * it cannot be read). Its object is the page itself.
 */
public class PageLoadOperator extends OperatorAdapter<ModuleContext> {

    private final ModuleContext context;

    public PageLoadOperator(ModuleContext context) {
        this.context = context;
    }

    @Override
    public String getType() {
        return "$pageload";
    }

    @Override
    public ModuleContext createObject(String id, JsonMap options) {
        // Every $pageload object is this same page; the id and options are ignored.
        return context;
    }

    @Override
    public Object invoke(ModuleContext page, String method, JsonMap args, CallbackHolder cb) {
        String path = args.getString("path");
        switch (method) {
            case "resolve":
                return page.getConfig().resolvePath(path);
            case "load":
                return page.getFileReader().load(path);
        }
        // Unknown methods return null, the same as a load that fails.
        return null;
    }

    @Override
    public Object readProperty(ModuleContext page, String attr) {
        // Only "url" is readable; any other name gives null.
        return "url".equals(attr) ? page.getConfig().getBaseUrl() : null;
    }
}
