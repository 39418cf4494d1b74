/*
 * Holds scroll requests made before a view is ready: a position, an offset and a child id.
 */
package com.dorrobex.a.h.a.w.scroll;

public class PendingScroll {
    /**
     * Integer.MAX_VALUE means unset, so a request for exactly that value reads as absent.
     */
    int pendingPosition = Integer.MAX_VALUE;
    int pendingOffset = Integer.MAX_VALUE;
    String pendingId = null;

    public void setPendingPosition(int position) {
        pendingPosition = position;
    }

    public void setPendingId(String id) {
        pendingId = id;
    }
    /**
     * True only when all three are unset.
     */
    public boolean isEmpty() {
        return !hasPosition() && !hasOffset() && !hasId();
    }

    public void setPendingOffset(int offset) {
        pendingOffset = offset;
    }

    public boolean hasPosition() {
        return pendingPosition != Integer.MAX_VALUE;
    }

    public boolean hasOffset() {
        return pendingOffset != Integer.MAX_VALUE;
    }

    public boolean hasId() {
        return pendingId != null;
    }
}
