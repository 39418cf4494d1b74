/*
 * Receives the user's accept or reject choice from a permission prompt, keyed by request code.
 */
package com.uzmap.pkg.permission;

public interface PermissionDecisionListener {

    void onAccepted(int requestCode);

    void onRejected(int requestCode);
}
