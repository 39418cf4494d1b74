/*
 * Renders the stored source string into a TextView through a RichTextBuilder, with an inner image
 * loader and a link listener that ignores clicks. setSource creates the builder and bind
 * dereferences it, so setSource must run before bind. bind also keeps the TextView, which the
 * loader later uses to work out the width inside its padding. Images with an empty URL or a bind
 * expression get a placeholder at once, others load through the module's frame handler, and a
 * failed load also ends in the placeholder.
 */
package com.dorrobex.a.h.a.u.text;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.dorrobex.core.ModuleContext;
import com.dorrobex.image.loader.ImageLoader;
import com.dorrobex.page.ScreenUtil;
import com.dorrobex.component.view.ViewBuilder;
import com.evdavex.bitmap.DecodeRequest;
import com.evdavex.util.StringUtils;

import java.util.List;

public class TextBinder {
    private final ModuleContext runtime;
    private TextView textView;
    private String source;
    private RichTextBuilder imageLoader;

    public TextBinder(ModuleContext runtime) {
        this.runtime = runtime;
    }

    /**
     * Screen width minus the view's left and right padding; e.g. 1080 with paddings 32 and 32
     * gives 1016. Needs textView, so it only works after bind.
     */
    private int availableWidth() {
        return ScreenUtil.screenWidth - textView.getPaddingLeft() - textView.getPaddingRight();
    }


    public void bind(TextView target) {
        textView = target;

        imageLoader.setLoader(new ImageCallback());
        imageLoader.setLinkListener(new NoOpClickListener());

        imageLoader.render(textView, runtime);
    }

    public void setSource(String source) {
        this.source = source;
        this.imageLoader = RichTextBuilder.of(source);
    }

    private class NoOpClickListener implements ClickListener{

        @Override
        public void onClickText(Context context, String url) {

        }

        @Override
        public void onClickItems(Context context, List<String> items, int position) {

        }
    }

    private class ImageCallback implements DrawableLoader {
        @Override
        public int getPendingCount() {
            return availableWidth();
        }

        @Override
        public void loadImage(String url, final LoadCallback callback) {
            if (StringUtils.isEmpty(url) || ViewBuilder.isBindExpression(url)) {
                callback.onPlaceholder();
                return;
            }

            DecodeRequest request = DecodeRequest.create(url);
            runtime.getFrameHandler().load(request, new ImageLoader.LoadCallback() {
                @Override
                public void onLoaded(Drawable drawable) {
                    callback.onLoaded(drawable);
                }

                @Override
                public void onFailed(Drawable placeholder) {
                    callback.onPlaceholder();
                }
            });
        }
    }
}
