package com.uzmap.pkg.base.device;

import android.app.Activity;

import com.uzmap.pkg.device.StatusBarHelper;
import com.uzmap.pkg.uzcore.DensityUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The insets of the screen that pages keep clear, in dp: the status bar on top.
 */
public final class SafeAreaHelper {

    /**
     * Only the top inset is measured. The sides and bottom are always 0.
     */
    public static JSONObject getSafeArea(Activity activity) throws JSONException {
        JSONObject area = new JSONObject();
        // Pixels to dp, rounded: a 72 px status bar at density 3 gives 24.
        area.put("top", DensityUtil.toDp(StatusBarHelper.getStatusBarHeight(activity)));
        area.put("left", 0);
        area.put("right", 0);
        area.put("bottom", 0);
        return area;
    }
}
