/*
 * Collects a frame group's settings (index, name, scrolling, preload, frames) into a JSON options
 * object through setter calls, and builds the group from them the first time the view is attached
 * to a window. At that point it builds FrameGroupAttrs from the options, gives an unnamed group a
 * generated name, applies scrolling, background and layout, registers the view with the page host
 * under that name, and calls setup. setFrames serializes the frame requests into the same options,
 * builds its own attrs, installs a listener that reports each selected page to the callback, and
 * loads the page data.
 */
package com.uzmap.pkg.webview;

import android.content.Context;

import com.dorrobex.bridge.adapter.Callback;
import com.dorrobex.bridge.adapter.Request;
import com.dorrobex.bridge.adapter.ValueResult;
import android.support.v4.view.ViewPager.SimpleOnPageChangeListener;
import com.evdavex.util.StringUtils;
import com.evdavex.util.ViewBackgrounds;
import com.uzmap.pkg.uzcore.FrameGroupLayout;
import com.uzmap.pkg.uzcore.config.PageSettings;
import com.uzmap.pkg.uzcore.external.JsonResult;
import com.uzmap.pkg.uzcore.uzmodule.attrs.FrameGroupAttrs;
import com.uzmap.pkg.uzcore.view.PageHost;

import java.util.List;

import org.json.JSONArray;

public class FrameGroupView extends FrameGroupLayout implements ValueResult {

    /**
     * Shared by every instance: each unnamed group takes the current value and bumps it, so the
     * first becomes frameGroup_0 and the next frameGroup_1.
     */
    static int frameIndex = 0;
    private final PageHost pageContext;
    private JsonResult options;
    /**
     * Keeps loadFrames to a single run even if the view is detached and attached again.
     */
    private boolean inited = false;
    private Callback listener;

    public FrameGroupView(Context context, PageHost pageContext) {
        super(context, pageContext);
        this.pageContext = pageContext;
        this.options = new JsonResult();
        // Records a preload of 0 in options; a later setPreload call before attachment overwrites
        // it.
        setPreload(0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        loadFrames();
    }

    private void loadFrames() {
        if (inited) return;
        inited = true;

        final PageSettings settings = pageContext.getSettings();

        // Attrs are a snapshot of options at first attachment, so the layout and name come from
        // setters called before this point.
        final FrameGroupAttrs attrs = new FrameGroupAttrs(options.toJson());

        // Groups without a name get a generated one
        if (StringUtils.isEmpty(attrs.name)) {
            attrs.name = "frameGroup_" + frameIndex++;
        }
        attrs.setBaseUrl(pageContext.getBaseUrl());
        // Resolves the group's rectangle against the page's density, width and height.
        attrs.resolveRect(settings.density, settings.getWidth(), settings.getHeight());

        setGroupName(attrs.name);

        setScrollEnabled(attrs.scrollEnabled);
        if (attrs.hasBackground()) {
            ViewBackgrounds.setBackground(this, attrs.getBackground(settings));
        }

        applyLayout(attrs);

        // Registered under the final name, which for an unnamed group is the generated one.
        pageContext.registerView(attrs.name, this);

        setup();
    }

    @Override
    protected boolean isScriptDriven() {
        return true;
    }

    @Override
    public void setIndexWithOptions(int index, boolean reload, boolean force) {
        // Acts at once through selectPage, unlike setIndex, which only records the index in
        // options.
        selectPage(index, reload, force);
    }

    @Override
    public void setIndex(int index) {
        options.put("index", index);
    }

    @Override
    public void setName(String attribute) {
        options.put("name", attribute);
    }

    @Override
    public void setScrollEnabled(boolean attribute) {
        // Applies the flag to the view immediately and also records it, so attrs built later carry
        // the same value.
        super.setScrollEnabled(attribute);
        options.put("scrollEnabled", attribute);
    }

    @Override
    public void setPreload(int index) {
        options.put("preload", index);
    }

    @Override
    public void setCallback(Callback receiver) {
        this.listener = receiver;
    }

    @Override
    public Callback getCallback() {
        return this.listener;
    }

    @Override
    public void setFrames(List<Request> attribute) {
        // A null or empty list returns early, leaving any frames already in options unchanged.
        if (attribute == null || attribute.size() == 0) return;

        JSONArray frames = new JSONArray();
        for (Request frame : attribute) {
            frames.put(frame.toJSONObject());
        }
        options.put("frames", frames);

        final PageSettings settings = pageContext.getSettings();

        final FrameGroupAttrs attrs = new FrameGroupAttrs(options.toJson());
        attrs.setBaseUrl(pageContext.getBaseUrl());
        attrs.resolveRect(settings.density, settings.getWidth(), settings.getHeight());

        // The listener reads the callback field when each page is selected, so a callback set
        // after setFrames still receives changes.
        setOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                if (listener != null) {
                    listener.onFrameChanged(index, getPageItem(index).name);
                }
            }
        });

        loadPageData(attrs);
    }

}
