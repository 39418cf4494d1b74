package com.dorrobex.bridge;

/**
 * Host settings for a native page; a null colour leaves the theme's edge effect colour.
 */
public class BridgeConfig {
    /**
     * Null until setOptions is called.
     */
    private Integer overScrollColor;

    public void setOptions(Integer overScrollColor) {
        this.overScrollColor = overScrollColor;
    }

    public Integer getOverScrollColor() {
        return overScrollColor;
    }
}
