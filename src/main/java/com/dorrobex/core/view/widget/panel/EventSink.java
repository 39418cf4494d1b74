/*
 * Callbacks for start, position, end, size and reset notifications.
 */
package com.dorrobex.core.view.widget.panel;

interface EventSink {

    void onStart();

    void onPosition(int height);

    void onEnd();

    void onSize(int len);

    void onReset();
}
