/*
 * Checks PermissionRequester against MainActivity, reading outcomes back from the lines logged
 * under the "permission" tag. The first test walks three paths in order: a plain request answered
 * by the system, a request whose rationale dialog is refused, and a strict request whose dialog
 * leads to the app's settings. The log indexes it checks rely on that order. The second test
 * checks PermissionUtils.buildResult directly: one JSON entry per group, and the denied
 * permissions.
 */
package com.uzmap.pkg.permission2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.taltanex.yijiatong.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** U7: a request through PermissionRequester, its rationale and settings dialogs, its result back to the launcher. */
@RunWith(RobolectricTestRunner.class)
public class PermissionRequesterTest {

    /**
     * Collects the messages logged under the "permission" tag in logging order, so each step can
     * see what reached the launcher.
     */
    private static List<String> permissionLog() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("permission")) {
            lines.add(item.msg);
        }
        return lines;
    }

    @Test
    public void aRequestGoesToTheSystemOrThroughItsDialogs() {
        Activity activity = Robolectric.setupActivity(MainActivity.class);
        ShadowActivity shadow = shadowOf(activity);
        PermissionRequester<? extends Activity> requester = PermissionRequester.create(activity);

        // The launcher hands the system's answer on as granted and denied lists.
        requester.requestWithRationale("Needed", "Yes", "No", 7, false, "android.permission.CAMERA", "android.permission.RECORD_AUDIO");
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        assertEquals(7, asked.requestCode);
        // The shadow only records the request, so the answer is fed in by hand: the asked
        // permissions with one grant value each.
        activity.onRequestPermissionsResult(7, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(Arrays.asList("7 granted [android.permission.CAMERA]", "7 denied [android.permission.RECORD_AUDIO]"),
                permissionLog());

        // A rationale's no reaches the launcher as a rejection and a denial of the whole request.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale("android.permission.CAMERA", true);
        // With a rationale due for the camera, this request shows the rationale dialog instead of
        // going straight to the system.
        requester.requestWithRationale("Needed", "Yes", "No", 9, false, "android.permission.CAMERA");
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idles the main looper so work posted by the button click runs before the log is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Indexes 2 and 3 skip the two lines of the first request.
        assertEquals(Arrays.asList("9 rejected", "9 denied [android.permission.CAMERA]"), permissionLog().subList(2, 4));

        // A strict request asks first, and its yes opens the app's settings.
        requester.requestWithRationale("Needed", "Yes", "No", 8, true, "android.permission.CAMERA");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The strict dialog is titled "camera", the group of the requested permission, not the
        // "Needed" text passed in.
        assertEquals("camera", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadow.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        // The settings screen is started with request code 16061, not the caller's 8.
        assertEquals(16061, settings.requestCode);
    }

    @Test
    public void aResultHasOneEntryAGroup() throws Exception {
        String[] permissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.CAMERA"};
        int[] grants = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED};
        // Three permissions in the groups storage and camera, plus an "unknown" name. The result
        // keeps one entry per group in list order and drops "unknown". Storage counts as not
        // granted because one of its two permissions was denied.
        com.uzmap.pkg.permission.PermissionResult result =
                PermissionUtils.buildResult(3, permissions, grants, Arrays.asList("storage", "camera", "unknown"));
        assertEquals("[{\"name\":\"storage\",\"granted\":false},{\"name\":\"camera\",\"granted\":true}]",
                result.toJsonArray(null).toString());
        // Only the denied permission itself is listed, not the other member of its group.
        assertEquals(Arrays.asList("android.permission.WRITE_EXTERNAL_STORAGE"), result.getDeniedPermissions());
        // A group name expands to its member permissions; "photos" gives both storage permissions
        // here.
        assertArrayEquals(new String[] {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"},
                com.uzmap.pkg.permission.PermissionGroup.expandPermissions(Arrays.asList("photos")));
    }
}
