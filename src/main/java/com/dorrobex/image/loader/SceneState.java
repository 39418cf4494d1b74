package com.dorrobex.image.loader;

import com.dorrobex.script.ErrorFactory;

/**
 * Where a page's script errors and warnings are reported.
 */
public interface SceneState {
    void onScriptError(ErrorFactory error);

    /**
     * Warnings arrive in the same ErrorFactory form as errors.
     */
    void onScriptWarning(ErrorFactory error);
}
