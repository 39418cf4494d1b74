/*
 * Static helpers that act on an Activity's Window: bar colours and transparency, status bar icon
 * shade, fullscreen, screenshot blocking and keep-screen-on, plus queries for night mode, bar
 * heights and whether a navigation bar exists. setSecureWindow, setTransparentStatusBarAsync,
 * setSystemBarColors and applyWindowBackground post their work to the UI thread, while the other
 * setters change the window directly. immersiveStates records activities given a transparent
 * status bar by applyTransparentStatusBar, and setFullscreen checks it so it leaves their icon
 * setting alone. API differences are handled through sdkVersion checks and reflection, and
 * reflective failures are swallowed.
 */
package com.uzmap.pkg.device;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;

import com.evdavex.AppContext;
import com.evdavex.keyboard.StatusBarUtils;
import com.evdavex.util.ViewBackgrounds;
import com.uzmap.pkg.uzcore.external.DisplayConstants;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 状态栏/导航栏统一管理工具类
 */
public final class StatusBarHelper {

    /** 操作系统SDK版本 */
    static final int sdkVersion = android.os.Build.VERSION.SDK_INT;

    /** 记录哪些 Activity 使用了沉浸状态栏 */
    private static SparseArray<Boolean> immersiveStates = new SparseArray<>();

    /**
     * 获取 Activity 的根视图
     */
    public static View getRootView(Activity activity) {
        // Returns the top of the view hierarchy that contains the window's decor view.
        return activity.getWindow().getDecorView().getRootView();
    }

