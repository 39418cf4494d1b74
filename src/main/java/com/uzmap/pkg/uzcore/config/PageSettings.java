/*
 * Holds page-wide display values for one screen. Density, width and height come in through the
 * constructor. Scroll bars, bounces, frame type and the other public fields are set directly on
 * the instance. By default both scroll bars and bounces are on, the access policy is built from
 * "*", and the background is opaque white.
 */
package com.uzmap.pkg.uzcore.config;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.uzmap.pkg.uzcore.access.AccessPolicy;
import com.uzmap.pkg.uzkit.data.UZWidgetInfo;

/**
 * Page-wide settings of the page windows of one screen; a frame's own options override them.
 */
public class PageSettings {
    public boolean releaseMode;
    public float density;
    public boolean systemWebView;
    public boolean hScrollBarEnabled = true;
    public boolean vScrollBarEnabled = true;
    public String frameType;
    public boolean bounces = true;
    /** The edge effect colour of the native pages; null keeps the theme's. */
    public Integer bridgeOptions;
    private AccessPolicy accessPolicy = new AccessPolicy("*");
    /**
     * Final and created here, so every caller of getWidgetInfo shares and changes this same
     * object.
     */
    private final UZWidgetInfo widgetInfo = new UZWidgetInfo();
    private int width;
    private int height;
    private int background = 0xFFFFFFFF;
    private String sign;

    public PageSettings(float density, int width, int height) {
        this.density = density;
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Each call wraps the fixed colour in a new drawable.
     */
    public Drawable getBackground() {
        return new ColorDrawable(background);
    }

    public String getSign() {
        return sign;
    }

    public AccessPolicy getAccessPolicy() {
        return accessPolicy;
    }

    public void setAccessPolicy(AccessPolicy accessPolicy) {
        this.accessPolicy = accessPolicy;
    }

    public UZWidgetInfo getWidgetInfo() {
        return widgetInfo;
    }
}
