/*
 * Contract for loading an image from a source string and reporting back, through a callback,
 * either the drawable or a request to show a placeholder.
 */
package com.dorrobex.a.h.a.u.text;

import android.graphics.drawable.Drawable;

interface DrawableLoader {
    
    void loadImage(String src, LoadCallback callback);
    
    int getPendingCount();
    
    interface LoadCallback {
        
        void onLoaded(Drawable drawable);
        
        void onPlaceholder();
    }
}
