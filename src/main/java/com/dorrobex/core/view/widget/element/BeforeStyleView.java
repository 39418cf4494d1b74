package com.dorrobex.core.view.widget.element;

/**
 * A view that also takes the ::before rules of its class styles.
 */
public interface BeforeStyleView {
}