    /**
     * 将非半透明的纯色背景应用到窗口根视图
     */
    public static void applyWindowBackground(Activity activity, Drawable drawable) {
        // Only ColorDrawable is handled; the instanceof test already rules out null, and other
        // drawables are ignored.
        if (drawable != null && drawable instanceof ColorDrawable) {
            final ColorDrawable colorDrawable = (ColorDrawable) drawable;
            // ColorDrawable reports TRANSLUCENT for alpha between 1 and 254, so alpha 0x80 is
            // skipped, while alpha 0xFF or 0x00 is applied.
            if (PixelFormat.TRANSLUCENT == colorDrawable.getOpacity()) {
                return;
            }
            final View rootView = activity.getWindow().getDecorView().getRootView();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ViewBackgrounds.setBackground(rootView, colorDrawable);
                }
            });
        }
    }

    /**
     * 设置状态栏黑色
     */
    public static void setStatusBarBlack(Activity activity) {
        Window window = activity.getWindow();
        // setStatusBarColor exists from API 21; earlier versions are left unchanged.
        if (sdkVersion >= 21) {
            window.setStatusBarColor(Color.BLACK);
        }
    }

    /**
     * 设置是否禁止截屏和录屏
     */
    public static void setSecureWindow(final Activity activity, final boolean secure) {
        // Window flags are changed on the UI thread, so this can be called from any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Window window = activity.getWindow();
                if (!secure) {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                } else {
                    window.setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                            WindowManager.LayoutParams.FLAG_SECURE);
                }
            }
        });
    }

    /**
     * 设置透明状态栏并向下延伸内容
     */
    public static void setTransparentStatusBarAsync(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                applyTransparentStatusBar(activity);
            }
        });
    }

    /**
     * 应用透明状态栏到窗口
     */
    public static void applyTransparentStatusBar(Activity activity) {
        // Below API 19 the translucent status flag does not exist, so nothing is changed.
        if (sdkVersion < 19) {
            return;
        }

        final Window window = activity.getWindow();

        if (sdkVersion >= 21) {
            window.setStatusBarColor(DisplayConstants.STATUS_BAR_COLOR);
        }

        // Both translucent flags are cleared first, so navigation translucency from an earlier
        // call is removed and only the status flag is added back.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // addFlags ORs in the values, so the window's existing flags stay set alongside the new
        // ones.
        int flags = window.getAttributes().flags;

        if (sdkVersion >= 21) {
            flags |= WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
        }

        flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;

        window.addFlags(flags);

        // Lets content lay out behind the status bar while the insets reported to it stay stable.
        int systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        window.getDecorView().setSystemUiVisibility(systemUiVisibility);

        // Asks for light icons; setLightStatusIcons does nothing when the window's soft input mode
        // has the adjust-pan bit set.
        setLightStatusIcons(activity, true);

        setShortEdgeCutoutMode(window);

        // Keyed by the activity's hashCode, so setFullscreen can later see that this activity
        // manages its own icons.
        immersiveStates.put(activity.hashCode(), true);
    }

    /**
     * 设置短边刘海模式
     */
    private static void setShortEdgeCutoutMode(Window window) {
        // The cutout mode field exists from API 28; short-edges mode lets the window extend into a
        // cutout on the short edges.
        if (sdkVersion >= 28) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(params);
        }
    }

    /**
     * 设置 Activity 全屏模式
     */
    public static void setFullscreen(Activity activity, boolean fullscreen, boolean disableNavigationBar) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams attrs = window.getAttributes();

        if (fullscreen) {
            attrs.flags = attrs.flags | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            attrs.flags = attrs.flags & (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // The changed attributes take effect only once they are written back to the window.
        window.setAttributes(attrs);

        if (disableNavigationBar) {
            int visibility;
            if (fullscreen) {
                // The same mask is used both ways: with fullscreen it replaces every other
                // visibility bit, and otherwise it is cleared from the current value. 4096 appears
                // twice, which has no effect on the OR.
                visibility = 4 | 4096 | 2 | 4096;
            } else {
                visibility = window.getDecorView().getSystemUiVisibility()
                        & (~(4 | 4096 | 2 | 4096));
            }
            window.getDecorView().setSystemUiVisibility(visibility);
        }

        // Activities marked immersive keep the icon state that applyTransparentStatusBar gave
        // them; other activities attach the helper when fullscreen and detach it when not.
        Boolean en = immersiveStates.get(activity.hashCode());
        if (en != null && en.booleanValue()) {
            return;
        }

        setLightStatusIcons(activity, fullscreen);
    }

    /**
     * 清除状态栏浅色图标设置
     */
    public static void clearLightStatusIcons(Activity activity) {
        StatusBarUtils.detach(activity);
    }

    /**
     * 保持屏幕常亮
     */
    public static boolean setKeepScreenOn(Activity activity, boolean keepOn) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams wlParams = window.getAttributes();
        if (keepOn) {
            wlParams.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        } else {
            wlParams.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        }
        window.setAttributes(wlParams);
        // Always returns true.
        return true;
    }

    /**
     * 获取设备当前是否位于夜间模式
     */
    public static boolean isNightMode(Context context) {
        int uiMode = getNightModeBits(context);
        // Only UI_MODE_NIGHT_YES counts, so NIGHT_NO and NIGHT_UNDEFINED both give false.
        return uiMode == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * 获取 Configuration.uiMode 的夜间模式位
     */
    public static int getNightModeBits(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        return maskNightMode(configuration.uiMode);
    }

    /**
     * 掩取 uiMode 中的夜间模式位 (UI_MODE_NIGHT_MASK)
     */
    public static int maskNightMode(int uiMode) {
        // For uiMode 0x21 (NIGHT_YES 0x20 plus TYPE_NORMAL 0x01), masking with 0x30 gives 0x20.
        return Configuration.UI_MODE_NIGHT_MASK & uiMode;
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        try {
            // A null context falls back to the application context.
            if (context == null) {
                context = AppContext.getInstance().getContext();
            }
            int resourceId = context.getResources().getIdentifier("status_bar_height",
                    "dimen", "android");
            // When the resource lookup fails, the id is read by reflection from the internal R
            // class; any exception leaves the height at 0.
            if (resourceId <= 0) {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                resourceId = Integer.parseInt(field.get(obj).toString());
            }
            result = context.getResources().getDimensionPixelSize(resourceId);
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * 获取虚拟按键高度
     */
    public static int getNavigationBarHeight(Context context) {
        if (context == null) {
            context = AppContext.getInstance().getContext();
        }

        // Returns 0 when the device reports no navigation bar, even if the dimension resource
        // exists.
        boolean hasNavigationBar = hasNavigationBar(context);

        if (!hasNavigationBar) {
            return 0;
        }

        try {
            Resources resources = context.getResources();
            int identifier = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            if (identifier > 0) {
                return resources.getDimensionPixelSize(identifier);
            }
        } catch (Exception ignored) {
        }

        return 0;
    }

    /**
     * 获取 mainkeys 系统属性值
     */
    private static String readMainKeysProperty() {
        String mainKeysValue = null;
        // Reads a hidden system property by reflection; the result stays null below API 19 or if
        // reflection fails.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                Class<?> spClz = Class.forName("android.os.SystemProperties");
                Method method = spClz.getDeclaredMethod("get", String.class);
                method.setAccessible(true);
                mainKeysValue = (String) method.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable ignored) {
            }
        }
        return mainKeysValue;
    }

    /**
     * 检测设备是否存在虚拟按键
     */
    public static boolean hasNavigationBar(Context context) {
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        // If the system resource exists, the property can override it: "1" means no bar, "0" means
        // a bar, and any other value keeps the resource value. Without the resource, a device with
        // no permanent menu key is taken to have a bar.
        if (id != 0) {
            boolean hasNav = rs.getBoolean(id);
            String sNavBarOverride = readMainKeysProperty();
            if ("1".equals(sNavBarOverride)) {
                hasNav = false;
            } else if ("0".equals(sNavBarOverride)) {
                hasNav = true;
            }
            return hasNav;
        } else {
            return !ViewConfiguration.get(context).hasPermanentMenuKey();
        }
    }

    /**
     * 设置状态栏/导航栏颜色
     */
    public static void setSystemBarColors(
            final Activity activity,
            final int statusBarColor,
            final int navigationBarColor,
            final int widowBgColor,
            final Boolean dark) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                applyBarColors(activity, statusBarColor, navigationBarColor, widowBgColor, dark);
            }
        });
    }

    /**
     * 辅助方法：应用状态栏/导航栏颜色
     */
    private static void applyBarColors(Activity activity, int statusBarColor,
            int navigationBarColor, int widowBgColor, Boolean dark) {

        final Window window = activity.getWindow();

        if (sdkVersion >= 21) {
            // Integer.MAX_VALUE means "leave unchanged" for each of the three colours, so passing
            // it for statusBarColor keeps the current status bar colour.
            if (Integer.MAX_VALUE != statusBarColor) {
                // The translucent status flag is cleared and system-bar drawing is enabled so the
                // colour set next actually shows.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(statusBarColor);
            }

            if (Integer.MAX_VALUE != navigationBarColor) {
                // A navigation colour of 0 sets white.
                if (navigationBarColor == 0) {
                    window.setNavigationBarColor(Color.WHITE);
                } else {
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setNavigationBarColor(navigationBarColor);
                }
            }

            if (Integer.MAX_VALUE != widowBgColor) {
                // Sets only the task colour; the label and icon are null.
                ActivityManager.TaskDescription desc = new ActivityManager.TaskDescription(null, null, widowBgColor);
                activity.setTaskDescription(desc);
            }
        }

        // A null dark leaves the icons as they are. The RomUtil checks pick a reflective vendor
        // helper on matching systems; otherwise the standard flag is used from API 23, and on API
        // 19 to 22 nothing changes.
        if (sdkVersion >= 19 && dark != null) {
            if (RomUtil.isMiui() && (sdkVersion < 23 || RomUtil.getMiuiVersion() < 9)) {
                setMiuiStatusBarDark(window, dark.booleanValue());
            } else if (RomUtil.isFlyme() && sdkVersion < 24) {
                setMeizuStatusBarDark(window, dark.booleanValue());
            } else if (sdkVersion >= 23) {
                setLightStatusBarFlag(window, dark.booleanValue());
            }
        }
    }

    // ========== 内部辅助方法 ==========

    private static void setLightStatusIcons(final Activity activity, final boolean shouldLight) {
        // Any soft input mode with the adjust-pan bit set leaves the icons untouched.
        if ((activity.getWindow().getAttributes().softInputMode
                & WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN) != 0) {
            return;
        }

        if (shouldLight) {
            StatusBarUtils.attach(activity);
        } else {
            StatusBarUtils.detach(activity);
        }
    }

    /**
     * Reads a vendor flag value by reflection and calls setExtraFlags(value, mask): passing the
     * flag sets it, and passing 0 clears it. Returns false if any reflective step fails.
     */
    private static boolean setMiuiStatusBarDark(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            try {
                Class<? extends Window> clazz = window.getClass();
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                int darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (dark) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);
                }
                result = true;
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Sets or clears a vendor flag bit in a hidden LayoutParams field, then writes the attributes
     * back so the change takes effect; returns false if the fields are missing.
     */
    private static boolean setMeizuStatusBarDark(Window window, boolean dark) {
        boolean result = false;
        try {
            WindowManager.LayoutParams lp = window.getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            if (dark) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
            window.setAttributes(lp);
            result = true;
        } catch (Exception e) {
        }
        return result;
    }

    private static void setLightStatusBarFlag(Window window, boolean dark) {
        int vis = window.getDecorView().getSystemUiVisibility();
        // Here dark means dark icons, which is the light-status-bar flag; the method returns early
        // when the flag already matches, to avoid a redundant visibility update.
        if (dark == ((vis & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) == View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)) {
            return;
        }
        if (dark) {
            vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(vis);
    }
}
