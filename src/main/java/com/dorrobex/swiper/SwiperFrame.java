/*
 * Wraps a SwiperView pager that fills this FrameLayout and forwards the swiper's settings and item
 * operations to it. Child SwiperItemViews are not laid out in the frame. A reusable one is kept as
 * a template whose copies getItemView returns. Any other is given this frame as owner and added to
 * the pager, the first one also becoming the template if none is set. An IndicatorView is created
 * the first time indicators are shown and bound to the pager. Width is always forced to match the
 * parent.
 */
package com.dorrobex.swiper;

import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dorrobex.core.ModuleContext;
import com.dorrobex.list.cell.ListItemClickListener;
import com.dorrobex.looppager.IndicatorView;
import com.dorrobex.page.ScreenUtil;

import java.util.List;

public class SwiperFrame extends FrameLayout {

    private SwiperView pager;
    private SwiperItemView item;
    private IndicatorView indicator;
    private boolean indicatorShown;
    /**
     * Supplies the Android context and the page's over-scroll mode.
     */
    final ModuleContext app;

    public SwiperFrame(ModuleContext app) {
        super(app.getContext());
        this.app = app;

        init();
    }

    private void init() {
        pager = new SwiperView(getContext());

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        pager.setLayoutParams(params);
        pager.setOffscreenPageLimit(4);

        setOverScrollPolicy(app.getOverScrollMode());

        addView(pager);

        // The adapter receives this frame so it can reach the item template through hasItem and
        // getItemView.
        pager.setAdapterInstance(new SwiperTemplateAdapter(app, this));
    }

    public final void setAutoplay(boolean autoplay) {
        pager.setAutoPlay(autoplay);
    }

    public final void setCircular(boolean loop) {
        pager.setLooping(loop);
    }

    public final void setInterval(int millis) {
        pager.setAutoPlayInterval(millis);
    }

    protected boolean hasItem() {
        return item != null;
    }

    protected View getItemView() {
        // Each call returns a new copy of the template, or null when none is set.
        return item != null ? item.copy() : null;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Every ViewGroup addView overload ends in this three-argument form, so item views go to
        // the pager however they are added.
        if (child instanceof SwiperItemView) {
            SwiperItemView item = (SwiperItemView) child;
            if (item.isReusable()) {
                this.item = item;
            } else {
                if (this.item == null) {
                    this.item = item;
                }
                item.setOwner(this);
                pager.addItemView(item);
            }
        } else {
            super.addView(child, index, params);
        }
    }

    public final void setVertical(boolean b) {
        pager.setSwipeLocked(b);
        // vertical paging turns over-scroll off; horizontal paging takes the page's mode again
        if (!b) {
            setOverScrollPolicy(app.getOverScrollMode());
        }
    }

    public final void setIndicatorVisible(boolean b) {
        // Calling again with the same value returns at once.
        if (b == indicatorShown)
            return;

        indicatorShown = b;

        if (b && indicator == null) {
            indicator = new IndicatorView(getContext());
            // Radius is 5 dp in pixels; fill 0x4d000000 is black at alpha 77 of 255, and the
            // selected dot is opaque black.
            int scaledPx3 = ScreenUtil.dpToPxRounded(5);
            indicator.setFillColor(0x4d000000);
            indicator.setSelectedColor(0xff000000);
            indicator.setRadius(scaledPx3);

            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM;
            // Full width, so the indicator's centering puts the dots in the middle, 15 dp above
            // the bottom edge.
            params.bottomMargin = ScreenUtil.dpToPxRounded(15);

            indicator.setLayoutParams(params);
            // Not a SwiperItemView, so the override passes it to the frame itself and it draws
            // over the pager.
            addView(indicator);

            indicator.setPager(pager);
        }
    }

    public final void setIndicatorActiveColor(int color) {
        // Ignored until the indicator has been created.
        if (indicator != null) {
            indicator.setSelectedColor(color);
        }
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        if (params != null) {
            // Only the width is forced; the caller's height is kept.
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        super.setLayoutParams(params);
    }

    public void setCurrentItem(int index) {
        // Always scrolls smoothly to the new index.
        setCurrentItemSmooth(index, true);
    }

    public int getCurrentItem() {
        return pager.getCurrentItem();
    }

    public void removeItems(int location, int numberOfItems) {
        pager.removeItemRange(location, numberOfItems);
    }

    public void insertItems(int location, List dataList) {
        pager.insertItemList(location, dataList);
    }

    @Override
    public String toString() {
        return "[swiper]";
    }

    public void setCurrentItemSmooth(int index, boolean smoothScroll) {
        pager.setCurrentItemWithIndex(index, smoothScroll);
    }

    public void addPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pager.addOnPageChangeListener(listener);
    }

    public void addItem(View view) {
        pager.removeItemView(view);
    }

    public void setAdapter(ListItemClickListener listener) {
        pager.setItemListener(listener);
    }

    public void loadItems(List dataList) {
        pager.setItemList(dataList);
    }

    public void stopAutoplay() {
        pager.stopAutoPlay();
    }

    public void setOverScrollPolicy(int policy) {
        pager.setOverScrollMode(policy);
    }

    public void setOffscreenPageLimit(int offscreenPageLimit) {
        pager.setOffscreenPageLimit(offscreenPageLimit);
    }

}
