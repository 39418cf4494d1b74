package com.taltanex.yijiatong;

import android.app.Application;

import com.evdavex.AppContext;
import com.uzmap.pkg.webview.SdkInitializer;

/**
 * Starts the engine for the whole process before any page opens.
 */
public class YiJiaTongApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // AppContext is set before the SDK, so helpers reading AppContext.getContext() during SDK
        // setup find the application.
        AppContext.initialize(this);
        SdkInitializer.init(this);
    }
}
