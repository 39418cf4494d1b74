/*
 * Supplies the pay-for dialog's ListView rows from the ItemData list held in the PayForConfig.
 * Each row is inflated or reused, then sized and styled from the config. The config sets the row
 * height, the icon's size and left margin, the title's color and size, and the selector icon's
 * size and right margin. Icons go through setBackground, which shows a local image when one loads
 * and otherwise reads the string as a CSS color. The dialog changes isSelected on the shared list
 * and calls notifyDataSetChanged, and the rows then redraw from that flag.
 */
package com.dorrobex.uiactiondialog.payFor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrobex.uiactiondialog.R;
import com.uzmap.pkg.uzkit.UZUtility;

import java.util.ArrayList;

public class ListAdapter extends BaseAdapter {

    private Context mContext;
    private PayForConfig mConfig;
    public ArrayList<ItemData> datas = new ArrayList<ItemData>();

    public ListAdapter(Context context, PayForConfig config) {
        mContext = context;
        mConfig = config;
        // The config's list is shared by reference, not copied, so selection flags set by the
        // dialog on mConfig.datas show up here without building a new adapter.
        this.datas = mConfig.datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a new row is inflated; a recycled one keeps its old styling, so every step below
        // must run on each call to overwrite it.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.dialog_payfor_list_item_layout, null);
        }

        ItemData item = datas.get(position);

        AbsListView.LayoutParams convertViewaLayoutParams = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        // The row height comes from itemH in pixels and replaces the MATCH_PARENT given to the
        // constructor.
        convertViewaLayoutParams.height = mConfig.itemH;
        convertView.setLayoutParams(convertViewaLayoutParams);

        ImageView itemIcon = (ImageView) convertView.findViewById(R.id.itemIcon);
        TextView itemTitle = (TextView) convertView.findViewById(R.id.itemTitle);
        ImageView selectIcon = (ImageView) convertView.findViewById(R.id.selectIcon);
        View itemDivider = convertView.findViewById(R.id.itemDivider);

        // The icon is square at itemIconSize pixels and inset itemIconMarginL from the left;
        // item.icon may be an image path or a color.
        ViewGroup.MarginLayoutParams itemIconLP = (ViewGroup.MarginLayoutParams) itemIcon.getLayoutParams();
        itemIconLP.width = mConfig.itemIconSize;
        itemIconLP.height = mConfig.itemIconSize;
        itemIconLP.leftMargin = mConfig.itemIconMarginL;
        setBackground(itemIcon, item.icon);

        itemTitle.setText(datas.get(position).title);
        itemTitle.setTextColor(UZUtility.parseCssColor(mConfig.itemTitleColor));
        // With one argument, setTextSize takes sp, which is why itemTitleSize is never passed
        // through dipToPix.
        itemTitle.setTextSize(mConfig.itemTitleSize);
        itemTitle.setText(item.title);

        RelativeLayout.LayoutParams selectIconLP = (RelativeLayout.LayoutParams) selectIcon.getLayoutParams();
        selectIconLP.width = mConfig.itemSelectSize;
        selectIconLP.height = mConfig.itemSelectSize;
        selectIconLP.rightMargin = mConfig.itemSelectMarginR;

        // itemActive and itemInActive each hold an image or a color, and both stay null unless the
        // styles.item group was given.
        if (item.isSelected) {
            setBackground(selectIcon, mConfig.itemActive);
        } else {
            setBackground(selectIcon, mConfig.itemInActive);
        }
        return convertView;
    }

    /**
     * Resolves the string to a real path and tries to load it as a local image. If no bitmap comes
     * back, the same string is parsed as a CSS color, so a value such as "#FF0000" paints the view
     * red instead.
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
     * Turns a dp value into whole pixels with rounding. For example, if dipToPix(1) is 3, then 0.3
     * becomes round(0.9) = 1.
     */
    public int covertToInt(double value) {
        return (int) Math.round(UZUtility.dipToPix(1) * value);
    }
}
