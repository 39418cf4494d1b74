package com.taltanex.yijiatong;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import com.uzmap.pkg.ext.web.LoadParams;
import com.uzmap.pkg.uzcore.ContextRegistry;
import com.uzmap.pkg.uzcore.PageWindow;
import com.uzmap.pkg.uzcore.ViewFactory;
import com.uzmap.pkg.uzcore.WindowHost;

/**
 * The launcher: opens a page in a page window and passes the activity's lifecycle and keys on to
 * the window on top. The page is the launch Intent's data when there is one, else the start page
 * in assets. Its console goes to the Android log under the tag "page".
 */
public class MainActivity extends Activity {
    static final String START_PAGE = "widget/index.js";

    private WindowHost host;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri data = getIntent().getData();
        String url = data != null ? data.toString() : START_PAGE;
        host = new WindowHost(this, "root", url);
        PageWindow page = ViewFactory.createPageWindow(this, host, 0, "root", false);
        setContentView(host.push(ViewFactory.createContainer(this, page, null)));
        page.load(url, (LoadParams) null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        host.getTopWindow().onVisibilityChanged(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        host.getTopWindow().onResume();
    }

    @Override
    protected void onPause() {
        host.getTopWindow().onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        host.getTopWindow().onVisibilityChanged(false);
        super.onStop();
    }

    /** Back, menu and volume keys go to the page first: a page that listens for one takes it. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (host.getTopWindow().handleKeyEvent(keyCode)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** The user acted: the page timeout counts again from now. */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        ContextRegistry.from(this).restartTimeout();
    }

    @Override
    protected void onDestroy() {
        host.destroy();
        super.onDestroy();
    }
}
