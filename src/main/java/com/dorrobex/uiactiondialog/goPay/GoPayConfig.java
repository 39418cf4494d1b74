/*
 * Reads the go-pay dialog's style from the call's "styles" object into public fields that
 * GoPayDialog reads when it builds its views, while mask and animation come from the top level of
 * the call. Each field starts at a default. A section that is absent (navigator, content or
 * bottom.button) leaves all of its fields at those defaults. The value in each initializer and the
 * fallback in the matching opt call must therefore stay equal, or the result will depend on
 * whether the section was sent.
 */
package com.dorrobex.uiactiondialog.goPay;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import org.json.JSONObject;

/**
 * Style of the go-pay dialog, read once from the module call's JSON, as PayConfig does: a
 * navigator with a close button and a title, the content text (the sum to pay) and the bottom
 * button; sizes other than text sizes are stored in pixels.
 */
public class GoPayConfig {

	public UZModuleContext mUzContext;
	public String bg = "#FFFFFF";
	public int corner = UZUtility.dipToPix(10);
	//nav
	public int navH = UZUtility.dipToPix(44);
	public String navTitle;
	public int navTitleSize = 15;
	public String navTitleColor = "#121212";
	public String navLeft;
	public int navLeftSize = 13;
	public String navLeftColor = "#121212";
	public int navLeftMarginL = UZUtility.dipToPix(10);
	public String navDivider = "#696969";
	/**
	 * Thickness of the divider as given, not converted here; GoPayDialog passes it through
	 * covertToInt.
	 */
	public double navDividerSize = 0.3;
	//content
	public int contentH = UZUtility.dipToPix(120);
	public String contentText;
	public int contentTextSize = 24;
	public String contentTextColor = "#121212";
	//bottom
	public int bottomBtnW = UZUtility.dipToPix(300);
	public int bottomBtnH = UZUtility.dipToPix(40);
	public int bottomMarginB = UZUtility.dipToPix(20);
	public String bottomBtnBg = "#1AAD19";
	public String bottomBtnTitle;
	public int bottomBtnTitleSize = 15;
	public String bottomBtnTitleColor = "#FFFFFF";
	public int bottomBtnCorner = UZUtility.dipToPix(5);
	//others
	public String mask;
	public boolean animation = true;

	public GoPayConfig(UZModuleContext context) {
		mUzContext = context;
		JSONObject styles = context.optJSONObject("styles");
		if(styles!=null){
			bg = styles.optString("bg","#FFFFFF");
			// Example: {"corner":8} gives dipToPix(8); with no corner key the fallback 10 matches
			// the field's initializer.
			corner = UZUtility.dipToPix(styles.optInt("corner",10));
			JSONObject navigator = styles.optJSONObject("navigator");
			if(navigator != null){
				navH = UZUtility.dipToPix(navigator.optInt("h",44));
				navTitle = navigator.optString("title");
				navTitleSize = navigator.optInt("titleSize",15);
				navTitleColor = navigator.optString("titleColor","#121212");
				navLeft = navigator.optString("left");
				navLeftSize = navigator.optInt("leftSize",13);
				navLeftColor = navigator.optString("leftColor","#121212");
				navLeftMarginL = UZUtility.dipToPix(navigator.optInt("leftMarginL",10));
				navDivider = navigator.optString("divider","#696969");
				navDividerSize = navigator.optDouble("dividerSize",0.3);
			}
			JSONObject content = styles.optJSONObject("content");
			if(content != null){
				contentH = UZUtility.dipToPix(content.optInt("h",120));
				contentText = content.optString("text");
				contentTextSize = content.optInt("textSize",24);
				contentTextColor = content.optString("textColor","#121212");
			}
			JSONObject bottom = styles.optJSONObject("bottom");
			// The button settings sit one level deeper, under bottom.button, so a bottom object
			// without a button object changes nothing.
			JSONObject button = bottom != null ? bottom.optJSONObject("button") : null;
			if(button!=null){
				bottomBtnW = UZUtility.dipToPix(button.optInt("w",300));
				bottomBtnH = UZUtility.dipToPix(button.optInt("h",40));
				// Read from the button object, not from bottom, even though it spaces the button
				// from the bottom edge.
				bottomMarginB = UZUtility.dipToPix(button.optInt("marginB", 20));
				bottomBtnBg = button.optString("bg","#1AAD19");
				bottomBtnTitle = button.optString("title");
				bottomBtnTitleColor = button.optString("titleColor", "#FFFFFF");
				bottomBtnTitleSize = button.optInt("titleSize", 15);
				bottomBtnCorner = UZUtility.dipToPix(button.optInt("corner",5));
			}
		}
		// Read outside styles, so mask and animation apply even when no styles object is sent.
		mask = context.optString("mask");
		animation = context.optBoolean("animation",true);
	}

}
