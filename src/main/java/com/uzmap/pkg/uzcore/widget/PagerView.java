/*
 * Keeps an ordered list of BasePageView pages built from a PagerParam and serves them to the
 * BaseViewPager through the inner PageAdapter, whose count and positions come straight from that
 * list. loadPageData clears old pages and creates one page per PageParam through the subclass's
 * createPage. It then selects the start page, or posts onPageChanged(0) when there is nothing to
 * scroll to. When preloadCount is non-zero (lazyLoad), a page fires its load event the first time
 * the adapter attaches it; otherwise it fires when the page is selected. onPageChanged passes the
 * previous and new index to animatePage and records currentPage, which a later loadPageData reuses
 * when data.index is 0.
 */
package com.uzmap.pkg.uzcore.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.evdavex.util.StringUtils;
import com.uzmap.pkg.ui.pager.BaseViewPager;
import com.uzmap.pkg.uzcore.PageWindow;
import com.uzmap.pkg.uzcore.WindowHost;
import com.uzmap.pkg.uzcore.external.DisplayConstants;
import com.uzmap.pkg.uzcore.uzmodule.param.PageParam;
import com.uzmap.pkg.uzcore.uzmodule.param.PagerParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class PagerView extends BaseViewPager {

    protected PagerParam pageData;

    /**
     * Backing list for the adapter; its indices match pageData.pages because loadPageData adds one
     * page per PageParam in the same order.
     */
    private final List<BasePageView> pages = new ArrayList<>();

    private String name;

    private PageAdapter adapter;

    private int currentPage;

    private WindowHost windowHost;

    /**
     * True when preloadCount is non-zero: load events then fire from instantiateItem. When false
     * they fire from onPageChanged, for pages whose isKeepFocus is false.
     */
    private boolean lazyLoad = true;

    /**
     * Installs a fresh adapter after clearing the list, so the pager drops the views it built for
     * the previous data set.
     */
    private void resetPages() {
        pages.clear();
        setAdapter(adapter = new PageAdapter());
        refreshAdapter();
    }

    private void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    public PagerView(Context context) {
        super(context);
        adapter = new PageAdapter();
        setAdapter(adapter);
    }

	/**
	 * Out-of-range ids are ignored: with 3 pages, id 3 or -1 returns at once. The pager scrolls
	 * only when the id differs from the current item, and forceLoad reloads only a page whose
	 * isKeepFocus is true.
	 */
	public final void selectPage(int id, boolean smooth, boolean forceLoad) {
		if (id >= pages.size() || id < 0) {
			return;
		}
        BasePageView page = pages.get(id);

        int currentItem = getCurrentItem();

        // Scroll to target page.
        if (id != currentItem) {
            setCurrentItem(id, smooth);
        }

        if (forceLoad && page.isKeepFocus()) {
            page.reload();
        }
    }

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return pager widget name
	 */
	public final String getName() {
		return name;
	}

	public final WindowHost getWindowHost() {
		return windowHost;
	}

	public final void setWindowHost(WindowHost host) {
		this.windowHost = host;
	}

	/**
	 * Get the page data of given position.
	 *
	 * @param position
	 * @return
	 */
	public final PageParam getPageItem(int position) {
		// Reads pageData, which is set by loadPageData and cleared to null by destroyPages.
		return pageData.pages.get(position);
	}

	public final BasePageView getPage(int position) {
		return pages.get(position);
	}

	public final void refreshPages() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * Get all pages whose animation is done.
	 *
	 * @return
	 */
	public List<BasePageView> getVisiblePages() {
		final List<BasePageView> views = new ArrayList<BasePageView>();
		for (BasePageView page : pages) {
			if (page.isAnimationDone()) {
				views.add(page);
			}
		}
		return views;
	}

	/**
	 * Get total loaded page counts.
	 *
	 * @return
	 */
	public final int getPageCount() {
		return pages.size();
	}

	/**
	 * Get web page of given frame name.
	 *
	 * @param id
	 * @return
	 */
	public final BasePageView findPage(final String id) {
		if (StringUtils.isEmpty(id)) {
			return null;
		}

		for (final BasePageView page : pages) {
			final PageWindow web = page.getWebView();
			// Matches against each page's web view frame name; the first matching page is
			// returned.
			if (id.equals(web.getFrameName())) {
				return page;
			}
		}

		return null;
	}

	/**
	 * Get frame names of all named pages.
	 *
	 * @return
	 */
	public final List<String> getNamedPages() {
		final List<String> names = new ArrayList<>();
		for (final BasePageView page : pages) {
			if (page.isKeepFocus()) {
				names.add(page.getWebView().getFrameName());
			}
		}
		return names;
	}

	/**
	 * Send an event to the web view of every page.
	 *
	 * @param seq
	 * @param ctx
	 * @param line
	 */
	public final void dispatchEvent(int seq, JSONObject ctx, String line) {
		for (final BasePageView page : pages) {
			final PageWindow web = page.getWebView();
			web.dispatchCallback(seq, ctx, line);
		}
	}

	public abstract void animatePage(final int fromIndex, final int toIndex, long duration);

	public abstract BasePageView createPage(PageParam data);

	/**
	 * Resume all pages.
	 */
	public void resumePages() {
		for (BasePageView page : pages) {
            page.getWebView().onResume();
		}
	}

	/**
	 * Pause all pages.
	 */
	public void pausePages() {
		for (BasePageView page : pages) {
            page.getWebView().onPause();
		}
	}

    public final void stopAllLoading() {
        for (BasePageView page : pages) {
            page.getWebView().stopLoading();
        }
    }

    /**
     * Each page is hidden, removed from this view and has its web view destroyed. The list is then
     * cleared and the adapter notified, so it reports a count of 0.
     */
    public final void destroyPages() {
		for (BasePageView page : pages) {
			page.setVisibility(View.GONE);
			this.removeView(page);
			page.getWebView().destroy();
		}
		this.pages.clear();
		refreshAdapter();
		this.pageData = null;
	}

	/**
	 * Bind load data for pager.
	 *
	 * @param data
	 */
	protected final void loadPageData(PagerParam data) {
		if (!pages.isEmpty()) {
			resetPages();
		}

		this.pageData = data;

		List<PageParam> dataList = pageData.pages;
        // A null or empty list leaves pages empty, while pageData stays set.
        if ((dataList != null ? dataList.size() : 0) == 0) {
            return;
        }

        int count = data.preloadCount;
		lazyLoad = count != 0;
		setOffscreenPageLimit(count);

		// Add all pages into pager.
		for (final PageParam page : dataList) {
			final BasePageView pageWindow = createPage(page);
			pages.add(pageWindow);
		}
		refreshAdapter();

        int targetPage;
        if (data.index != 0) {
            targetPage = data.index;
        } else {
            // Example: data.index 0 and currentPage 2 with 4 pages selects page 2. A target of 0,
            // or one not below the page count, makes no scroll, so handling for page 0 is posted
            // after 50 ms instead.
            targetPage = currentPage == 0 ? 0 : currentPage;
        }
		if (targetPage != 0 && targetPage < pages.size()) {
			selectPage(targetPage, false, false);
		} else {
			postDelayed(new Runnable() {
				@Override
				public void run() {
					onPageChanged(0);
				}
			}, 50);
		}
	}

	@Override
	protected final void onPageChanged(int position) {
		if (pages.isEmpty()) {
			return;
		}
		// 350 ms when transitions are enabled, otherwise 70 ms on SDK 16 or lower and 50 ms above.
		// A non-lazy page that fires its load event here raises the delay to 300 ms.
		long delay = isTransitionEnabled() ? 350 : DisplayConstants.SDK_VERSION <= 16 ? 70 : 50;

		// In non-lazy mode, a page not yet loaded fires its load event when
		// it is selected.
		if (!lazyLoad) {
            BasePageView page = pages.get(position);
            if (!page.isKeepFocus()) {
                PageParam pageData = getPageItem(position);
                page.fireEvent(pageData.name, pageData.extra);
                delay = 300;
            }
        }

		if (pageData != null) {
			animatePage(currentPage, position, delay);
		}

		// Updated only after animatePage, so animatePage receives the previous index as fromIndex.
		currentPage = position;
	}

	protected boolean isFixedPaging() {
		return false;
	}

	class PageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// A page no longer in the list yields POSITION_NONE, so after notifyDataSetChanged the
			// pager drops its view.
			final int position = pages.indexOf(object);

			// If the page is gone, return POSITION_NONE.
			return position == -1 ? POSITION_NONE : position;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			final BasePageView page = pages.get(position);
			// A page that is still attached (hidden by destroyItem) is shown again and not
			// re-added. Because of this, in lazy mode the load event fires only when the page is
			// first added to the container.
			if (page.getParent() != null) {
				if (View.INVISIBLE == page.getVisibility()) {
					page.setVisibility(View.VISIBLE);
				}
				return page;
			}
			container.addView(page);
			if (lazyLoad) {
				PageParam pageData = getPageItem(position);
				page.fireEvent(pageData.name, pageData.extra);
			}
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if (isFixedPaging()) {
				// In fixed paging mode, the view is removed from the container.
				final View v = (View) object;
				container.removeView(v);
				return;
			}

			// Outside fixed paging the view stays in the container, only made invisible, so
			// instantiateItem can reuse it.
			final BasePageView page = (BasePageView) object;
			if (page != null) {
				page.setVisibility(View.INVISIBLE);
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
