package com.uzmap.pkg.uzapp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.uzmap.pkg.device.SmsSender;
import com.uzmap.pkg.uzcore.external.JsonResult;

/**
 * Receives the sent and delivered reports of the messages SmsSender sends and hands each to its
 * callback: {status, type: "sent" or "delivered"}.
 */
public class UPMessage extends BroadcastReceiver {
    private SmsSender.SmsCallback callback;

    public UPMessage(SmsSender.SmsCallback callback) {
        this.callback = callback;
    }

    public void setCallback(SmsSender.SmsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // After release, reports are dropped until a new callback is set.
        if (callback == null) {
            return;
        }
        JsonResult json = new JsonResult();
        // Any result code other than RESULT_OK counts as a failure.
        json.put("status", getResultCode() == Activity.RESULT_OK);
        // Any action other than the delivered one counts as sent.
        json.put("type", "APICLOUD.SMS.DELIVERED".equals(intent.getAction()) ? "delivered" : "sent");
        callback.onResult(json);
    }

    public void release() {
        callback = null;
    }
}
