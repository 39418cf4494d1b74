/*
 * Generates the device id once per process and returns that same string on every later call.
 */
package com.uzmap.pkg.uzcore.uzmodule.handler;

import com.uzmap.pkg.uzcore.data.DeviceIdGenerator;

public class DeviceId {
    private static String cachedId;

    public static String getId() {
        if (cachedId == null) {
            cachedId = DeviceIdGenerator.generate();
        }
        return cachedId;
    }
}
