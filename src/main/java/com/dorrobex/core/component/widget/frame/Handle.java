/*
 * Operations a web frame view must support so that WebViewAttributes can apply its options. Each
 * setter receives one option value, and map options such as headers, pageParam and progress arrive
 * as a Request.
 */
package com.dorrobex.core.component.widget.frame;

import com.dorrobex.bridge.adapter.Request;

public interface Handle {

    void setHeaders(Request headers);
    void setName(String name);
    void setAvm(boolean enabled);
    void setPageParam(Request pageParam);
    void setUrl(String url);
    void setHistoryGestureEnabled(boolean flag);
    void setProgress(Request progress);
    void setData(String data);
    void setBounces(boolean flag);
    void setOverScrollMode(String value);
    void setVScrollBarEnabled(boolean enabled);
    void setCustomRefreshHeader(String value);
    void setHScrollBarEnabled(boolean enabled);
    void setScaleEnabled(boolean enabled);
    void setReload(boolean enabled);
    void setAllowEdit(boolean enabled);
}
