package com.uzmap.pkg.uzcore.widget;

import android.graphics.Bitmap;

import com.uzmap.pkg.uzcore.PageWindow;
import com.uzmap.pkg.uzcore.config.PageSettings;
import com.uzmap.pkg.uzcore.uzmodule.ModuleConfig;

/**
 * Adds page loading, icons, per-page progress and pager position to FrameWindow.
 */
public interface ExtendedFrameWindow extends FrameWindow{

    /**
     * getModule
     * @return
     */
    ModuleConfig getModule();

    /**
     * load page
     * @param page
     * @param url
     */
    void loadUrl(PageWindow page, String url);

    /**
     * @param page
     * @param url
     * @param reset
     */
    void loadUrlWithFlag(PageWindow page, String url, boolean reset);

    /**
     * load icon
     * @param page
     * @param url
     * @param icon
     * @param hide
     */
    void loadIcon(PageWindow page, String url, Bitmap icon, boolean hide);

    /**
     * get PageSettings
     * @return
     */
    PageSettings getSettings();

    /**
     * dispatch page event
     * @param context
     * @param index
     * @param count
     * @param src
     * @param event
     */
    void dispatchPageEvent(String context, int index, int count, String src, String event);

    /**
     * set progressFor a specified page
     * @param page
     * @param process
     */
    void setProgressFor(PageWindow page, int process);

    /**
     * Index
     * @return
     */
    int getIndex();

    /**
     * page count
     * @return
     */
    int getCount();
}
