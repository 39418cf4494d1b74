package com.uzmap.pkg.uzcore;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.evdavex.AppContext;

/**
 * Helpers of the engine's core.
 */
public final class UZCoreUtil {
    private static final String UZ_VERSION = "1.0.0";

    public static int dipToPix(int dip) {
        return (int) (dip * DensityUtil.scale + 0.5f);
    }

    /** True when the device's SIM card is ready for use. */
    public static boolean SIMCardReady() {
        TelephonyManager manager = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        return manager != null && manager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /** The version of the page engine. */
    public static String getUzVersion() {
        return UZ_VERSION;
    }
}
