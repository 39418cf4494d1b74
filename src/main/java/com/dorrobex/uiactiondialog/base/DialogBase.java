package com.dorrobex.uiactiondialog.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.dorrobex.uiactiondialog.R;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The module's dialogs: a full-screen window over the page showing the layout of getViewId(),
 * which initView sets up when the dialog is first shown; the layout's root is the mask. With
 * useAnim() the window slides in from the bottom and out again (the platform's input method
 * animation).
 */
public abstract class DialogBase extends Dialog {

    public DialogBase(Context context) {
        super(context, R.style.dialogBox);
    }

    public abstract int getViewId();

    public abstract void initView(View view);

    public abstract View getContainerView();

    public boolean useAnim() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(View.inflate(getContext(), getViewId(), null));
        setContentView(getContainerView());
        if (useAnim()) {
            getWindow().setWindowAnimations(android.R.style.Animation_InputMethod);
        }
    }

    /**
     * Rounds a dp size to pixels, e.g. the default 0.3 dp divider at scale 2 gives round(0.6) = 1
     * px.
     */
    public int covertToInt(double size) {
        return (int) Math.round(size * UZUtility.dipToPix(1));
    }

    /**
     * success(ret, false) leaves the callback registered so later events still reach the same
     * caller.
     */
    public void callback(UZModuleContext moduleContext, String eventType) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("eventType", eventType);
            moduleContext.success(ret, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
