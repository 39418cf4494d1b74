/*
 * Fallback Handle that FileOperator creates when the page info returns no Handle for the options.
 * Every setter has an empty body, so options applied by WebViewAttributes, including url and data,
 * are accepted and have no effect on this plain FrameLayout.
 */
package com.dorrobex.core.component.widget.frame;

import android.content.Context;
import android.widget.FrameLayout;

import com.dorrobex.bridge.adapter.Request;

public class WebViewLayout extends FrameLayout implements Handle {

    public WebViewLayout(Context context) {
        super(context);
    }

    @Override
    public void setHeaders(Request headers) {

    }

    @Override
    public void setName(String name) {

    }

    @Override
    public void setAvm(boolean enabled) {

    }

    @Override
    public void setPageParam(Request pageParam) {

    }

    /**
     * Receives null when the url option is empty, or an absolute path when the option was
     * relative; either way nothing happens here.
     */
    @Override
    public void setUrl(String url) {

    }

    @Override
    public void setHistoryGestureEnabled(boolean enabled) {

    }

    @Override
    public void setProgress(Request progress) {

    }

    @Override
    public void setData(String data) {

    }

    @Override
    public void setBounces(boolean flag) {

    }

    @Override
    public void setOverScrollMode(String overScrollMode) {

    }

    @Override
    public void setVScrollBarEnabled(boolean enabled) {

    }

    @Override
    public void setCustomRefreshHeader(String customRefreshHeader) {

    }

    @Override
    public void setHScrollBarEnabled(boolean enabled) {

    }

    @Override
    public void setScaleEnabled(boolean enabled) {

    }

    @Override
    public void setReload(boolean enabled) {

    }

    @Override
    public void setAllowEdit(boolean enabled) {

    }
}
