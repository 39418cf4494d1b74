/*
 * Reads the parameters of the open call from the module context into public fields, which the
 * dialog and list adapter read while building their views. The datas array becomes ItemData rows;
 * index, mask and animation are top-level values. The optional styles object holds nested title,
 * content, item and bottom groups. A group replaces its fields' initializers only when it is
 * present. Lengths given in dp are turned into pixels here with dipToPix, but text sizes and
 * dividerSize keep their given units. All parsing happens in the constructor, so the object is
 * complete once it is built.
 */
package com.dorrobex.uiactiondialog.payFor;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayForConfig {
    /**
     * Kept so that views can resolve image paths and the dialog can send its event callbacks.
     */
    public UZModuleContext mUZContext;

    /**
     * Color painted on the full-screen container behind the panel; clicks that reach the container
     * report a mask event.
     */
    public String mask;
    /**
     * Pixel height of the content panel; the 240 dp default matches the fallback used when
     * styles.h is read.
     */
    public int h = UZUtility.dipToPix(240);
    /**
     * Radius in pixels applied only to the panel's top two corners; its bottom corners stay
     * square.
     */
    public int corner = UZUtility.dipToPix(10);
    public String bg = "#969696";

    /**
     * Text sizes such as this one are in sp and are not converted.
     */
    public int titleSize = 13;
    public String titleColor = "#121212";
    public String titleTxt;
    public int titleMarginT = UZUtility.dipToPix(30);
    public int titleMarginL = UZUtility.dipToPix(10);

    /**
     * Source string that the rich entries slice; only those slices are shown, never the whole
     * text.
     */
    public String contentText;
    public int contentH = UZUtility.dipToPix(50);
    public int contentMarginL = UZUtility.dipToPix(10);
    public int contentMarginT = UZUtility.dipToPix(30);
    /**
     * One entry per styled slice of contentText, each turned into its own TextView by the dialog.
     */
    public ArrayList<RichText> richTexts = new ArrayList<>();

    public int itemH = UZUtility.dipToPix(34);
    public int itemIconSize = UZUtility.dipToPix(24);
    public int itemIconMarginL = UZUtility.dipToPix(10);
    public int itemTitleSize = 13;
    public String itemTitleColor = "#000000";
    /**
     * Image path or color for the selected and unselected selector icons; both stay null unless
     * styles.item is given.
     */
    public String itemActive;
    public String itemInActive;
    public int itemSelectSize = UZUtility.dipToPix(24);
    public int itemSelectMarginR = UZUtility.dipToPix(10);

    /**
     * Shared with ListAdapter and changed by the dialog's selection logic; isSelected starts false
     * on every entry.
     */
    public ArrayList<ItemData> datas = new ArrayList<>();

    public int bottomH = UZUtility.dipToPix(44);
    public String bottomBg = "#F0FFFF";

    public String divider = "#696969";
    /**
     * Thickness in dp as a double, left unconverted here; the dialog turns it into pixels.
     */
    public double dividerSize = 0.3;

    public int bottomBtnW = UZUtility.dipToPix(300);
    public int bottomBtnH = UZUtility.dipToPix(34);
    public int bottomMarginB = UZUtility.dipToPix(20);
    public String bottomBtnBg = "#969696";
    public String bottomBtnTitle;
    public int bottomBtnTitleSize = 13;
    public String bottomBtnTitleColor = "#121212";
    public int bottomBtnCorner = UZUtility.dipToPix(5);

    public boolean animation = true;

    /**
     * Item to select when the dialog opens; its range is checked only when the dialog applies it.
     */
    public int index = 0;

    public PayForConfig(UZModuleContext moduleContext) {
        mUZContext = moduleContext;
        // Entries keep their array order, so list positions line up with the index values reported
        // back to the caller.
        JSONArray dataArr = moduleContext.optJSONArray("datas");
        if (dataArr != null) {
            for (int i = 0; i < dataArr.length(); i++) {
                JSONObject jsonObject = dataArr.optJSONObject(i);
                ItemData item = new ItemData();
                item.icon = jsonObject.optString("icon");
                item.title = jsonObject.optString("title");
                datas.add(item);
            }
        }

        index = moduleContext.optInt("index");

        mask = moduleContext.optString("mask");
        // Animation stays on when the parameter is absent.
        animation = moduleContext.optBoolean("animation", true);

        JSONObject styles = moduleContext.optJSONObject("styles");
        if (styles != null) {
            // Each fallback repeats its field's initializer, so a styles object without h still
            // gives 240 dp, converted to device pixels by dipToPix.
            h = UZUtility.dipToPix(styles.optInt("h", 240));
            corner = UZUtility.dipToPix(styles.optInt("corner", 10));
            bg = styles.optString("bg", "#969696");

            // A missing nested group leaves all of its fields at their initializers; for example,
            // titleTxt then stays null.
            JSONObject title = styles.optJSONObject("title");
            if (title != null) {
                titleSize = title.optInt("size", 13);
                titleColor = title.optString("color", "#121212");
                titleTxt = title.optString("text");
                titleMarginL = UZUtility.dipToPix(title.optInt("marginL", 10));
                titleMarginT =  UZUtility.dipToPix(title.optInt("marginT", 30));
            }

            JSONObject content = styles.optJSONObject("content");
            if (content != null) {
                contentText = content.optString("text");
                contentH = UZUtility.dipToPix(content.optInt("h", 50));
                contentMarginL = UZUtility.dipToPix(content.optInt("marginL", 10));
                contentMarginT = UZUtility.dipToPix(content.optInt("marginT", 30));

                JSONArray richArr = content.optJSONArray("rich");

                if (richArr != null) {
                    // Each rich entry picks a slice by range.start and range.length. For example,
                    // start 2 and length 3 over "abcdefg" show "cde". Without a range object, the
                    // RichText defaults of start 0 and length 1 apply.
                    for (int j = 0; j < richArr.length(); j++) {
                        JSONObject rich = richArr.optJSONObject(j);

                        RichText richText = new RichText();
                        JSONObject range = rich.optJSONObject("range");
                        if (range != null) {
                            richText.start = range.optInt("start");
                            richText.length = range.optInt("length", 1);
                        }
                        // The size falls back to 10 here, not to the class default of 8, so a rich
                        // entry always gets at least this value from the parser.
                        richText.textColor = rich.optString("color", "#696969");
                        richText.textSize = rich.optInt("size", 10);

                        richTexts.add(richText);
                    }
                }
            }

            JSONObject item = styles.optJSONObject("item");
            if (item != null) {
                itemH = UZUtility.dipToPix(item.optInt("h", 34));
                itemIconSize = UZUtility.dipToPix(item.optInt("iconSize", 24));
                itemIconMarginL = UZUtility.dipToPix(item.optInt("iconMarginL", 10));

                // Item title size stays in sp, like the other title sizes.
                itemTitleSize = item.optInt("titleSize", 13);
                itemTitleColor = item.optString("titleColor", "#000000");

                // Either value may be an image path or a color, because the adapter tries an image
                // first.
                itemActive = item.optString("active");
                itemInActive = item.optString("inactive");

                itemSelectSize = UZUtility.dipToPix(item.optInt("selectSize", 24));
                itemSelectMarginR = UZUtility.dipToPix(item.optInt("selectMarginR", 10));
            }

            JSONObject bottom = styles.optJSONObject("bottom");
            if (bottom != null) {
                bottomH = UZUtility.dipToPix(bottom.optInt("h", 44));
                bottomBg = bottom.optString("bg", "#F0FFFF");

                divider = bottom.optString("divider", "#696969");
                // Read as a double so a sub-dp thickness such as 0.3 survives.
                dividerSize = bottom.optDouble("dividerSize", 0.3);

                // The button group is read only inside bottom, so button settings given without a
                // bottom group keep their defaults.
                JSONObject button = bottom.optJSONObject("button");
                if (button != null) {
                    bottomBtnW = UZUtility.dipToPix(button.optInt("w", 300));
                    bottomBtnH = UZUtility.dipToPix(button.optInt("h", 34));
                    bottomMarginB = UZUtility.dipToPix(button.optInt("marginB", 20));
                    bottomBtnBg = button.optString("bg", "#969696");
                    bottomBtnTitle = button.optString("title");
                    bottomBtnTitleColor = button.optString("titleColor", "#121212");
                    bottomBtnTitleSize = button.optInt("titleSize", 13);
                    bottomBtnCorner = UZUtility.dipToPix(button.optInt("corner", 5));
                }
            }
        }
    }
}
