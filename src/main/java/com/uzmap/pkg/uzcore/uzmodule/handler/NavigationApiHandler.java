package com.uzmap.pkg.uzcore.uzmodule.handler;

import com.uzmap.pkg.uzcore.PageWindow;
import com.uzmap.pkg.uzcore.WindowHost;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzcore.uzmodule.api.ApiParams;
import com.uzmap.pkg.uzcore.uzmodule.bridge.ApiResult;
import com.uzmap.pkg.util.MainThreadHandler;

import org.json.JSONObject;

/**
 * Takes the navigation names away from any later handler and moves the page windows of the
 * calling page's WindowHost: navigateTo {url} opens a window on top, redirectTo {url} replaces
 * the top one, navigateBack {delta} closes delta windows (1 by default; an error when there is
 * nothing below), reLaunch {url} closes all and opens one, switchTab {name, url} shows the window
 * kept under the name (url by default). The windows move after the calling script has returned.
 */
public class NavigationApiHandler extends ApiHandler {


    public NavigationApiHandler(UZModule module) {
        super(module);
    }

    @Override
    public boolean supports(String apiName) {
        // Keep this list in step with the cases in handle, or a name that is claimed here is never
        // handled.
        switch (apiName) {
            case "navigateTo":
            case "navigateBack":
            case "redirectTo":
            case "reLaunch":
            case "switchTab":
                return true;
        }
        return false;
    }

    @Override
    public ApiResult handle(final String apiName, final ApiParams params) {
        MainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                navigate(apiName, (UZModuleContext) params);
            }
        });
        return null;
    }

    private void navigate(String apiName, UZModuleContext params) {
        WindowHost host = (WindowHost) ((PageWindow) module.webView()).getPageHost();
        String url = params.optString("url");
        switch (apiName){
            case "navigateTo":
                host.open(url, url);
                break;
            case "navigateBack":
                int count = Math.min(params.optInt("delta", 1), host.getWindowCount() - 1);
                if (count < 1) {
                    params.error(json("msg", "nothing to go back to"));
                    return;
                }
                host.close(count);
                break;
            case "switchTab":
                host.switchTo(params.optString("name", url), url);
                break;
            case "redirectTo":
                host.redirect(url);
                break;
            case "reLaunch":
                host.relaunch(url);
                break;
        }
        params.success(new JSONObject());
    }


}
