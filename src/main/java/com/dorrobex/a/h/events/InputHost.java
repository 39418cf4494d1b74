package com.dorrobex.a.h.events;

/**
 * A view that keeps focus its own way (inputs): the page's focus tracking tells it while a focus
 * or blur event is being sent.
 */
public interface InputHost {
    /**
     * GAINING is set while a focus event is being sent, LOOSING while a blur event is.
     */
    enum FocusState {
        GAINING, LOOSING
    }

    void setFocusState(FocusState state);

    FocusState getFocusState();
}
