package com.dorrobex.component.view;

import com.dorrobex.core.JsonMap;

/**
 * What the engine keeps on a view: the id and name scripts gave it, its type, its attributes and
 * its dataset.
 */
public class ViewState {
    private String id;
    private String name;
    private String type;
    private JsonMap attributes;
    private PageContext dataset;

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
        return flag != null && (flag.equals(id) || flag.equals(name));
    }
}
