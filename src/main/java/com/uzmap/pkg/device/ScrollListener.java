/*
 * Turns keyboard height changes into callbacks. A positive height calls onScroll with the height
 * converted to dp, and zero or less calls onScrollStop. Each callback fires only while its flag is
 * set, and both flags start off.
 */
package com.uzmap.pkg.device;

import android.view.View;

import com.evdavex.keyboard.StatusBarUtils;
import com.uzmap.pkg.uzcore.DensityUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Told when the soft keyboard opens (onScroll, with its height in dp) or closes (onScrollStop),
 * each while enabled.
 */
public abstract class ScrollListener implements StatusBarUtils.OnKeyboardListener {
    private boolean scrollEnabled;
    private boolean scrollStopEnabled;

    public abstract void onScroll(JSONObject data);

    public abstract void onScrollStop();

    public void setScrollEnabled(boolean enabled) {
        this.scrollEnabled = enabled;
    }

    public void setScrollStopEnabled(boolean enabled) {
        this.scrollStopEnabled = enabled;
    }

    @Override
    public void onKeyboardChanged(View view, int height) {
        // A disabled callback just drops the event: a positive height with scrolling disabled does
        // not fall through to onScrollStop.
        if (height > 0 && scrollEnabled) {
            JSONObject data = new JSONObject();
            try {
                data.put("height", DensityUtil.toDp(height));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            onScroll(data);
        } else if (height <= 0 && scrollStopEnabled) {
            onScrollStop();
        }
    }
}
