package com.dorrobex.core.view.widget.contract;

/**
 * Marks a view that edits text itself (inputs and textareas).
 */
public interface EditorAware {
}
