/*
 * Clickable span that hands its stored context and URL to a ClickListener when tapped; with no
 * listener set, the tap is dropped.
 */
package com.dorrobex.a.h.a.u.text.span;

import android.content.Context;
import android.text.style.ClickableSpan;
import android.view.View;

import com.dorrobex.a.h.a.u.text.ClickListener;

/**
 * Keeps ClickableSpan's default look, since updateDrawState is not overridden.
 */
public class TextClickableSpan extends ClickableSpan {
    private Context context;
    private String url;
    private ClickListener listener;

    public TextClickableSpan(Context context, String url) {
        this.context = context;
        this.url = url;
    }
    public void setListener(ClickListener listener) {
        this.listener = listener;
    }
    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onClickText(context, url);
        }
    }
}
