/*
 * Collects device, screen and app facts into one JSON object on every call, then answers it
 * through the callback for getSystemInfo or returns it for getSystemInfoSync. An exception while
 * collecting is printed, and the fields gathered before it are still answered. Pixel sizes are
 * converted to dp through DensityUtil.
 */
package com.uzmap.pkg.uzcore.uzmodule.handler;

import android.content.Context;
import android.os.Build;

import com.uzmap.pkg.base.device.SafeAreaHelper;
import com.uzmap.pkg.device.StatusBarHelper;
import com.uzmap.pkg.uzcore.DensityUtil;
import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.api.ApiParams;
import com.uzmap.pkg.uzcore.uzmodule.bridge.ApiResult;

import java.util.Locale;

import org.json.JSONObject;

public class SystemInfoHandler extends ApiHandler {

    public SystemInfoHandler(UZModule module) {
        super(module);
    }

    @Override
    public ApiResult handle(String apiName, final ApiParams params) {
        final JSONObject result = new JSONObject();
        try {
            result.put("brand", Build.BRAND);
            result.put("model", Build.MODEL);
            result.put("pixelRatio", DensityUtil.pixelRatio);
            // Pixel sizes become dp, so the numbers depend on the density that DensityUtil holds.
            int screenWidth = DensityUtil.toDp(DensityUtil.getInstance().screenWidth);
            int screenHeight = DensityUtil.toDp(DensityUtil.getInstance().screenHeight);

            result.put("screenWidth", screenWidth);
            result.put("screenHeight", screenHeight);

            // The window size is reported as the full screen size; no separate window measurement
            // is made.
            result.put("windowWidth", screenWidth);
            result.put("windowHeight", screenHeight);

            int statusH = StatusBarHelper.getStatusBarHeight((Context) null);
            // The status bar height goes through the same pixel-to-dp conversion.
            result.put("statusBarHeight", DensityUtil.toDp(statusH));
            // Locale text such as en_US, the language and country joined by an underscore.
            result.put("language", Locale.getDefault().toString());
            result.put("version", DensityUtil.getInstance().getVersion());
            result.put("system", "android " + Build.VERSION.RELEASE);
            result.put("platform", "android");
            result.put("SDKVersion", UZCoreUtil.getUzVersion());
            // The safe area is read from the module's current activity.
            result.put("safeArea", SafeAreaHelper.getSafeArea(module.activity()));
            result.put("enableDebug", module.getWidgetInfo().debug);
            result.put("deviceOrientation", DensityUtil.isLandscape() ? "landscape" : "portrait");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any other name falls through to null with no callback, even though the data was
        // gathered.
        switch (apiName) {
            case "getSystemInfo":
                params.success(result);
                break;
            case "getSystemInfoSync":
                return new ApiResult(result);
        }
        return null;
    }

    @Override
    public boolean supports(String apiName) {
        switch (apiName) {
            case "getSystemInfo":
            case "getSystemInfoSync":
                return true;
        }
        return false;
    }
}
