/*
 * Opens a QR scanner activity loaded by class name and passes the first IP and the port from its
 * JSON result to WifiSyncDialog.applyAddress. The camera permission is checked first. Any
 * exception while launching, including the scanner class not being found, shows a toast instead.
 * The result arrives asynchronously through ActivityHost.startForResult.
 */
package com.uzmap.pkg.debug;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.uzmap.pkg.loader.permission.PermissionUtil;
import com.uzmap.pkg.util.ReflectUtil;
import com.uzmap.pkg.uzcore.ActivityHost;
import com.uzmap.pkg.uzcore.external.ToastUtil;
import com.uzmap.pkg.uzcore.external.RequestCodes;
import com.uzmap.pkg.uzcore.uzmodule.ActivityResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScanHelper {

    /**
     * Taken once from RequestCodes when the class is initialised, and reused for every scan.
     */
    static final int requestCode = RequestCodes.next();

    static void startScan(Activity context, final WifiSyncDialog listener) {

        try {
            if (!PermissionUtil.hasCamera(context)) {
                ToastUtil.show("无相机权限，请在系统设置中为本应用开启权限后重试");
                return;
            }
            ActivityHost launcher = ActivityHost.of(context);
            // When the activity has no host, nothing is launched and no message is shown.
            if (launcher != null) {
                Intent intent = new Intent(context, ReflectUtil.loadClass("com.dorrobex.loader.zxing.CaptureActivity"));
                launcher.startForResult(new ActivityResult() {
                    @Override
                    public void onActivityResult(int reqCode, int resCode, Intent intent) {
                        // The result code is not consulted. A null intent, as on a plain cancel,
                        // is ignored, and any intent is handed to the parser.
                        if (intent != null) {
                            handleScanResult(intent.getStringExtra("result"), listener);
                        }
                    }
                }, intent, requestCode, true);
            }
        } catch (Exception e) {
            ToastUtil.show("未找到扫描组件");
        }

    }

    /**
     * 从扫描结果的JSON中取第一个ip和端口
     */
    private static void handleScanResult(String result, WifiSyncDialog listener) {
        // Example: {"ips":["a","b"],"port":"p"} calls applyAddress("a","p"). Without a non-empty
        // "ips" the address is null, and without "port" the port is optString's default.
        if (TextUtils.isEmpty(result)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONArray jsonArray = jsonObject.optJSONArray("ips");
            String address = null;
            if (jsonArray != null && jsonArray.length() > 0) {
                address = jsonArray.getString(0);
            }
            String port = jsonObject.optString("port");
            listener.applyAddress(address, port);
        } catch (JSONException e) {
            // Malformed JSON is only logged, and the listener is not called.
            e.printStackTrace();
        }
    }

}
