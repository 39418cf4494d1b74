package com.dorrobex.core.component.widget.form;

/**
 * Marks a view that can act on its enclosing form (buttons).
 */
public interface FormItem {
}
