/*
 * A web view variant that hands page loading, script evaluation and lifecycle events to a bridge
 * Referer created by ActivityReferer. The constructor installs a script handler, a console handler
 * and a config built from the page's bridge options. Through JsHandler the bridge asks for new
 * FrameGroupView and PageView instances and forwards named, indexed and method calls to the
 * attached JsBridge delegate; without a delegate those calls return null. ConsoleHandler turns
 * bridge log events into ConsoleMessage objects for the delegate. The methods that check bridge
 * for null become no-ops after destroy clears it.
 */
package com.uzmap.pkg.webview;

import android.content.Context;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;

import com.dorrobex.bridge.BridgeConfig;
import com.dorrobex.bridge.Referer;
import com.dorrobex.core.ActivityReferer;
import com.dorrobex.bridge.adapter.AbstractBridge;
import com.dorrobex.bridge.adapter.AbstractEventListener;
import com.dorrobex.bridge.adapter.ListenerEvent;
import com.dorrobex.bridge.adapter.Request;
import com.dorrobex.bridge.adapter.ResourceHandle;
import com.dorrobex.bridge.adapter.ValueResult;
import com.uzmap.pkg.debug.ConsoleLogger;
import com.uzmap.pkg.bridge.JsBridge;
import com.uzmap.pkg.ext.web.LoadParams;
import com.uzmap.pkg.uzcore.JsInterface;
import com.uzmap.pkg.uzcore.UrlHelper;
import com.uzmap.pkg.uzcore.view.PageHost;

/**
 * Web view whose content is driven by a script bridge that creates frames and frame groups.
 */
public class ScriptWebView extends BaseScriptWebView {

    private final PageHost pageContext;
    private JsBridge delegate;
    private Referer bridge;

    public ScriptWebView(int index, Context ctx, PageHost pageContext) {
        super(index, ctx, pageContext);
        this.pageContext = pageContext;
        // Must be created before the three add calls below, because each of them does nothing
        // while bridge is null.
        this.bridge = ActivityReferer.create(this);
        addJsHandler(new JsHandler());
        addConsoleHandler(new ConsoleHandler());
        BridgeConfig config = new BridgeConfig();
        config.setOptions(pageContext.getSettings().bridgeOptions);
        addConfig(config);
    }

    @Override
    public String getCurrentUrl() {
        return super.getCurrentUrl();
    }

    @Override
    public final View findViewByName(String name) {
        // Looks the node up by name in the bridge and casts the result to a View.
        return (View) bridge.findNode(name);
    }

    @Override
    public void evaluateScript(String url, ValueCallback<String> callback) {
        if (bridge != null) {
            bridge.evaluate(url);
        }
    }

    @Override
    public void load(String url, LoadParams callback) {
        // The LoadParams argument is not passed on; loading goes through loadScriptUrl.
        loadScriptUrl(url);
    }

    @Override
    public void load(String url, String script) {
    }

    /**
     * Opens the url in the bridge, then records its UrlHelper-normalized form as the current url.
     */
    public final void loadScriptUrl(String url) {
        bridge.open(url);
        setCurrentUrl(UrlHelper.normalize(url));
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        if (bridge != null) {
            // Maps the flag to View.VISIBLE or View.INVISIBLE for the bridge.
            bridge.onVisibilityChanged(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onPause() {
        if (bridge != null) {
            bridge.onPause();
        }
    }

    @Override
    public void onResume() {
        if (bridge != null) {
            bridge.onResume();
        }
    }

    @Override
    public void destroy() {
        if (bridge != null) {
            bridge.destroy();
            // Cleared after destroying the bridge so null-checking methods skip it; the base class
            // is destroyed afterwards.
            bridge = null;
        }
        super.destroy();
    }

    @Override
    public void attachDelegate(JsInterface delegate, String channelName) {
        // Only a JsBridge is kept; any other JsInterface leaves the current delegate unchanged.
        if (delegate instanceof JsBridge) {
            this.delegate = (JsBridge) delegate;
        }
    }

    @Override
    public void detachDelegate(String channelName) {
        // Clears the delegate whatever channel name is given.
        if (delegate != null) {
            delegate = null;
        }
    }

    @Override
    public boolean isScriptPage() {
        return true;
    }

    @Override
    public int getContentHeight() {
        return 0;
    }

    /**
     * Installs the handler on the bridge; this and the next two methods do nothing once bridge is
     * null.
     */
    public final void addJsHandler(AbstractBridge bridge) {
        if (this.bridge != null) {
            this.bridge.setBridge(bridge);
        }
    }

    public final void addConsoleHandler(AbstractEventListener listener) {
        if (this.bridge != null) {
            this.bridge.setEventListener(listener);
        }
    }

    public final void addConfig(BridgeConfig config) {
        if (this.bridge != null) {
            this.bridge.setHandler(config);
        }
    }

    private class ConsoleHandler extends AbstractEventListener {

        @Override
        public void onEvent(ListenerEvent event) {
            // Log events arriving while no delegate is attached are dropped.
            if (delegate != null) {
                String msg = event.getMessage();
                String url = event.getSourceId();
                int line = event.getLineNumber();
                int level = event.getLevel();
                delegate.onConsoleMessage(new ConsoleMessage(msg, url, line, toMessageLevel(level)));
            }
        }

        /**
         * The level conversion is done by ConsoleLogger.
         */
        private ConsoleMessage.MessageLevel toMessageLevel(int level) {
            return ConsoleLogger.toMessageLevel(level);
        }
    }

    private class JsHandler extends AbstractBridge {

        @Override
        public ValueResult createResult(Request attribute) {
            // Each request yields a new FrameGroupView sharing this view's context and page host.
            return new FrameGroupView(ScriptWebView.this.getContext(), pageContext);
        }

        @Override
        public ResourceHandle createHandle(Request attribute) {
            // Each request yields a new PageView sharing this view's context and page host.
            return new PageView(ScriptWebView.this.getContext(), pageContext);
        }

        @Override
        public Object getOption(String index, String name) {
            if (delegate != null) {
                return delegate.ES(index, name);
            }
            return null;
        }

        @Override
        public Object readNamed(String name) {
            if (delegate != null) {
                return delegate.require(name);
            }
            // Without a delegate, setOption is called with the name and an empty string, and null
            // is returned.
            setOption(name, "");
            return null;
        }

        @Override
        public Object invokeMethod(String name, String funcName, Request attribute) {
            if (delegate != null) {
                // The request is serialized to a JSON string before it is handed to the delegate.
                String data = attribute.toJsonString();
                return delegate.E(name, funcName, data);
            }
            return null;
        }

        @Override
        public Object getValueAt(int index, Request attribute) {
            if (delegate != null) {
                String name = attribute.toJsonString();
                return delegate.G(index, name);
            }
            return null;
        }

        @Override
        public Object readIndexed(int index) {
            if (delegate != null) {
                return delegate.A(index);
            }
            return null;
        }

        @Override
        public void setOption(String index, String data) {
        }

    }
}
