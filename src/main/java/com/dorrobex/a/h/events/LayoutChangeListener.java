/*
 * Sends a "resize" script event when a view's layout bounds change. The event is not sent at once.
 * Instead a one-shot pre-draw listener is added, and just before the next draw it removes itself
 * and sends left, top, width and height in dp to the view's component object, if there is one.
 */
package com.dorrobex.a.h.events;

import android.view.View;
import android.view.ViewTreeObserver;

import com.dorrobex.core.ModuleContext;
import com.dorrobex.script.ModuleObject;
import com.dorrobex.page.ScreenUtil;

public class LayoutChangeListener implements View.OnLayoutChangeListener {

    private final ModuleContext host;

    public LayoutChangeListener(ModuleContext host) {
        this.host = host;
    }

    @Override
    public void onLayoutChange(final View v, final int left, final int top, final int right, final int bottom, final int oldLeft, final int oldTop, final int oldRight, final int oldBottom) {
        // A layout that leaves all four edges unchanged sends nothing. A move without a size
        // change still sends resize.
        if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
            // 在下一次绘制前派发 resize
            v.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    ViewTreeObserver observer = v.getViewTreeObserver();
                    // On an observer that is no longer alive the removal is skipped, but the
                    // resize is still sent.
                    if (observer.isAlive()) {
                        observer.removeOnPreDrawListener(this);
                    }
                    dispatchResize(v, left, top, right, bottom);
                    // Returning true lets the pending draw go ahead.
                    return true;
                }
            });

        }
    }

    private void dispatchResize(View v, int left, int top, int right, int bottom) {
        ModuleObject scriptObj = host.getViewTree().getInfoByObject(v);
        if (scriptObj != null) {
            float l = ScreenUtil.pxToDp(left);
            float t = ScreenUtil.pxToDp(top);
            // Width and height come from the pixel edges before conversion. For example, left 100
            // and right 400 give 300 px, which is then converted to dp.
            float w = ScreenUtil.pxToDp(right - left);
            float h = ScreenUtil.pxToDp(bottom - top);
            EventDetail eventDetail = new EventDetail();
            eventDetail.putDetail("left", l);
            eventDetail.putDetail("top", t);
            eventDetail.putDetail("width", w);
            eventDetail.putDetail("height", h);
            scriptObj.callIfSubscribed("resize", eventDetail);
        }
    }
}
