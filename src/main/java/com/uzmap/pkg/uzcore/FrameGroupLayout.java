package com.uzmap.pkg.uzcore;

import android.content.Context;

import com.uzmap.pkg.uzcore.uzmodule.attrs.FrameAttrs;
import com.uzmap.pkg.uzcore.uzmodule.attrs.FrameGroupAttrs;
import com.uzmap.pkg.uzcore.uzmodule.param.PageParam;
import com.uzmap.pkg.uzcore.view.PageContainer;
import com.uzmap.pkg.uzcore.view.PageHost;
import com.uzmap.pkg.uzcore.widget.BasePageView;
import com.uzmap.pkg.uzcore.widget.PagerView;

/**
 * A frame group: a pager whose pages are frames, each a page window in its container.
 */
public class FrameGroupLayout extends PagerView {
    private final PageHost host;
    private FrameGroupAttrs attrs;

    public FrameGroupLayout(Context context, PageHost host) {
        super(context);
        this.host = host;
    }

    /** Whether a page script, rather than the user, drives the group. */
    protected boolean isScriptDriven() {
        return false;
    }

    protected final void setGroupName(String name) {
        // super.setName is called, so any override of setName in a subclass is bypassed.
        super.setName(name);
    }

    protected void applyLayout(FrameGroupAttrs attrs) {
        this.attrs = attrs;
    }

    /** Loads the frames given before the group was shown, unless they are loaded already. */
    protected void setup() {
        // applyLayout must run first, since attrs is read here. A group that already has pages
        // keeps them.
        if (getPageCount() == 0 && !attrs.pages.isEmpty()) {
            loadPageData(attrs);
        }
    }

    @Override
    public BasePageView createPage(PageParam data) {
        FrameAttrs frame = (FrameAttrs) data;
        PageWindow window = ViewFactory.createPageWindow(getContext(), host, 2, frame.name,
                frame.useSystemWebView(host.getSettings().systemWebView));
        // The address is only stored here; the window is not told to load it.
        window.setPendingUrl(frame.url);
        PageContainer page = ViewFactory.createContainer(getContext(), window, frame.getFrameType(host.getSettings().frameType));
        // When the frame gives no bounces value, the host's setting applies.
        page.setRefreshEnabled(frame.isNull("bounces") ? host.getSettings().bounces : frame.bounces);
        page.setWindowHost(getWindowHost());
        return page;
    }

    @Override
    public void animatePage(int fromIndex, int toIndex, long duration) {
        // No animation runs. The target page is marked done at once, whatever the duration.
        getPage(toIndex).setAnimationDone(true);
    }
}
