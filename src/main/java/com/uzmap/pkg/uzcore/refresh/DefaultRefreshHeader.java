/*
 * Supplies a pull-to-refresh header that is a single TextView whose text follows the refresh
 * state. onCreateView must run before any other callback, since every later method writes to the
 * view it builds. onSetRefreshInfo replaces the stored texts and colours, and onStateChange,
 * onRefresh, onRelease and onForceRefresh then pick which of the three texts shows.
 */
package com.uzmap.pkg.uzcore.refresh;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.uzmap.pkg.uzcore.NameResolver;
import com.uzmap.pkg.uzcore.uzmodule.RefreshHeader;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

/**
 * The refresh header pages get unless they name another: a line of text at its bottom edge that
 * says what releasing the page does. The texts and colours come from the page's call
 * (textDown, textUp, textLoading, textColor, bgColor).
 */
public class DefaultRefreshHeader implements RefreshHeader {
    private TextView view;
    private String textDown = "Pull to refresh";
    private String textUp = "Release to refresh";
    private String textLoading = "Loading...";

    /** The header class of that name, or null when there is none. */
    public static RefreshHeader create(String name) {
        try {
            // The name is turned into a class name and instantiated through its no-argument
            // constructor; any failure, such as an unknown class, a missing constructor or a class
            // that is not a RefreshHeader, yields null.
            return (RefreshHeader) Class.forName(NameResolver.toClassName(name)).newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public View onCreateView(Context context) {
        view = new TextView(context);
        view.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        view.setPadding(0, 0, 0, 20);
        view.setTextColor(Color.GRAY);
        view.setText(textDown);
        return view;
    }

    @Override
    public int getRefreshingThreshold(Context context) {
        return 0;
    }

    @Override
    public int getViewHeight(Context context) {
        return 0;
    }

    @Override
    public void onSetVisibility(int visibility) {
        view.setVisibility(visibility);
    }

    @Override
    public void onSetRefreshInfo(UZModuleContext moduleContext) {
        // Each text keeps its current value when the call omits the key, so repeated calls change
        // only what they name.
        textDown = moduleContext.optString("textDown", textDown);
        textUp = moduleContext.optString("textUp", textUp);
        textLoading = moduleContext.optString("textLoading", textLoading);
        if (!moduleContext.isNull("textColor")) {
            try {
                view.setTextColor(Color.parseColor(moduleContext.optString("textColor")));
            } catch (RuntimeException e) {
                // keep the current text colour when the value cannot be parsed
            }
        }
        if (!moduleContext.isNull("bgColor")) {
            try {
                view.setBackgroundColor(Color.parseColor(moduleContext.optString("bgColor")));
            } catch (RuntimeException e) {
                // keep the current background when the value cannot be parsed
            }
        }
        // Resets the visible text, since textDown may just have changed.
        view.setText(textDown);
    }

    @Override
    public void onScrollY(int scrollY) {
    }

    @Override
    public void onStateChange(int state) {
        // State 1 shows the release text; every other state shows the pull text.
        view.setText(state == 1 ? textUp : textDown);
    }

    @Override
    public void onRefresh() {
        view.setText(textLoading);
    }

    @Override
    public void onRelease() {
        view.setText(textDown);
    }

    @Override
    public void onForceRefresh() {
        view.setText(textLoading);
    }
}
