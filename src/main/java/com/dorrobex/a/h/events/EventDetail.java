/*
 * An event payload map with a nested "detail" map and top-level keys such as "dataset" and
 * "index". Plain put calls are redirected into detail, so only setDataset and putTopLevel write
 * the outer level. clear empties only detail, which keeps "detail" and "dataset" in place.
 */
package com.dorrobex.a.h.events;

import com.dorrobex.component.view.PageContext;

import java.util.Map;

public class EventDetail extends DataMap {
    private static final long serialVersionUID = 2979035365525047708L;
    private DataMap detail;

    public EventDetail() {
        detail = new DataMap();
        super.put("detail", detail);
    }

    public final Object setDataset(PageContext dataset) {
        if (dataset != null) {
            super.put("dataset", dataset);
        }
        return this;
    }

    public final Object putDetail(String key, Object value) {
        return detail.put(key, value);
    }

    public final Object putTopLevel(String key, Object value) {
        return super.put(key, value);
    }

    public void clear() {
        detail.clear();
    }

    @Override
    public Object put(String key, Object value) {
        return putDetail(key, value);
    }

    @Override
    public final void putAll(Map<? extends String, ? extends Object> map) {
        // putAll always throws, so entries must be added one at a time through put, putDetail or
        // putTopLevel.
        throw new UnsupportedOperationException("putAll(Map) is not supported in EventDetail");
    }
}
