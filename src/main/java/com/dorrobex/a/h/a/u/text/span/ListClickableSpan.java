/*
 * Clickable span that reports a click as the list it was built with and the position of its item,
 * handing both to a ClickListener set afterwards.
 */
package com.dorrobex.a.h.a.u.text.span;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.dorrobex.a.h.a.u.text.ClickListener;

import java.util.List;

public class ListClickableSpan extends ClickableSpan {
    private Context context;
    private List<String> items;
    private int position;
    private ClickListener listener;

    public ListClickableSpan(Context context, List<String> items, int position) {
        this.context = context;
        this.items = items;
        this.position = position;
    }
    public void setListener(ClickListener listener) {
        this.listener = listener;
    }
    @Override
    public void onClick(View widget) {
        // Without a listener a click does nothing.
        if (listener != null) {
            listener.onClickItems(context, items, position);
        }
    }
    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(ds.linkColor);
        ds.setUnderlineText(false);
    }
}
