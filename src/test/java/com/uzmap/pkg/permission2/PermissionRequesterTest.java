package com.uzmap.pkg.permission2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/** U7: a request through PermissionRequester, its rationale and settings dialogs, its result. */
@RunWith(RobolectricTestRunner.class)
public class PermissionRequesterTest {

    @Test
    public void aRequestGoesToTheSystemOrThroughItsDialogs() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ShadowActivity shadow = shadowOf(activity);
        PermissionRequester<? extends Activity> requester = PermissionRequester.create(activity);

        requester.requestWithRationale("Needed", "Yes", "No", 7, false, "android.permission.CAMERA");
        assertEquals(7, shadow.getLastRequestedPermission().requestCode);
        shadow.getNextStartedActivityForResult();

        // A strict request asks first, and its yes opens the app's settings.
        requester.requestWithRationale("Needed", "Yes", "No", 8, true, "android.permission.CAMERA");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("camera", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadow.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals(16061, settings.requestCode);
    }

    @Test
    public void aResultHasOneEntryAGroup() throws Exception {
        String[] permissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.CAMERA"};
        int[] grants = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED};
        com.uzmap.pkg.permission.PermissionResult result =
                PermissionUtils.buildResult(3, permissions, grants, Arrays.asList("storage", "camera", "unknown"));
        assertEquals("[{\"name\":\"storage\",\"granted\":false},{\"name\":\"camera\",\"granted\":true}]",
                result.toJsonArray(null).toString());
        assertEquals(Arrays.asList("android.permission.WRITE_EXTERNAL_STORAGE"), result.getDeniedPermissions());
        assertArrayEquals(new String[] {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"},
                com.uzmap.pkg.permission.PermissionGroup.expandPermissions(Arrays.asList("photos")));
    }
}
