package com.uzmap.pkg.uzcore.data;

import java.util.UUID;

/**
 * Makes a new random device id.
 */
public class DeviceIdGenerator {

    public static String generate() {
        // A new random UUID on each call, so two calls never give the same id.
        return UUID.randomUUID().toString();
    }
}
