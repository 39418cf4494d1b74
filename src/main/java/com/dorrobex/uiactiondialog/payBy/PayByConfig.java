/*
 * Collects the pay-by dialog's input from the module call. Each entry of "datas" becomes an
 * ItemData with an icon and a title, in array order. index, mask and animation are read from the
 * top level. The optional "styles" object overrides bg and corner, and its "navigator" and "item"
 * sections override their groups, with a missing section keeping the field defaults. PayByDialog
 * reads these fields and uses mUZContext to resolve image paths and send its reports.
 */
package com.dorrobex.uiactiondialog.payBy;

import com.dorrobex.uiactiondialog.payFor.ItemData;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parsed once from the module call, as PayForConfig is: the ways to pay (datas, each an icon and
 * a title), the one chosen at first (index) and the style of the navigator and the rows. Layout
 * sizes are stored in pixels, text sizes as given.
 */
public class PayByConfig {
    public UZModuleContext mUZContext;

    public String mask;
    public boolean animation = true;
    /**
     * Not range-checked here; PayByDialog.setDataSelect turns an out-of-range index into 0.
     */
    public int index = 0;
    /**
     * Row order follows the JSON array; PayByDialog sets each entry's isSelected.
     */
    public ArrayList<ItemData> datas = new ArrayList<>();

    public String bg = "#FFFFFF";
    public int corner = UZUtility.dipToPix(10);

    public int navH = UZUtility.dipToPix(44);
    public String navTitle;
    public int navTitleSize = 15;
    public String navTitleColor = "#121212";
    public String navLeft;
    public int navLeftSize = 13;
    public String navLeftColor = "#121212";
    public String navDivider = "#696969";
    public double navDividerSize = 0.3;

    public int itemH = UZUtility.dipToPix(50);
    public int itemIconSize = UZUtility.dipToPix(24);
    public int itemIconMarginL = UZUtility.dipToPix(10);
    public int itemTitleSize = 13;
    public String itemTitleColor = "#000000";
    public String itemActive = "#1AAD19";
    /**
     * Like itemActive, painted on a row's select mark; PayByDialog tries the string first as an
     * image path and then as a colour, so either form works.
     */
    public String itemInActive = "#DDDDDD";
    public int itemSelectSize = UZUtility.dipToPix(20);
    public int itemSelectMarginR = UZUtility.dipToPix(10);
    public String itemDivider = "#DDDDDD";
    /**
     * Kept as given; PayByDialog passes it through covertToInt.
     */
    public double itemDividerSize = 0.3;

    public PayByConfig(UZModuleContext moduleContext) {
        mUZContext = moduleContext;
        JSONArray dataArr = moduleContext.optJSONArray("datas");
        if (dataArr != null) {
            for (int i = 0; i < dataArr.length(); i++) {
                JSONObject jsonObject = dataArr.optJSONObject(i);
                ItemData item = new ItemData();
                // icon may name an image or a colour, since PayByDialog.setBackground applies the
                // same fallback to it.
                item.icon = jsonObject.optString("icon");
                item.title = jsonObject.optString("title");
                datas.add(item);
            }
        }
        index = moduleContext.optInt("index");
        mask = moduleContext.optString("mask");
        animation = moduleContext.optBoolean("animation", true);

        JSONObject styles = moduleContext.optJSONObject("styles");
        if (styles != null) {
            bg = styles.optString("bg", "#FFFFFF");
            corner = UZUtility.dipToPix(styles.optInt("corner", 10));

            JSONObject navigator = styles.optJSONObject("navigator");
            if (navigator != null) {
                navH = UZUtility.dipToPix(navigator.optInt("h", 44));
                navTitle = navigator.optString("title");
                navTitleSize = navigator.optInt("titleSize", 15);
                navTitleColor = navigator.optString("titleColor", "#121212");
                navLeft = navigator.optString("left");
                navLeftSize = navigator.optInt("leftSize", 13);
                navLeftColor = navigator.optString("leftColor", "#121212");
                navDivider = navigator.optString("divider", "#696969");
                navDividerSize = navigator.optDouble("dividerSize", 0.3);
            }

            JSONObject item = styles.optJSONObject("item");
            if (item != null) {
                // Example: {"item":{"h":60}} sets itemH to dipToPix(60) and leaves the other item
                // fields at their fallbacks, which equal the initializers.
                itemH = UZUtility.dipToPix(item.optInt("h", 50));
                itemIconSize = UZUtility.dipToPix(item.optInt("iconSize", 24));
                itemIconMarginL = UZUtility.dipToPix(item.optInt("iconMarginL", 10));
                itemTitleSize = item.optInt("titleSize", 13);
                itemTitleColor = item.optString("titleColor", "#000000");
                itemActive = item.optString("active", "#1AAD19");
                // The JSON key is "inactive", all lower case, unlike the field name.
                itemInActive = item.optString("inactive", "#DDDDDD");
                itemSelectSize = UZUtility.dipToPix(item.optInt("selectSize", 20));
                itemSelectMarginR = UZUtility.dipToPix(item.optInt("selectMarginR", 10));
                itemDivider = item.optString("divider", "#DDDDDD");
                itemDividerSize = item.optDouble("dividerSize", 0.3);
            }
        }
    }
}
