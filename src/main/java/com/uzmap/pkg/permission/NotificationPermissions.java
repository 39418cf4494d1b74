/*
 * Sends the user to the system settings screen where this app's notification access can be
 * switched, choosing the screen by the platform level at run time.
 */
package com.uzmap.pkg.permission;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.uzmap.pkg.permission2.IntentFactory;

public final class NotificationPermissions {

    /**
     * Notification access is switched in the system settings, so this opens the app's notification
     * page there, or its details page below API 26.
     */
    public static void requestNotificationPermission(Activity activity) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            // The notification settings screen reads this extra to know which app's page to show.
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent = IntentFactory.createSettingsIntent(activity);
        }
        activity.startActivity(intent);
    }
}
