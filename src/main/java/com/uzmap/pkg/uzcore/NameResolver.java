package com.uzmap.pkg.uzcore;

/**
 * Turns a name a page gives (a refresh header's, say) into the class that implements it.
 */
public final class NameResolver {

    /** "dots" names com.uzmap.pkg.uzcore.refresh.DotsRefreshHeader; a name with a dot is a class name. */
    public static String toClassName(String name) {
        // A null name throws here; a name holding any dot is taken as a full class name unchanged.
        if (name.indexOf('.') >= 0) {
            return name;
        }
        // Only the first letter is upper-cased: "pull" becomes PullRefreshHeader. An empty name
        // throws at charAt(0).
        return "com.uzmap.pkg.uzcore.refresh." + Character.toUpperCase(name.charAt(0)) + name.substring(1) + "RefreshHeader";
    }
}
