package com.uzmap.pkg.uzcore.widget;

import android.content.Intent;
import android.view.animation.Animation;

import com.uzmap.pkg.uzcore.PageFrame;
import com.uzmap.pkg.uzcore.PageWindow;
import com.uzmap.pkg.uzcore.WindowEventListener;
import com.uzmap.pkg.uzcore.uzmodule.ModuleConfig;
import com.uzmap.pkg.uzcore.uzmodule.param.EventParam;
import com.uzmap.pkg.uzcore.uzmodule.event.ModuleEvent;
import com.uzmap.pkg.uzcore.uzmodule.param.PageInfo;
import com.uzmap.pkg.uzcore.uzmodule.param.PageParam;
import com.uzmap.pkg.uzcore.uzmodule.param.WindowStyle;
import com.uzmap.pkg.uzkit.data.ResultData;

import java.util.List;

/**
 * Window contract used by modules and pages. Tags and indexes identify pages or children within
 * this window; handling of unknown tags or indexes is left to implementations.
 */
public interface FrameWindow {

    /**
     * set window start frame animation.
     *
     * @param obj .
     */
    void setAnimation(Animation obj);

    /**
     * @param intent
     */
    void startIntent(Intent intent);

    /**
     * set EventListener
     *
     * @param obj
     */
    void setEventListener(WindowEventListener obj);

    /**
     * set pageFrame to the window.
     *
     * @param obj
     */
    void setPageFrame(PageFrame obj);

    /**
     * add moduleEvent to window.
     *
     * @param obj
     */
    void addModule(ModuleEvent obj);

    /**
     * remove moduleEvent from window.
     *
     * @param obj
     * @return
     */
    boolean removeModule(ModuleEvent obj);

    /**
     * add page to window.
     *
     * @param obj
     */
    void addPage(PageParam obj);

    /**
     * set page info to the window.
     *
     * @param obj
     */
    void setPageInfo(PageInfo obj);

    /**
     * set style to the window.
     *
     * @param obj
     */
    void setStyle(WindowStyle obj);

    /**
     * set module config to the window.
     *
     * @param config
     */
    void setConfig(ModuleConfig config);

    void onActivityResume();

    /**
     * @param tag
     */
    void setTag(Object tag);

    /**
     * @param tag
     * @param obj
     * @param requestCode
     */
    void startActivityForResult(String tag, Intent obj, int requestCode);

    /**
     * on window result
     *
     * @param success
     * @param obj
     */
    void onResult(boolean success, ResultData obj);

    /**
     * @param enabled
     * @param name
     */
    void updateState(boolean enabled, String name);

    /**
     * addEvent
     *
     * @param arr
     */
    void addEvents(EventParam... arr);

    /**
     * @param tag
     * @param obj
     * @return
     */
    boolean attachWebView(String tag, PageWindow obj);

    /**
     * get window title.
     *
     * @return
     */
    String getTitle();

    /**
     * set url.
     *
     * @param tag
     */
    void setUrl(String tag);

    /**
     * @param tag
     * @param obj
     * @return
     */
    boolean detachWebView(String tag, PageWindow obj);

    /**
     * Scrolls this window's pager to the given page index.
     */
    void scrollToPage(int index);

    /**
     * bring the window on to top.
     */
    void bringToFront();

    /**
     * window has page.
     *
     * @param index
     * @return
     */
    boolean hasPage(int index);

    /**
     * close window.
     */
    void close();

    /**
     * @param tag
     * @return
     */
    FrameWindow findChild(String tag);

    /**
     * has index
     *
     * @param index
     * @return
     */
    boolean hasIndex(int index);

    /**
     * set the window hidden.
     *
     * @param flag
     */
    void setHidden(boolean flag);

    /**
     * set the window scrollable.
     *
     * @param flag
     */
    void setScrollable(boolean flag);

    /**
     * get page url.
     *
     * @return
     */
    String getPageUrl();

    /**
     * Get the web frame of this window.
     *
     * @return
     */
    PageFrame getWebFrame();

    void refresh();

    /**
     * set background color
     *
     * @param color
     */
    void setBackgroundColor(int color);

    /**
     * clear history.
     */
    void clearHistory();

    /**
     * item selected
     *
     * @param index
     * @return
     */
    boolean isItemSelected(int index);

    /**
     * pause.
     */
    void pause();

    /**
     * item enabled.
     *
     * @param index
     * @return
     */
    boolean isItemEnabled(int index);

    /**
     * resume.
     */
    void resume();

    void stop();

    /**
     * can go back.
     *
     * @return
     */
    boolean canGoBack();

    /**
     * can go forward
     *
     * @return
     */
    boolean canGoForward();

    /**
     * go back.
     */
    void goBack();

    /**
     * get the progress.
     *
     * @return
     */
    int getProgress();

    /**
     * is locked.
     *
     * @return
     */
    boolean isLocked();

    /**
     * clear cache
     */
    void clearCache();

    /**
     * @return
     */
    String getId();

    /**
     * onDestroy
     */
    void onDestroy();

    /**
     * getParentPage
     *
     * @return
     */
    FrameWindow getParentPage();

    /**
     * is visible.
     *
     * @return
     */
    boolean isVisible();

    /**
     * set page visible or not.
     *
     * @param index
     * @param flag
     */
    void setPageVisible(int index, boolean flag);

    /**
     * startAnimation
     *
     * @param anim
     */
    void startAnimation(Animation anim);

    /**
     * get children frame window.
     *
     * @return
     */
    List<ChildWindow> getChildren();
}
