/*
 * Builds the pay-by sheet from a PayByConfig. initView styles the sheet and navigator, inflates
 * one row per ItemData into itemsLayout, then marks the configured row. setDataSelect is the only
 * place that changes the marks and ItemData.isSelected; it runs from initView and from row taps.
 * setBackground paints icons and marks from either an image path or a colour. Every report goes
 * through callback, which sends it on the module context held by the config.
 */
package com.dorrobex.uiactiondialog.payBy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrobex.uiactiondialog.R;
import com.dorrobex.uiactiondialog.base.DialogBase;
import com.dorrobex.uiactiondialog.payFor.ItemData;
import com.uzmap.pkg.uzkit.UZUtility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bottom sheet of the ways to pay, one row each. A tap on a row marks it and reports "select"
 * with its index; "show", "mask" and "left" (the navigator's close button) are reported too, all
 * keeping the callback open.
 */
public class PayByDialog extends DialogBase {

    private PayByConfig mConfig;
    private View containerView;
    /**
     * Must hold the rows in datas order and nothing else, since setDataSelect finds row i with
     * getChildAt(i).
     */
    private LinearLayout itemsLayout;

    public PayByDialog(Context context, PayByConfig config) {
        super(context);
        this.mConfig = config;
    }

    @Override
    public int getViewId() {
        return R.layout.dialog_pay_by_layout;
    }

    @Override
    public View getContainerView() {
        return containerView;
    }

    @Override
    public boolean useAnim() {
        return mConfig.animation;
    }

    @Override
    public void initView(View containerView) {
        this.containerView = containerView;
        View contentLayout = containerView.findViewById(R.id.contentLayout);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(UZUtility.parseCssColor(mConfig.bg));
        // Radii are x,y pairs clockwise from the top-left: top corners are rounded by corner,
        // bottom ones are square.
        drawable.setCornerRadii(new float[]{mConfig.corner, mConfig.corner, mConfig.corner, mConfig.corner, 0, 0, 0, 0});
        contentLayout.setBackgroundDrawable(drawable);

        containerView.findViewById(R.id.navigator).getLayoutParams().height = mConfig.navH;
        TextView navTitle = (TextView) containerView.findViewById(R.id.navTitle);
        navTitle.setText(mConfig.navTitle);
        navTitle.setTextColor(UZUtility.parseCssColor(mConfig.navTitleColor));
        navTitle.setTextSize(mConfig.navTitleSize);
        TextView leftBtn = (TextView) containerView.findViewById(R.id.leftBtn);
        leftBtn.setText(mConfig.navLeft);
        leftBtn.setTextColor(UZUtility.parseCssColor(mConfig.navLeftColor));
        leftBtn.setTextSize(mConfig.navLeftSize);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 leaves index out of the report.
                callback("left", -1);
            }
        });
        View navDivider = containerView.findViewById(R.id.navDivider);
        navDivider.setBackgroundColor(UZUtility.parseCssColor(mConfig.navDivider));
        navDivider.getLayoutParams().height = covertToInt(mConfig.navDividerSize);

        itemsLayout = (LinearLayout) containerView.findViewById(R.id.itemsLayout);
        for (int i = 0; i < mConfig.datas.size(); i++) {
            // A final copy of i for this row's click listener.
            final int index = i;
            ItemData item = mConfig.datas.get(i);
            // Inflated without a parent, so the row's XML root size is dropped; addView below
            // supplies the full width and the itemH height.
            View row = View.inflate(getContext(), R.layout.dialog_pay_by_item_layout, null);
            itemsLayout.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mConfig.itemH));
            View payIcon = row.findViewById(R.id.payIcon);
            ViewGroup.MarginLayoutParams iconLP = (ViewGroup.MarginLayoutParams) payIcon.getLayoutParams();
            iconLP.width = mConfig.itemIconSize;
            iconLP.height = mConfig.itemIconSize;
            iconLP.leftMargin = mConfig.itemIconMarginL;
            setBackground(payIcon, item.icon);
            TextView payText = (TextView) row.findViewById(R.id.payText);
            payText.setText(item.title);
            payText.setTextColor(UZUtility.parseCssColor(mConfig.itemTitleColor));
            payText.setTextSize(mConfig.itemTitleSize);
            ViewGroup.MarginLayoutParams checkLP = (ViewGroup.MarginLayoutParams) row.findViewById(R.id.payCheck).getLayoutParams();
            checkLP.width = mConfig.itemSelectSize;
            checkLP.height = mConfig.itemSelectSize;
            checkLP.rightMargin = mConfig.itemSelectMarginR;
            View divider = row.findViewById(R.id.contentDivider);
            divider.setBackgroundColor(UZUtility.parseCssColor(mConfig.itemDivider));
            divider.getLayoutParams().height = covertToInt(mConfig.itemDividerSize);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The mark moves before the report, so the view already shows the choice the
                    // script is told about.
                    setDataSelect(index);
                    callback("select", index);
                }
            });
        }
        // Must come after the loop, since setDataSelect reaches each row through
        // itemsLayout.getChildAt.
        setDataSelect(mConfig.index);

        containerView.setBackgroundColor(UZUtility.parseCssColor(mConfig.mask));
        containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that no row or button consumes reach the root view and report "mask".
                callback("mask", -1);
            }
        });
        callback("show", -1);
    }

    /**
     * Marks exactly one row, as PayForDialog does: an out-of-range position falls back to the
     * first row, an empty list stays unmarked.
     */
    public void setDataSelect(int position) {
        if (mConfig.datas.isEmpty())
            return;
        // Example: with three rows and position 5, position becomes 0, so row 0 gets itemActive
        // and rows 1 and 2 get itemInActive.
        if (position >= mConfig.datas.size() || position < 0)
            position = 0;
        for (int i = 0; i < mConfig.datas.size(); i++) {
            // Keeps isSelected in step with the marks, true for one entry only.
            mConfig.datas.get(i).isSelected = i == position;
            setBackground(itemsLayout.getChildAt(i).findViewById(R.id.payCheck),
                    i == position ? mConfig.itemActive : mConfig.itemInActive);
        }
    }

    public void setBackground(View view, String imagePath) {
        // The string is first tried as an image through makeRealPath and getLocalImage; when no
        // bitmap comes back it is parsed as a CSS colour instead, which is how colour values such
        // as itemActive's default paint a mark.
        Bitmap bitmap = UZUtility.getLocalImage(mConfig.mUZContext.makeRealPath(imagePath));
        if (bitmap != null) {
            view.setBackgroundDrawable(new BitmapDrawable(bitmap));
        } else {
            view.setBackgroundColor(UZUtility.parseCssColor(imagePath));
        }
    }

    /** A negative index is left out of the result. */
    public void callback(String eventType, int index) {
        // Example: callback("select", 2) sends {"eventType":"select","index":2}, while
        // callback("show", -1) sends {"eventType":"show"}.
        JSONObject ret = new JSONObject();
        try {
            ret.put("eventType", eventType);
            if (index >= 0) {
                ret.put("index", index);
            }
            // Sent through the config's context; this dialog keeps no context of its own.
            mConfig.mUZContext.success(ret, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
