package com.dorrobex.component.view;

import com.dorrobex.core.JsonMap;
import com.dorrobex.core.style.StateStyle;

/**
 * What the engine keeps on a view: the id and name scripts gave it, its type, its attributes and
 * its dataset, and the styles its selectors and inline style gave it, by state.
 */
public class ViewState {
    private String id;
    private String name;
    private String type;
    private JsonMap attributes;
    private PageContext dataset;
    private StateStyle styles;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setAttributes(JsonMap attributes) {
        this.attributes = attributes;
    }

    /** A dataset entry; the dataset is made on the first one. */
    public void setAttribute(String key, Object value) {
        if (dataset == null) {
            dataset = new PageContext();
        }
        dataset.put(key, value);
    }

    /** Null until the view has a dataset entry. */
    public PageContext getPageContext() {
        return dataset;
    }

    /** Whether the view goes by this id or name. */
    public boolean hasFlag(String flag) {
        // A null flag matches nothing, even on a view with no id or name.
        return flag != null && (flag.equals(id) || flag.equals(name));
    }

    /** Later styles merge over earlier ones, and the latest sheet names the result. */
    public void addStyles(StateStyle style) {
        // A null style is ignored.
        if (style == null) {
            return;
        }
        if (styles == null) {
            // Merging goes into a StateStyle of the view's own, so the style passed in is not
            // changed by later adds.
            styles = new StateStyle();
        }
        // Later styles override earlier ones, so styles must be added in cascade order.
        styles.mergeFrom(style);
        // A style with no selector keeps the selector of an earlier one.
        if (style.getSelector() != null) {
            styles.setSelector(style.getSelector());
        }
    }

    /** Null until a style has been added. */
    public StateStyle getStyles() {
        return styles;
    }
}
