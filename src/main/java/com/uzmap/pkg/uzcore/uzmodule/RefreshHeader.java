package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;
import android.view.View;

/**
 * The header a pulled page shows above its content. States: 0 pulled less than the threshold,
 * 1 pulled past it (release to refresh).
 */
public interface RefreshHeader {

    /**
     * DefaultRefreshHeader needs this called first, since its other methods use the view made
     * here.
     */
    View onCreateView(Context context);

    /** How far the page is pulled before it refreshes, in px; 0 or less for the default. */
    int getRefreshingThreshold(Context context);

    /** The header's height in px; 0 or less for the default. */
    int getViewHeight(Context context);

    void onSetVisibility(int visibility);

    void onSetRefreshInfo(UZModuleContext moduleContext);

    void onScrollY(int scrollY);

    /**
     * state is 0 or 1 as above; DefaultRefreshHeader treats every value but 1 as 0.
     */
    void onStateChange(int state);

    void onRefresh();

    void onRelease();

    void onForceRefresh();
}
