package com.taltanex.yijiatong;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.dorrobex.bridge.adapter.AbstractEventListener;
import com.dorrobex.bridge.adapter.ListenerEvent;
import com.dorrobex.core.ActivityReferer;

/**
 * The launcher: opens a page in the native UI engine and passes the activity's lifecycle on to
 * it. The page is the launch Intent's data when there is one, else the start page in assets.
 */
public class MainActivity extends Activity {
    static final String START_PAGE = "widget/index.js";
    private static final String TAG = "page";

    private ActivityReferer page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        setContentView(container);
        page = ActivityReferer.create(container);
        page.setEventListener(new AbstractEventListener() {
            @Override
            public void onEvent(ListenerEvent event) {
                Log.println(event.getLevel(), TAG, event.getSourceId() + ":" + event.getLineNumber() + " " + event.getMessage());
            }
        });
        Uri data = getIntent().getData();
        page.open(data != null ? data.toString() : START_PAGE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        page.onVisibilityChanged(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        page.onResume();
    }

    @Override
    protected void onPause() {
        page.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        page.onVisibilityChanged(View.INVISIBLE);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        page.destroy();
        super.onDestroy();
    }
}
