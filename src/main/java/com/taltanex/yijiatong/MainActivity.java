package com.taltanex.yijiatong;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

import com.uzmap.pkg.ext.web.LoadParams;
import com.uzmap.pkg.permission.PermissionDecisionListener;
import com.uzmap.pkg.permission.PermissionResultListener;
import com.uzmap.pkg.uzcore.ContextRegistry;
import com.uzmap.pkg.uzcore.PageWindow;
import com.uzmap.pkg.uzcore.ViewFactory;
import com.uzmap.pkg.uzcore.WindowHost;
import com.uzmap.pkg.uzcore.dialog.UpdateDialogController;
import com.uzmap.pkg.uzkit.update.ModuleManager;
import com.uzmap.pkg.uzkit.update.event.EventBus;

/**
 * The launcher: opens a page in a page window and passes the activity's lifecycle and keys on to
 * the window on top. The page is the launch Intent's data when there is one, else the start page
 * in assets. Its console goes to the Android log under the tag "page". Permission requests made
 * through PermissionRequester answer here: the rationale dialog's choice and the system's result
 * come back as granted and denied lists, logged under the tag "permission". Its lifecycle drives
 * the app update check (ModuleManager), whose answer and progress reach this Activity's update
 * dialogs through the EventBus.
 */
public class MainActivity extends Activity implements PermissionResultListener, PermissionDecisionListener,
        UpdateDialogController.UpdateHost {
    static final String START_PAGE = "widget/index.js";

    private WindowHost host;
    private ModuleManager updates;
    private UpdateDialogController updateDialogs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri data = getIntent().getData();
        // The Intent's data string is loaded as given; without it, the asset start page is used.
        String url = data != null ? data.toString() : START_PAGE;
        host = new WindowHost(this, "root", url);
        PageWindow page = ViewFactory.createPageWindow(this, host, 0, "root", false);
        // The page window is pushed onto host before it loads, so getTopWindow in the lifecycle
        // calls below reaches it.
        setContentView(host.push(ViewFactory.createContainer(this, page, null)));
        page.load(url, (LoadParams) null);
        // The application context is used so the update manager is not bound to this Activity
        // instance.
        updates = ModuleManager.getInstance(getApplicationContext(), null);
        updateDialogs = new UpdateDialogController(this);
        // This is paired with unregister in onDestroy.
        EventBus.register(updateDialogs);
    }

    @Override
    protected void onStart() {
        super.onStart();
        host.getTopWindow().onVisibilityChanged(true);
        updates.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        host.getTopWindow().onResume();
        updates.onResume();
    }

    @Override
    protected void onPause() {
        // The window and the update check are told before super on the way down and after super on
        // the way up. So the page pauses before the Activity and resumes after it.
        host.getTopWindow().onPause();
        updates.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        host.getTopWindow().onVisibilityChanged(false);
        updates.onStop();
        super.onStop();
    }

    /** Back, menu and volume keys go to the page first: a page that listens for one takes it. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys the page does not take fall back to the default handling, so Back can still finish
        // the Activity.
        if (host.getTopWindow().handleKeyEvent(keyCode)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** The user acted: the page timeout counts again from now. */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Activity calls this for every key, touch and trackball event sent to it.
        ContextRegistry.from(this).restartTimeout();
    }

    /** The system's answer to a request goes on to this Activity's PermissionResultListener calls. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        List<String> granted = new ArrayList<String>();
        List<String> denied = new ArrayList<String>();
        // grantResults runs parallel to permissions. An interrupted request gives empty arrays,
        // and then neither listener is called.
        for (int i = 0; i < permissions.length; i++) {
            (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
        }
        // Granted is reported before denied, and each is reported only when its list has entries.
        if (!granted.isEmpty()) {
            onGranted(requestCode, granted);
        }
        if (!denied.isEmpty()) {
            onDenied(requestCode, denied);
        }
    }

    @Override
    public void onGranted(int requestCode, List<String> permissions) {
        Log.i("permission", requestCode + " granted " + permissions);
    }

    @Override
    public void onDenied(int requestCode, List<String> permissions) {
        Log.i("permission", requestCode + " denied " + permissions);
    }

    @Override
    public void onAccepted(int requestCode) {
        Log.i("permission", requestCode + " accepted");
    }

    @Override
    public void onRejected(int requestCode) {
        Log.i("permission", requestCode + " rejected");
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public boolean requestFinishApp(boolean force) {
        // force is not looked at; the Activity finishes either way.
        finish();
        return true;
    }

    /** Starts the launcher again in a new task, in place of this one. */
    @Override
    public boolean requestRebootApp() {
        // CLEAR_TASK with NEW_TASK removes every Activity in the task before the new launcher
        // starts.
        startActivity(new Intent(this, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
        return true;
    }

    @Override
    protected void onDestroy() {
        EventBus.unregister(updateDialogs);
        // The update manager ends only when the Activity is really finishing, not when it is
        // recreated for a configuration change.
        if (isFinishing()) {
            updates.onFinish();
        }
        // The host is destroyed on every destroy, because onCreate always builds a new one.
        host.destroy();
        super.onDestroy();
    }
}
