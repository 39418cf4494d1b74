/*
 * Looks up packaged drawable resources by name through UZResourcesIDFinder and inflates them. When
 * isValidColor rejects the id, the splash getter returns null and the pull-down arrow getter
 * returns a placeholder from DrawableUtils instead.
 */
package com.uzmap.pkg.graphics;

public final class ResourceDrawables {

    public static int getIconId() {
        return com.uzmap.pkg.uzcore.UZResourcesIDFinder.getResDrawableID("uz_icon");
    }

    public static int getSplashDrawableId() {
        return com.uzmap.pkg.uzcore.UZResourcesIDFinder.getResDrawableID("uz_splash_bg");
    }

    public static android.graphics.drawable.Drawable getSplashDrawable(android.content.Context context) {
        int resId = getSplashDrawableId();
        if (isValidColor(resId)) {
            return resolveDrawable(context, resId);
        }
        return null;
    }

    // a usable resource id has non-zero package and type bytes
    public static boolean isValidColor(int resId) {
        // For example, 0x7f020001 passes (package 0x7f, type 0x02), while 0 and -1 both fail.
        return resId != -1 && (resId & 0xff000000) != 0 && (resId & 0x00ff0000) != 0;
    }

    /**
     * From Lollipop on, the Context overload is used, which applies the context's theme; older
     * releases use Resources.getDrawable.
     */
    public static android.graphics.drawable.Drawable resolveDrawable(android.content.Context context, int resId) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            return context.getDrawable(resId);
        }
        return context.getResources().getDrawable(resId);
    }

    public static int getPullDownRefreshArrowId() {
        return com.uzmap.pkg.uzcore.UZResourcesIDFinder.getResDrawableID("uz_pull_down_refresh_arrow");
    }

    public static android.graphics.drawable.Drawable getPullDownRefreshArrow(android.content.Context context) {
        int resId = getPullDownRefreshArrowId();
        if (isValidColor(resId)) {
            return resolveDrawable(context, resId);
        }
        return com.evdavex.util.DrawableUtils.createPlaceholder();
    }
}
