/*
 * Supplies pager pages by asking the subclass for a view through getPageView, attaching it to the
 * container in instantiateItem and detaching it in destroyItem. While looping is off, getCount
 * equals getPageCount and positions pass through getRealPosition unchanged.
 */
package com.dorrobex.looppager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class IndicatorAdapter extends PagerAdapter {

    private boolean looping;
    /**
     * Factor getCount applies when looping, so 4 pages would report 200 positions.
     */
    private int loopMultiplier = 50;
    private final SparseArrayPool pageSetHelper = new SparseArrayPool();

    public abstract int getPageCount();

    public abstract View getPageView(ViewGroup parent, View recycleView, int position);

    public IndicatorAdapter() {
        pageSetHelper.setObjectTypeCount(getSetCount());
    }

    public final int getRealPosition(int position) {

        int count = getPageCount();
        // Guards the modulo below against division by zero.
        if (count == 0)
            return 0;

        if (!isLooping())
            return position;

        // Wraps a virtual position onto a real page: position 9 with 4 pages gives 1.
        return position % count;
    }

    private boolean isLooping() {
        return looping;
    }

    public final void setLooping(boolean b) {
        // The flag is ignored; looping stays off.
    }

    @Override
    public final Object instantiateItem(ViewGroup parent, int position) {
        int set = getRealPosition(position);
        View view = getPageView(parent, null, set);
        // A view that already has a parent is returned without being added a second time.
        if (view != null && view.getParent() == null) {
            parent.addView(view);
        }
        return view;
    }

    @Override
    public final void destroyItem(ViewGroup parent, int position, Object object) {
        View view = (View) object;
        parent.removeView(view);
    }

    @Override
    public final int getCount() {
        int count = getPageCount();
        // Zero or one page is never multiplied.
        if (count <= 1)
            return count;

        if (isLooping())
            count *= loopMultiplier;

        return count;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager recreate every page on each data change.
        return POSITION_NONE;
    }

    public int getSetCount() {
        return 1;
    }

    @Override
    public final void notifyDataSetChanged() {
        // Pooled objects are recycled before the pager rebuilds its pages.
        pageSetHelper.recycleObjects();
        super.notifyDataSetChanged();
    }

}
