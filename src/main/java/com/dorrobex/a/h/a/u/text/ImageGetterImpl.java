/*
 * Supplies drawables for HTML images: each request at once returns an empty LevelListDrawable and
 * asks the DrawableLoader to fill it. When the loader calls back, the loaded or placeholder
 * drawable is added at level 1, its bounds are set, and the TextView is invalidated and given its
 * own text again. setView and setLoader must be called before any drawable is requested, because
 * both callbacks and the request itself use them.
 */
package com.dorrobex.a.h.a.u.text;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.dorrobex.component.view.ViewBuilder;
import com.evdavex.bitmap.Size;
import com.evdavex.util.DrawableUtils;
import com.evdavex.util.StringUtils;

class ImageGetterImpl implements HtmlParser.ImageGetter {
    
    private TextView view;
    private DrawableLoader loader;
    
    /**
     * A negative width means none was requested: an image wider than maxWidth shrinks to it and
     * keeps its aspect ratio, e.g. 800x400 with maxWidth 400 gives 400x200, while a narrower image
     * keeps its intrinsic size. A given width is used as it is.
     */
    private static Size scaleDrawable(Drawable drawable, int width, int height, int maxWidth) {
        int originWidth = drawable.getIntrinsicWidth();
        int originHeight = drawable.getIntrinsicHeight();
        int scaledWidth;
        
        if (width < 0) {
            if (originWidth > maxWidth) {
                scaledWidth = maxWidth;
                height = (int) ((float) originHeight / originWidth * scaledWidth);
            } else {
                scaledWidth = originWidth;
                height = originHeight;
            }
        } else {
            scaledWidth = width;
        }
        
        // Missing height: keep the aspect ratio of the requested (or maximum) width
        if (height < 0) {
            // E.g. a requested width of 300 on a 600x200 image gives a height of 100.
            height = (int) ((float) originHeight / originWidth * (width <= 0 ? maxWidth : width));
        }
        
        return new Size(scaledWidth, height);
    }

    @Override
    public Drawable getDrawable(String url) {
        // -1 for both sizes means that no width or height was requested.
        return loadDrawable(url, -1, -1);
    }

    @Override
    public Drawable loadDrawable(final String src, final int width, final int height) {
        final android.graphics.drawable.LevelListDrawable levelDrawable = new android.graphics.drawable.LevelListDrawable();
        // Empty sources and bind expressions get an empty drawable, and no load is started.
        if (StringUtils.isEmpty(src) || ViewBuilder.isBindExpression(src)) {
        	return levelDrawable;
        }
        int pending = loader.getPendingCount();
        loader.loadImage(src, new DrawableLoader.LoadCallback() {

            @Override
            public void onLoaded(Drawable drawable) {
                levelDrawable.addLevel(1, 1, drawable);

                Size size = scaleDrawable(drawable, width, height, pending);
                levelDrawable.setBounds(0, 0, size.width, size.height);
                levelDrawable.setLevel(1);

                view.invalidate();
                // Setting the same text again makes the TextView measure the image span with its
                // new bounds.
                view.setText(view.getText());
            }

            @Override
            public void onPlaceholder() {
                Drawable drawable = DrawableUtils.createPlaceholder();
                levelDrawable.addLevel(1, 1, drawable);
                
                // For any size that was not requested, the placeholder keeps its intrinsic size.
                int w = width < 0 ? drawable.getIntrinsicWidth() : width;
                int h = height < 0 ? drawable.getIntrinsicHeight() : height;
                levelDrawable.setBounds(0, 0, w, h);
                levelDrawable.setLevel(1);
                
                view.invalidate();
                view.setText(view.getText());
            }
        });
        
        return levelDrawable;
    }
    
    public void setView(TextView view) {
        this.view = view;
    }
    
    public void setLoader(DrawableLoader loader) {
        this.loader = loader;
    }
}
