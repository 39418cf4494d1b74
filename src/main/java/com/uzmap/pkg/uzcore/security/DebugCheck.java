/*
 * Decides whether the runtime counts as debuggable: true when the static enabled flag is set, or
 * when the platform build type is anything other than "user".
 */
package com.uzmap.pkg.uzcore.security;

import android.content.Context;
import android.os.Build;

public class DebugCheck {
    private static boolean checked;
    private static boolean enabled;

    public static boolean isDebuggable(Context context) {
        return isDebugEnabled(context) || !"user".equals(Build.TYPE);
    }

    public static boolean isDebugEnabled(Context context) {
        if (checked) {
            return enabled;
        }
        return enabled;
    }
}
