/*
 * Finds the status bar height in pixels. On Android P and later CutoutUtils.getCutoutHeight is
 * tried first, then the system dimen resource, and the first positive result is cached in a static
 * field.
 */
package com.dorrobex.a.h.a.v.statusbar;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;

import com.evdavex.AppContext;

import java.lang.reflect.Field;

public class StatusBarUtils {
    static int cachedHeight;

    public static int getStatusBarHeight(Context context) {
        if (cachedHeight > 0) {
            return cachedHeight;
        }
        int height = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            height = CutoutUtils.getCutoutHeight(context);
        }
        // A zero result is not cached, so the lookup repeats on the next call.
        if (height == 0) {
            height = readStatusBarHeight(context);
        }
        cachedHeight = height;
        return height;
    }

    static Rect displayRect;

    public static int readStatusBarHeight(Context context){
        int statusBarHeight = 0;
        try {
            if(context == null){
                context = AppContext.getContext();
            }

            //这个是安卓内部可获取statusBar高度的名称
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            // When the public resource name is not found, the id is read by reflection from the
            // internal dimen class; any exception leaves the height at 0.
            if (resourceId <= 0) {
                Class clazz = Class.forName("com.android.internal.R$dimen");
                Object obj = clazz.newInstance();
                Field field = clazz.getField("status_bar_height");
                resourceId = Integer.parseInt(field.get(obj).toString());
            }
            //根据资源ID获取响应的尺寸值
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e) {
        }

        return statusBarHeight;
    }
}
