/*
 * Receives a request's final outcome: its granted or denied permissions, with the request code.
 */
package com.uzmap.pkg.permission;

import java.util.List;

public interface PermissionResultListener {

    void onGranted(int requestCode, List<String> permissions);

    void onDenied(int requestCode, List<String> permissions);
}
