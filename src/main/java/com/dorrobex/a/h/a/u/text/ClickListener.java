/*
 * Callback for clicks on a link URL or on one item of a list.
 */
package com.dorrobex.a.h.a.u.text;

import android.content.Context;

import java.util.List;

public interface ClickListener {
    void onClickText(Context context, String url);
    void onClickItems(Context context, List<String> items, int position);
}
