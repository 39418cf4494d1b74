/*
 * Applies script options to a web frame view through the Handle interface. applyOptions casts the
 * view to Handle and sends every key through applyProperty, which dispatches to one applier per
 * option and ignores unknown keys. Most appliers skip a missing value so the view keeps its
 * current setting. readProperty leaves every property to ViewComponent.
 */
package com.dorrobex.core.component.widget.frame;

import android.net.Uri;
import android.view.View;

import com.dorrobex.component.view.ViewComponent;
import com.dorrobex.core.JsonMap;
import com.dorrobex.core.ModuleContext;
import com.evdavex.util.StringUtils;

public class WebViewAttributes<T extends View> extends ViewComponent<T> {

    public WebViewAttributes(ModuleContext context) {
        super(context);
    }

    @Override
    public Object readProperty(T view, String property) {
        Object value = null;
        switch (property) {
            default: {
                value = super.readProperty(view, property);
                break;
            }
        }
        return value;
    }

    /**
     * The cast to Handle happens for every key, known or not, so the view must implement Handle
     * whenever opts is non-empty.
     */
    @Override
    public void applyOptions(T view, JsonMap opts) {
        for (String key : opts.keys()) {
            final Handle handle = (Handle) view;
            applyProperty(key, opts, handle);
        }
    }

    /**
     * Each case hands the whole option map to its applier, which reads its own key. A key with no
     * case does nothing.
     */
    protected void applyProperty(String key, JsonMap opts, Handle handle) {
        switch (key) {
            case "vScrollBarEnabled": {
                applyVScrollBar(handle, opts);
                break;
            }
            case "historyGestureEnabled": {
                applyHistoryGesture(handle, opts);
                break;
            }
            case "bounces": {
                applyBounces(handle, opts);
                break;
            }
            case "customRefreshHeader": {
                applyCustomRefreshHeader(handle, opts);
                break;
            }
            case "progress": {
                applyProgress(handle, opts);
                break;
            }
            case "scaleEnabled": {
                applyScaleEnabled(handle, opts);
                break;
            }
            case "hScrollBarEnabled": {
                applyHScrollBar(handle, opts);
                break;
            }
            case "overScrollMode": {
                applyOverScrollMode(handle, opts);
                break;
            }
            case "name": {
                applyName(handle, opts);
                break;
            }
            case "pageParam": {
                applyPageParam(handle, opts);
                break;
            }
            case "allowEdit": {
                applyAllowEdit(handle, opts);
                break;
            }
            case "avm": {
                applyAvm(handle, opts);
                break;
            }
            case "headers": {
                applyHeaders(handle, opts);
                break;
            }
            case "data": {
                applyData(handle, opts);
                break;
            }
            case "url": {
                applyUrl(handle, opts);
                break;
            }
            case "reload": {
                applyReload(handle, opts);
                break;
            }
        }
    }

    /**
     * There is no null or empty check, so a missing name reaches setName as whatever getString
     * returns.
     */
    private void applyName(Handle view, JsonMap opts) {
        final String name = opts.getString("name");
        view.setName(name);
    }

