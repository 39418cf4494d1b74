/*
 * Pager adapter for the swiper. It keeps a data list and a parallel list of holders, one view per
 * page, which ViewPager reads through getPageCount and getPageView. setItems, insertItems and
 * removeItems edit the data and rebuild every holder, while addView and removeView edit the
 * holders directly. After each change refresh notifies the pager and keeps the page in range. A
 * nested page listener turns page changes into a script "change" event, and item clicks go to the
 * registered ListItemClickListener.
 */
package com.dorrobex.swiper;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.core.ModuleContext;
import com.dorrobex.a.h.events.EventDetail;
import com.dorrobex.list.cell.ListItemClickListener;
import com.dorrobex.looppager.IndicatorAdapter;
import com.dorrobex.script.ModuleObject;

import java.util.ArrayList;
import java.util.List;

class SwiperAdapter extends IndicatorAdapter {
    protected final ModuleContext context;
    private final SwiperFrame pool;
    private ModuleObject module;
    private List items;
    private List<SwiperHolder> holders = new ArrayList<SwiperHolder>();
    private ListItemClickListener listener;
    /**
     * The page index set in code. A selection equal to it raises no change event.
     */
    private int currentPosition;
    private final PageChangeListener pageChangeListener = new PageChangeListener();

    public SwiperAdapter(ModuleContext context, SwiperFrame view) {
        this.context = context;
        pool = view;
        pool.addPageChangeListener(pageChangeListener);
    }

