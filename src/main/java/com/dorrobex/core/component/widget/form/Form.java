package com.dorrobex.core.component.widget.form;

/**
 * A form container that submit and reset buttons act on.
 */
public interface Form {
    void submit();

    void reset();
}
