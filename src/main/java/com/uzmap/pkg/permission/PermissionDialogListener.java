/*
 * Handles the button clicks of a dialog shown for one PermissionRequest. When the request needs
 * settings, the positive button opens a settings intent through startActivityForResult. Otherwise
 * it first tells the decision listener the user accepted, then asks the system for all of the
 * request's permissions. Any other button reports a rejection, and when settings are not needed it
 * also passes every permission of the request to the result listener as denied. The context must
 * be an Activity whenever the positive button is pressed.
 */
package com.uzmap.pkg.permission;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.uzmap.pkg.permission2.IntentFactory;
import com.uzmap.pkg.permission2.PermissionRequester;
import com.uzmap.pkg.permission2.PermissionUtils;

public class PermissionDialogListener implements DialogInterface.OnClickListener {

    private Context context;

    private PermissionResultListener resultListener;
    private PermissionDecisionListener decisionListener;

    private PermissionRequest group;

    public PermissionDialogListener(Context context, PermissionRequest group, PermissionResultListener resultListener, PermissionDecisionListener listener) {
        this.context = context;
        this.group = group;
        this.resultListener = resultListener;
        this.decisionListener = listener;
    }

    private void notifyDenied() {
        if (resultListener != null) {
            resultListener.onDenied(group.requestCode, PermissionUtils.listOf(group.permissions));
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int requestCode = group.requestCode;

        switch (which) {
            case DialogInterface.BUTTON_POSITIVE: {
                // The settings path does not call the decision listener, so onAccepted is sent
                // only for a direct request.
                if (group.needsSettings) {
                    ((Activity) context).startActivityForResult(IntentFactory.createSettingsIntent(context), 16061);
                } else {
                    String[] permissions = group.permissions;

                    if (decisionListener != null) {
                        decisionListener.onAccepted(requestCode);
                    }

                    // onAccepted has already run when this check fails, so a host that is not an
                    // Activity still receives the accept callback before the exception.
                    if (context instanceof Activity) {
                        PermissionRequester.create((Activity) context).requestPermissions(requestCode, permissions);
                    } else {
                        throw new RuntimeException("Host must be an Activity!");
                    }
                }
            }
            break;
            default:
                if (decisionListener != null) {
                    decisionListener.onRejected(requestCode);
                }

                // When settings are needed, only onRejected reaches the caller and no onDenied is
                // sent.
                if (!group.needsSettings) {
                    notifyDenied();
                }

                break;

        }
    }
}