    private void bindItemView(final SwiperItemView child, final int position) {
        child.bind(position, getItem(position));
        // The listener is set on every bind, so it reports the position of the latest bind.
        child.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dispatchItemClick(view, null, position);
            }
        });
    }

    /**
     * Builds a new list and swaps it in at the end, so every holder and its view is replaced, even
     * for items that did not change.
     */
    private void rebuildHolders(int listSize) {
        List<SwiperHolder> holders = new ArrayList<SwiperHolder>();
        for (int i = 0; i < listSize; i++) {
            holders.add(createHolder(i));
        }
        this.holders = holders;
    }

    private void refresh() {
        notifyDataSetChanged();
        // Keeps the page, or the last one when fewer pages remain.
        int currentPosition = currentIndexOffset();
        pool.setCurrentItem(currentPosition);
    }

    // the current page, at most the last one
    private int currentIndexOffset() {
        final int position = pool.getCurrentItem();
        // Uses holder count, so it is -1 when no page is left.
        return Math.min(position, getPageCount() - 1);
    }

    @Override
    public int getPageCount() {
        return getHolders().size();
    }

    @Override
    public View getPageView(ViewGroup container, View item, int position) {
        // A null item means no view is being reused, so the holder's own view is taken. Either way
        // the view is rebound to this position's data.
        if (item == null) {
            item = getHolder(position).view;
        }
        bindItemView((SwiperItemView) item, position);
        return item;
    }

    protected View findViewByName(String name) {
        return context.getViewTree().getObjectAs(name, View.class);
    }

    /**
     * Custom views are made non-focusable and given ViewPager layout params. Without one, a fresh
     * SwiperItemView is made and its holder records position 0.
     */
    protected SwiperHolder createHolder(int position, View customView, String name) {
        if (customView != null) {
            customView.setFocusable(false);
            customView.setLayoutParams(new ViewPager.LayoutParams());
            return new SwiperHolder(position, customView, name);
        }
        return new SwiperHolder(0, new SwiperItemView(context), name);
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public void removeItems(int position, int length) {
        // A position at or past getCount() changes nothing, and a length of zero or less removes
        // only the item at position. If getCount() is 5, removeItems(3, 10) drops items 3 and 4.
        if (position < getCount()) {
            if (length > 0) {
                int end = position + length;
                // The range is clamped to end at count, and end is exclusive.
                if (end > getCount()) {
                    end = getCount();
                }
                // Only the elements inside the range are dropped.
                items.subList(position, end).clear();
            } else {
                items.remove(position);
            }
            // setItems rebuilds all holders from the edited list.
            setItems(items);
        }
    }

    public void insertItems(int position, List dataList) {
        if (dataList == null || dataList.size() == 0) {
            return;
        }
        if (items == null) {
            // The given list itself becomes the backing list, so later edits here change it too.
            items = dataList;
        } else if (position < 0 || position > items.size()) {
            // An index outside the list inserts nothing, as removeItems ignores one past the end.
            return;
        } else {
            // With 3 items, position 3 appends, and position 1 puts the new items before the old
            // second item.
            items.addAll(position, dataList);
        }
        setItems(items);
    }

    public final void removeView(View view) {
        SwiperHolder holder = findHolder(view);
        if (holder == null) {
            return;
        }
        int index = holders.indexOf(holder);
        holders.remove(index);
        // items is indexed by the holder's current index in the holder list.
        if (items != null && items.size() > index) {
            items.remove(index);
        }
        // Refreshes without a rebuild, so the remaining holders keep the positions they recorded.
        refresh();
    }

    protected void dispatchItemClick(View parent, View child, int position) {
        if (listener != null) {
            listener.onItemClick(parent, child, position);
        }
    }

    public void setOnItemClickListener(ListItemClickListener l) {
        listener = l;
    }

    public void addView(SwiperItemView child) {
        // The new holder records the old holder count as its position and goes last. items is left
        // unchanged.
        SwiperHolder holder = createHolder(holders.size(), child, null);
        holders.add(holder);
        refresh();
    }

    public void setItems(List items) {
        // A null list is ignored, and the current pages stay.
        if (items == null) {
            return;
        }
        this.items = items;
        rebuildHolders(items.size());
        refresh();
    }

    protected SwiperHolder getHolder(int index) {
        return getHolders().get(index);
    }

    protected SwiperHolder findHolder(View child) {
        for (SwiperHolder holder : holders) {
            if (holder.view == child) {
                return holder;
            }
        }
        return null;
    }

    public boolean hasClickListener() {
        return this.listener != null;
    }

    protected SwiperHolder createHolder(int position) {
        // Takes a view from the frame's getItemView. If that is null, a new SwiperItemView at
        // position 0 is made instead.
        SwiperItemView view = (SwiperItemView) pool.getItemView();
        return createHolder(position, view, null);
    }

    public List<SwiperHolder> getHolders() {
        return holders;
    }

    protected Object getItem(int position) {
        List data = items;
        // Returns null for an unset or empty list, so pages bound before data arrive get null
        // items.
        if (data == null || data.isEmpty()) {
            return null;
        }
        return data.get(position);
    }

    protected boolean isLooping() {
        return pool.hasItem();
    }

    protected ModuleObject getModule() {
        // Resolved on first use and cached. A null result is looked up again on the next call.
        if (module == null) {
            module = context.getViewTree().getInfoByObject(pool);
        }
        return module;
    }

    @Override
    public int getItemPosition(Object object) {
        // -2 is PagerAdapter.POSITION_NONE, so every page is dropped and rebuilt on
        // notifyDataSetChanged.
        return -2;
    }

    private class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        private int lastPosition;

        @Override
        public void onPageSelected(int position) {
            // Suppose setCurrentPosition(4) ran before the pager moved. Selecting 4 then raises
            // nothing, while a later swipe to 5 differs from both values and sends current 5.
            if (position != lastPosition && position != currentPosition) {
                ModuleObject module = getModule();
                if (module != null) {
                    EventDetail detail = new EventDetail();
                    detail.putDetail("current", position);
                    module.callFunction("change", detail);
                }
            }
            // Both fields follow the new page, so a repeat selection of the same page stays
            // silent.
            lastPosition = position;
            currentPosition = position;
        }
    }
}
