/*
 * Holds the settings for one web frame in a JSON options object until the view is first attached
 * to a window, then builds the page from them. On attachment it turns the options into FrameAttrs,
 * creates a PageWindow through ViewFactory, wraps it in a container with refresh, progress and
 * background settings, registers the container with the page host by name, and loads either the
 * url or the inline data. Most setters only record their value in options; the setters for url,
 * data, scaling, reload and editing also act on the live window once it exists.
 */
package com.uzmap.pkg.webview;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.dorrobex.bridge.adapter.ResourceHandle;
import com.evdavex.util.StringUtils;
import com.evdavex.util.ViewBackgrounds;
import com.uzmap.pkg.ext.web.LoadParams;
import com.uzmap.pkg.uzcore.PageWindow;
import com.uzmap.pkg.uzcore.ViewFactory;
import com.uzmap.pkg.uzcore.config.PageSettings;
import com.uzmap.pkg.uzcore.external.JsonResult;
import com.uzmap.pkg.uzcore.uzmodule.attrs.FrameAttrs;
import com.uzmap.pkg.uzcore.view.PageContainer;
import com.uzmap.pkg.uzcore.view.PageHost;

public class PageView extends FrameLayout implements ResourceHandle {

	private final PageHost pageContext;
	private JsonResult options;
	private PageWindow webView;
	/**
	 * Keeps loadContent to a single run even if the view is detached and attached again.
	 */
	private boolean loaded = false;

	public PageView(Context context, PageHost pageContext) {
		super(context);
		this.pageContext = pageContext;
		this.options = new JsonResult();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		loadContent();
	}

	/**
	 * Builds the web view from the collected options the first time the view is attached.
	 */
	private void loadContent() {
		if (loaded)
			return;
		loaded = true;

		final PageSettings settings = pageContext.getSettings();

		final FrameAttrs attrs = new FrameAttrs(options.toJson());
		attrs.setBaseUrl(pageContext.getBaseUrl());
		attrs.resolveRect(settings.density, settings.getWidth(), settings.getHeight());

		// The frame's own choice of web view wins; the page-level systemWebView setting is passed
		// in as the fallback.
		final boolean isSystemWebView = attrs.useSystemWebView(settings.systemWebView);
		final PageWindow pageWindow = ViewFactory.createPageWindow(getContext(), pageContext, 2, attrs.name, isSystemWebView);
		pageWindow.setAllowEdit(attrs.allowEdit);
		pageWindow.setHorizontalScrollBarEnabled(attrs.getHScrollBarEnabled(settings.hScrollBarEnabled));
		pageWindow.setVerticalScrollBarEnabled(attrs.getVScrollBarEnabled(settings.vScrollBarEnabled));
		pageWindow.setOverScrollMode(attrs.overScrollMode);
		pageWindow.setDisplayOptions(attrs.displayOptions);

		final String frameType = attrs.getFrameType(settings.frameType);
		final PageContainer container = ViewFactory.createContainer(getContext(), pageWindow, frameType);
		// Both -1 values are MATCH_PARENT, so the container fills this FrameLayout.
		container.setLayoutParams(new LayoutParams(-1, -1));
		container.setHeaderName(attrs.refreshHeader);

		// Uses the page default when the bounces option was never set; for example, with no
		// setBounces call, settings.bounces decides whether pull-to-refresh is enabled.
		final boolean bounces = attrs.isNull("bounces") ? settings.bounces : attrs.bounces;
		container.setRefreshEnabled(bounces);

		// setProgress sets showProgress, so in that case the container starts invisible and
		// receives the progress options.
		if (attrs.isShowProgress()) {
			container.setOptions(attrs.progress);
			container.setVisibility(View.INVISIBLE);
		}
		// Falls back to the page's background when the frame has none of its own.
		ViewBackgrounds.setBackground(container, attrs.hasBackground() ? attrs.getBackground(settings) : settings.getBackground());
		addView(container);

		// Called after addView, so the window is already inside the container when it is notified.
		pageWindow.onAddedToContainer();
		pageWindow.setScaleEnabled(attrs.scaleEnabled);
		pageWindow.setInputOptions(attrs.inputOptions);
		// The container, not this view or the window, is what gets registered under the frame's
		// name.
		pageContext.registerView(attrs.name, container);

		final String url = attrs.url;
		final String data = attrs.data;
		// With no inline data the url is loaded with the frame's load parameters; otherwise the
		// url is passed together with the data.
		if (StringUtils.isEmpty(data)) {
			pageWindow.load(url, attrs.loadParams);
		} else {
			pageWindow.load(url, data);
		}

		// Assigned last, so setters called before this point only record their value in options.
		this.webView = pageWindow;
	}

	@Override
	public void setAvm(boolean attribute) {
		options.put("avm", attribute);
	}

	@Override
	public void setName(String attribute) {
		options.put("name", attribute);
	}

	@Override
	public void setCustomRefreshHeader(String attribute) {
		options.put("customRefreshHeader", attribute);
	}

	@Override
	public void setHeaders(com.dorrobex.bridge.adapter.Request attribute) {
		options.put("headers", attribute.toJSONObject());
	}

	@Override
	public void setUrl(String attribute) {
		// An empty url is ignored; once the window exists, a new url is loaded straight away with
		// no load parameters.
		if (StringUtils.isEmpty(attribute))
			return;
		options.put("url", attribute);
		if (webView != null) {
			webView.load(attribute, (LoadParams) null);
		}
	}

	@Override
	public void setData(String attribute) {
		// An empty string is ignored; once the window exists, the new data is loaded straight away
		// with a null url.
		if (StringUtils.isEmpty(attribute))
			return;
		options.put("data", attribute);
		if (webView != null) {
			webView.load((String) null, attribute);
		}
	}

	@Override
	public void setPageParam(com.dorrobex.bridge.adapter.Request attribute) {
		// Stored as a JSON string, unlike headers and progress, which are stored as JSON objects.
		options.put("pageParam", attribute.toJsonString());
	}

	@Override
	public void setProgress(com.dorrobex.bridge.adapter.Request attribute) {
		// Any progress request also switches showProgress on, which loadContent uses to hide the
		// container.
		options.put("showProgress", true);
		options.put("progress", attribute.toJSONObject());
	}

	@Override
	public void setBounces(boolean attribute) {
		options.put("bounces", attribute);
	}

	@Override
	public void setOverScrollMode(String attribute) {
		options.put("overScrollMode", attribute);
	}

	@Override
	public void setVScrollBarEnabled(boolean attribute) {
		options.put("vScrollBarEnabled", attribute);
	}

	@Override
	public void setHScrollBarEnabled(boolean attribute) {
		options.put("hScrollBarEnabled", attribute);
	}

	@Override
	public void setHistoryGestureEnabled(boolean keepRefreshView) {

	}

	@Override
	public void setScaleEnabled(boolean attribute) {
		options.put("scaleEnabled", attribute);
		if (webView != null) {
			webView.setScaleEnabled(attribute);
		}
	}

	@Override
	public void setReload(boolean attribute) {
		options.put("reload", attribute);
		// Reloads only when the flag is true and the window has been built; false is just
		// recorded.
		if (webView != null && attribute) {
			webView.reload();
		}
	}

	@Override
	public void setAllowEdit(boolean attribute) {
		options.put("allowEdit", attribute);
		if (webView != null) {
			webView.setAllowEdit(attribute);
		}
	}

}
