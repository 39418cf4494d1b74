package com.dorrobex.image.loader;

import android.content.Intent;

/**
 * A component told of the page's activity events (results and lifecycle codes).
 */
public interface ActivityResultListener {
    /**
     * Lifecycle events also arrive here, with their code as requestCode.
     */
    void onActivityResult(int requestCode, Intent data);
}
