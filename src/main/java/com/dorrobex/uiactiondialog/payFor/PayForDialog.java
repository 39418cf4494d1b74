/*
 * Builds and runs the pay-for selection dialog: a full-screen mask behind a panel that holds a
 * title, styled text slices, a list of payment options and a bottom button. initView receives the
 * inflated root, styles each view from the PayForConfig and attaches the listeners. The selection
 * is held in two places: the isSelected flags on the shared datas list, which the ListAdapter
 * draws from, and selectedIndex, which the button reports. Button and mask clicks send eventType
 * results through the module context, and a show callback is sent once setup is finished.
 */
package com.dorrobex.uiactiondialog.payFor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrobex.uiactiondialog.R;
import com.dorrobex.uiactiondialog.base.DialogBase;
import com.uzmap.pkg.uzkit.UZUtility;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class PayForDialog extends DialogBase {

    @Override
    public int getViewId() {
        return R.layout.dialog_pay_for_layout;
    }

    @Override
    public boolean useAnim() {
        // Follows the config flag, which defaults to true.
        return mConfig.animation;
    }

    @Override
    public View getContainerView() {
        return this.containerView;
    }

    private PayForConfig mConfig;
    public View containerView;
    /**
     * Position reported by the bottom button; seeded from config.index and replaced on each list
     * click.
     */
    private int selectedIndex = 0;

    public PayForDialog(Context context, PayForConfig config) {
        super(context);
        this.mConfig = config;
    }

    @Override
    public void initView(View containerView) {
        this.containerView = containerView;

        View contentLayout = containerView.findViewById(R.id.contentLayout);
        // The two-argument overload rounds only the panel's top corners, by mConfig.corner.
        setBackgroundWithCorner(contentLayout, mConfig.bg);
        contentLayout.getLayoutParams().height = mConfig.h;

        TextView title = (TextView) containerView.findViewById(R.id.title);
        RelativeLayout.LayoutParams titleLP = (RelativeLayout.LayoutParams) title.getLayoutParams();
        titleLP.leftMargin = mConfig.titleMarginL;
        titleLP.topMargin = mConfig.titleMarginT;
        title.setTextColor(UZUtility.parseCssColor(mConfig.titleColor));
        title.setTextSize(mConfig.titleSize);
        title.setText(mConfig.titleTxt);

        LinearLayout richLayout = (LinearLayout) containerView.findViewById(R.id.richLayout);
        RelativeLayout.LayoutParams richLayoutLP = (RelativeLayout.LayoutParams) richLayout.getLayoutParams();
        richLayoutLP.topMargin = mConfig.contentMarginT;
        richLayoutLP.leftMargin = mConfig.contentMarginL;
        richLayoutLP.height = mConfig.contentH;

        // Each RichText becomes one TextView appended to richLayout, with a 5 dp gap after it.
        for (int i = 0; i < mConfig.richTexts.size(); i++) {
            RichText richText = mConfig.richTexts.get(i);
            TextView textView = new TextView(getContext());
            textView.setPadding(0, 0, 0, 0);
            try {
                // The end is clamped to the text length, so start 4 and length 10 over a
                // six-character text show its last two characters. If start is past the end, or
                // contentText is null, an exception is thrown and caught, and the TextView is
                // still added with no text.
                int end = richText.start + richText.length;
                if (end > mConfig.contentText.length()) {
                    end = mConfig.contentText.length();
                }
                textView.setText(mConfig.contentText.substring(richText.start, end));
            } catch (Exception e) {
                e.printStackTrace();
            }
            textView.setTextColor(UZUtility.parseCssColor(richText.textColor));
            // One-argument setTextSize uses sp, matching the unconverted rich sizes.
            textView.setTextSize(richText.textSize);
            richLayout.addView(textView);

            LinearLayout.LayoutParams textViewLP = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            // These params are set after addView and replace the ones addView assigned.
            textViewLP.rightMargin = UZUtility.dipToPix(5);
            textView.setLayoutParams(textViewLP);
        }

        ListView payList = (ListView) containerView.findViewById(R.id.payList);

        // The adapter shares mConfig.datas, so flag changes made below are drawn after
        // notifyDataSetChanged.
        final ListAdapter adapter = new ListAdapter(getContext(), mConfig);
        payList.setAdapter(adapter);
        // A transparent selector and no dividers leave the selector icon as the only mark of the
        // chosen row.
        payList.setSelector(new ColorDrawable(0));
        payList.setDivider(null);

        payList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                // Every flag is cleared, the tapped row is marked, and then the list redraws; the
                // index is also kept for the bottom button.
                setDataSelect(mConfig.datas, index);
                adapter.notifyDataSetChanged();
                selectedIndex = index;

            }
        });

        View bottomLayout = containerView.findViewById(R.id.bottomLayout);
        bottomLayout.getLayoutParams().height = mConfig.bottomH;
        setBackground(bottomLayout, mConfig.bottomBg);

        View bottomDivider = containerView.findViewById(R.id.bottomDivider);
        bottomDivider.getLayoutParams().height = covertToInt(mConfig.dividerSize);
        setBackground(bottomDivider, mConfig.divider);
        bottomDivider.setVisibility(View.GONE);


        // The text color and size are set here, while the button's size, margin, text and
        // background follow below.
        Button bottomBtn = (Button) containerView.findViewById(R.id.bottomBtn);
        bottomBtn.setTextColor(UZUtility.parseCssColor(mConfig.bottomBtnTitleColor));
        bottomBtn.setTextSize(mConfig.bottomBtnTitleSize);

        RelativeLayout.LayoutParams bottomBtnLP = (RelativeLayout.LayoutParams) bottomBtn.getLayoutParams();
        bottomBtnLP.width = mConfig.bottomBtnW;
        bottomBtnLP.height = mConfig.bottomBtnH;
        bottomBtnLP.bottomMargin = mConfig.bottomMarginB;

        bottomBtn.setText(mConfig.bottomBtnTitle);
        // The three-argument overload rounds all four corners by bottomBtnCorner.
        setBackgroundWithCorner(bottomBtn, mConfig.bottomBtnBg, mConfig.bottomBtnCorner);

        bottomBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, after the second row is tapped, this sends eventType "bottom" with
                // index 1.
                JSONObject ret = new JSONObject();
                try {
                    ret.put("eventType", "bottom");
                    ret.put("index", selectedIndex);
                    mConfig.mUZContext.success(ret, false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Seeds both the reported index and the row flags from config.index before the listeners
        // first fire.
        selectedIndex = mConfig.index;
        setDataSelect(mConfig.datas, selectedIndex);

        containerView.setBackgroundColor(UZUtility.parseCssColor(mConfig.mask));
        // Clicks that reach the container report eventType "mask", which carries no index.
        containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("eventType", "mask");
                    mConfig.mUZContext.success(ret, false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Sent last, after every view is styled and wired.
        callback(mConfig.mUZContext, "show");
    }

    /**
     * Clears every flag first, so at most one item ends up marked; an empty list returns with all
     * flags false.
     */
    public void setDataSelect(ArrayList<ItemData> datas, int position) {
        Iterator<ItemData> iterator = datas.iterator();
        while (iterator.hasNext()) {
            iterator.next().isSelected = false;
        }
        if (datas.isEmpty())
            return;
        // out-of-range positions fall back to the first item
        if (position >= datas.size() || position < 0)
            position = 0;
        datas.get(position).isSelected = true;
    }

    /**
     * Uses the same image-or-color rule as ListAdapter.setBackground: a local image that loads
     * wins, otherwise the string is parsed as a CSS color.
     */
    public void setBackground(View view, String imagePath) {
        String realPath = mConfig.mUZContext.makeRealPath(imagePath);
        Bitmap bitmap = UZUtility.getLocalImage(realPath);
        if (bitmap != null) {
            BitmapDrawable bg = new BitmapDrawable(bitmap);
            view.setBackgroundDrawable(bg);
        } else {
            view.setBackgroundColor(UZUtility.parseCssColor(imagePath));
        }
    }

    /**
     * Radii come as x and y pairs for each corner, so eight equal values of r round all four
     * corners alike. An image background gets no rounding.
     */
    public void setBackgroundWithCorner(View view, String bgColor, int r) {
        Bitmap bitmap = UZUtility.getLocalImage(mConfig.mUZContext.makeRealPath(bgColor));
        if (bitmap != null) {
            BitmapDrawable bg = new BitmapDrawable(bitmap);
            view.setBackgroundDrawable(bg);
        } else {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(UZUtility.parseCssColor(bgColor));
            drawable.setCornerRadii(
                    new float[]{r, r, r, r, r, r, r, r}
            );
            view.setBackgroundDrawable(drawable);
        }
    }

    /**
     * The first four radii are the top-left and top-right pairs, so only the top corners are
     * rounded by mConfig.corner and the bottom ones stay square; an image background gets no
     * rounding.
     */
    public void setBackgroundWithCorner(View view, String bgPath) {
        String realPath = mConfig.mUZContext.makeRealPath(bgPath);
        Bitmap bitmap = UZUtility.getLocalImage(realPath);
        if (bitmap != null) {
            BitmapDrawable bg = new BitmapDrawable(bitmap);
            view.setBackgroundDrawable(bg);
        } else {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(UZUtility.parseCssColor(bgPath));
            drawable.setCornerRadii(
                    new float[]{mConfig.corner, mConfig.corner, mConfig.corner, mConfig.corner, 0, 0, 0, 0}
            );
            view.setBackgroundDrawable(drawable);
        }
    }


}
