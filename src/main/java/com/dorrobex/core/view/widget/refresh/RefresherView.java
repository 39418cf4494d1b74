package com.dorrobex.core.view.widget.refresh;

/**
 * A view that a RefreshLayout shows before the start of its content while the content is pulled.
 */
public interface RefresherView {
    /**
     * 0 for the default refresher, any other value for a custom one.
     */
    int getRefresherType();
}
