/*
 * Registers the "grid-view" type: each created list is a new GridView built from the page context,
 * with options ignored at creation, and one GridViewAttrParser made in the constructor is shared
 * as the property handler for every view.
 */
package com.dorrobex.core.view.widget.grid;

import com.dorrobex.core.JsonMap;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.operator.registry.ClickListener;
import com.dorrobex.list.cell.CellListView;
import com.dorrobex.list.cell.ListViewModule;

public class GridViewComponent extends ListViewModule {

    private final GridViewAttrParser attrParser;

    public GridViewComponent(ModuleContext component) {
        super(component);
        attrParser = new GridViewAttrParser(component);
    }

    @Override
    public ClickListener<CellListView> getPropertyHandler(CellListView view) {
        return attrParser;
    }

    @Override
    public CellListView createListView(JsonMap options) {
        return new GridView(getPageContext());
    }

    @Override
    public String getType() {
        return "grid-view";
    }
}