    /**
     *支持相对和网络路径，相对路径最终会被转成绝对路径。
     */
    private void applyUrl(Handle view, JsonMap opts) {
        // A null or empty url becomes a null url rather than being skipped, so the Handle still
        // gets a setUrl call for this key. Anything setUrl throws is printed and swallowed.
        String url = opts.getString("url");
        if (null != url && !url.equals("")) {
            url = resolveUrl(url);
        } else {
            url = null;
        }
        try {
            view.setUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A URI with no scheme counts as relative and is resolved through the page configuration; a
     * URL with a scheme such as http is returned unchanged. Example: a bare path like
     * pages/home.html is relative.
     */
    private String resolveUrl(String url) {
        final Uri uri = Uri.parse(url);
        if (uri.isRelative()) {
            url = getPageContext().getConfig().resolvePath(url);
        }
        return url;
    }

    /**
     * Data that StringUtils.isEmpty reports as empty is skipped, so the view keeps what it had.
     */
    private void applyData(Handle view, JsonMap opts) {
        final String data = opts.getString("data");
        if (StringUtils.isEmpty(data)) {
            return;
        }
        view.setData(data);
    }

    /**
     * 如：{"User-Agent":"User Agent String","Accept-Language":"en-us"}
     */
    private void applyHeaders(Handle view, JsonMap opts) {
        // The JsonMap is passed where Handle expects a Request. A null or empty map is skipped,
        // the same rule applyPageParam uses.
        final JsonMap map = opts.getJsonMap("headers");
        if (null == map || map.isEmpty()) {
            return;
        }
        view.setHeaders(map);
    }

    /**
     * A missing avm flag leaves the view unchanged, and the other Boolean options follow the same
     * rule.
     */
    private void applyAvm(Handle view, JsonMap opts) {
        final Boolean avm = opts.getBoolean("avm");
        if (null == avm) {
            return;
        }
        view.setAvm(avm);
    }

    /**
     * 向请求的页面传递的参数
     */
    private void applyPageParam(Handle view, JsonMap opts) {
        final JsonMap map = opts.getJsonMap("pageParam");
        if (null == map || map.isEmpty()) {
            return;
        }
        view.setPageParam(map);
    }

    private void applyHistoryGesture(Handle view, JsonMap opts) {
        final Boolean enabled = opts.getBoolean("historyGestureEnabled");
        if (null == enabled) {
            return;
        }
        view.setHistoryGestureEnabled(enabled);
    }

    /**
     * 显示 web 页面垂直方向上的滚动条
     */
    private void applyVScrollBar(Handle view, JsonMap opts) {
        final Boolean rst = opts.getBoolean("vScrollBarEnabled");
        if (null == rst) {
            return;
        }
        view.setVScrollBarEnabled(rst);
    }

    private void applyBounces(Handle view, JsonMap opts) {
        final Boolean rst = opts.getBoolean("bounces");
        if (null == rst) {
            return;
        }
        view.setBounces(rst);
    }

    /**
     * An empty customRefreshHeader value is skipped. applyOverScrollMode uses the same rule and
     * forwards the raw string.
     */
    private void applyCustomRefreshHeader(Handle view, JsonMap opts) {
        String value = opts.getString("customRefreshHeader");
        if (StringUtils.isEmpty(value)) {
            return;
        }
        view.setCustomRefreshHeader(value);
    }

    private void applyOverScrollMode(Handle view, JsonMap opts) {
        String value = opts.getString("overScrollMode");
        if (StringUtils.isEmpty(value)) {
            return;
        }
        view.setOverScrollMode(value);
    }

    /**
     * 设置加载进度条的相关属性
     */
    private void applyProgress(Handle view, JsonMap opts) {
        // Only a null map is skipped here, so an empty progress map is still forwarded, unlike
        // headers and pageParam.
        final JsonMap map = opts.getJsonMap("progress");
        if (null == map) {
            return;
        }
        view.setProgress(map);
    }

    private void applyHScrollBar(Handle view, JsonMap opts) {
        final Boolean enabled = opts.getBoolean("hScrollBarEnabled");
        if (null == enabled) {
            return;
        }
        view.setHScrollBarEnabled(enabled);
    }

    /**
     * 设置是否支持双指缩放功能
     */
    private void applyScaleEnabled(Handle view, JsonMap opts) {
        final Boolean enabled = opts.getBoolean("scaleEnabled");
        if (null == enabled) {
            return;
        }
        view.setScaleEnabled(enabled);
    }

    /**
     * reload is applied as a flag through setReload, and an absent value means no call.
     */
    private void applyReload(Handle view, JsonMap opts) {
        final Boolean enabled = opts.getBoolean("reload");
        if (null == enabled) {
            return;
        }
        view.setReload(enabled);
    }

    private void applyAllowEdit(Handle view, JsonMap opts) {
        final Boolean enabled = opts.getBoolean("allowEdit");
        if (null == enabled) {
            return;
        }
        view.setAllowEdit(enabled);
    }
}
