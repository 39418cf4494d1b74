package com.dorrobex.image.loader;

import android.net.Uri;

/**
 * What the console reads of its page: where the page is and whether debug output is on.
 */
public interface HostSettings {
    /**
     * The address of the page the console belongs to.
     */
    Uri currentPage();

    boolean isDebug();
}
