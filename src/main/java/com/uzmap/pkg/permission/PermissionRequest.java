package com.uzmap.pkg.permission;

/**
 * One request shown in the rationale dialog, which takes the button texts and message itself.
 */
public class PermissionRequest {

    public final String title;
    public final int requestCode;
    public final String[] permissions;
    /**
     * Strict requests send the user to the app's settings page instead of asking the system.
     */
    public final boolean needsSettings;

    /**
     * yesButton, noButton and message are not kept here. strict becomes needsSettings.
     */
    public PermissionRequest(String yesButton, String noButton, String message, int requestCode, boolean strict, String... permissions) {
        // the title names the groups of the requested permissions
        this.title = PermissionGroup.toLabels(permissions).trim();
        this.requestCode = requestCode;
        // The varargs array is kept as passed, not copied.
        this.permissions = permissions;
        this.needsSettings = strict;
    }
}
