/*
 * Collects the dialog's style and data options from the module call's JSON arguments, starting
 * from built-in defaults. Field initializers hold the defaults, and the constructor overwrites a
 * group only when its JSON object (navigator, content, content.item, bottom, bottom.button) is
 * present, using the same default for each missing key except the text fields left, right and
 * title, which become empty strings instead of null. Heights, widths and margins are converted to
 * pixels once here, while text sizes and the fractional divider widths stay unconverted for the
 * views to handle. The item list built here is shared with the adapter and the dialog, which set
 * selection flags on it.
 */
package com.dorrobex.uiactiondialog.pay;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayConfig {

	/**
	 * Kept so image paths in style strings can be resolved later through makeRealPath.
	 */
	public UZModuleContext mUzContext;
	//nav
	public int navH = UZUtility.dipToPix(44);
	/**
	 * Background fields such as this one may also hold an image path, since the views try loading
	 * a bitmap from the value before parsing it as a color.
	 */
	public String navBg = "#F8F8FF";
	/**
	 * Text sizes stay raw numbers passed straight to setTextSize, unlike margins and heights,
	 * which are stored in pixels.
	 */
	public int navLeftSize = 13;
	public String navLeftColor = "#000000";
	/**
	 * Stays null when there is no navigator object, but becomes an empty string when the object
	 * exists without a left key.
	 */
	public String navLeft;
	public int navLeftMarginL = UZUtility.dipToPix(10);
	public int navRightSize = 13;
	public String navRightColor = "#121212";
	/**
	 * Same null-versus-empty rule as navLeft.
	 */
	public String navRight;
	public int navRightMarginR = UZUtility.dipToPix(10);
	public String navDivider = "#696969";
	/**
	 * Kept as a double in dp so a sub-pixel width survives until the dialog rounds it, e.g. 0.3 dp
	 * at 2 pixels per dp gives 0.6, drawn as a 1-pixel line.
	 */
	public double navDividerSize = 0.3;
	//content
	public int contentH = UZUtility.dipToPix(260);
	public String contentBg = "#F8F8FF";
	public String contentTitle;
	public int contentTitleSize = 13;
	public String contentTitleColor = "#121212";
	public int contentTitleMarginL = UZUtility.dipToPix(10);
	public int contentTitleMarginT = UZUtility.dipToPix(20);
	public int contentTitleMarginB = UZUtility.dipToPix(20);
	//item
	public int contentItemH = UZUtility.dipToPix(34);
	public int contentItemIconSize = UZUtility.dipToPix(24);
	public int contentItemIconMarginL = UZUtility.dipToPix(10);
	/**
	 * Defaults to 13 like the other title sizes when "titleSize" or the item style is absent.
	 */
	public int contentItemTitleSize = 13;
	public String contentItemTitleColor = "#000000";
	/**
	 * Background for a flagged row's select icon; like the inactive value, it may be a color or an
	 * image path.
	 */
	public String contentItemActive = "#121212";
	public String contentItemInActive = "#121212";
	public String contentDivider = "#0D0D0D";
	/**
	 * Defaults to zero, so item dividers get no height unless dividerSize is given.
	 */
	public double contentDividerSize = 0.0;
	public int contentSelectSize = UZUtility.dipToPix(24);
	public int contentSelectMarginR = UZUtility.dipToPix(10);
	//  bottom
	public int bottomH = UZUtility.dipToPix(44);
	public String bottomBg  = "#F0FFFF";
	/**
	 * Passed to the dialog's setBackground, so unlike navDivider, which is only parsed as a color,
	 * it may also be an image path.
	 */
	public String divider = "#696969";
	public double dividerSize = 0.3;
	public int bottomBtnW = UZUtility.dipToPix(300);
	public int bottomBtnH = UZUtility.dipToPix(34);
	public int bottomMarginB = UZUtility.dipToPix(20);
	public String bottomBtnBg = "#969696";
	public int bottomBtnTitleSize = 13;
	public String bottomBtnTitleColor = "#121212";
	public String bottomBtnTitle;
	/**
	 * Radius in pixels, applied equally to all four corners when the button background is a color.
	 */
	public int bottomBtnCorner = UZUtility.dipToPix(5);
	//others
	public String mask;
	/**
	 * Initial row index, 0 when the key is absent; when it is out of range the dialog flags row 0
	 * instead.
	 */
	public int selected;
	/**
	 * Returned by the dialog's useAnim; stays true when the key is missing.
	 */
	public boolean animation = true;
	/**
	 * Filled in JSON order; the adapter and dialog hold this same list object, so its item flags
	 * record which row is selected.
	 */
	public ArrayList<ItemData> datas  = new ArrayList<ItemData>();

	public PayConfig(UZModuleContext context) {
		mUzContext = context;
		// Without a styles object every style field keeps its initializer value; datas, mask,
		// selected and animation are read below regardless.
		JSONObject styles = context.optJSONObject("styles");
		if(styles!=null){
			//nav
			JSONObject navigator = styles.optJSONObject("navigator");
			if(navigator != null){
				// Sizes arrive in dp and are converted to pixels right away, e.g. h 50 at 2 pixels
				// per dp stores 100.
				navH = UZUtility.dipToPix(navigator.optInt("h",44));
				navBg = navigator.optString("bg","#F8F8FF");
				navLeftSize = navigator.optInt("leftSize",13);
				navLeftColor = navigator.optString("leftColor","#000000");
				navLeft = navigator.optString("left");
				navLeftMarginL = UZUtility.dipToPix(navigator.optInt("leftMarginL",10));
				navRightSize = navigator.optInt("rightSize",13);
				navRightColor = navigator.optString("rightColor","#121212");
				navRight = navigator.optString("right");
				navRightMarginR = UZUtility.dipToPix(navigator.optInt("rightMarginR",10));
				navDivider = navigator.optString("divider","#696969");
				navDividerSize = navigator.optDouble("dividerSize",0.3);
			}
			//content
			JSONObject content = styles.optJSONObject("content");
			if(content != null){
				contentH = UZUtility.dipToPix(content.optInt("h",260));
				contentBg = content.optString("bg","#F8F8FF");
				contentTitle = content.optString("title");
				contentTitleSize = content.optInt("titleSize",13);
				contentTitleColor = content.optString("titleColor","#121212");
				contentTitleMarginL = UZUtility.dipToPix(content.optInt("titleMarginL",10));
				contentTitleMarginB = UZUtility.dipToPix(content.optInt("titleMarginB",20));
				contentTitleMarginT = UZUtility.dipToPix(content.optInt("titleMarginT",20));
				// Item styles are nested inside content, so they are ignored when content itself
				// is absent.
				JSONObject item = content.optJSONObject("item");
				if(item!=null){
					contentItemH = UZUtility.dipToPix(item.optInt("h",34));
					contentItemIconSize = UZUtility.dipToPix(item.optInt("iconSize",24));
					contentItemIconMarginL = UZUtility.dipToPix(item.optInt("iconMarginL",10));
					contentItemTitleSize = item.optInt("titleSize",13);
					contentItemTitleColor = item.optString("titleColor","#000000");
					contentItemActive = item.optString("active","#121212");
					contentItemInActive = item.optString("inactive","#121212");
					contentDivider = item.optString("divider","#0D0D0D");
					contentDividerSize = item.optDouble("dividerSize",0.0);
					contentSelectSize = UZUtility.dipToPix(item.optInt("selectSize", 24));
					contentSelectMarginR = UZUtility.dipToPix(item.optInt("selectMarginR",10));
				}
			}
			//bottom
			JSONObject bottom = styles.optJSONObject("bottom");
			if(bottom!=null){
				bottomH = UZUtility.dipToPix(bottom.optInt("h",44));
				bottomBg = bottom.optString("bg","#F0FFFF");
				divider = bottom.optString("divider","#696969");
				dividerSize = bottom.optDouble("dividerSize", 0.3);
				// Button styles are read only when bottom is present.
				JSONObject button = bottom.optJSONObject("button");
				if(button!=null){
					bottomBtnW = UZUtility.dipToPix(button.optInt("w",300));
					bottomBtnH = UZUtility.dipToPix(button.optInt("h",34));
					bottomMarginB = UZUtility.dipToPix(button.optInt("marginB", 20));
					bottomBtnBg = button.optString("bg","#969696");
					bottomBtnTitle = button.optString("title");
					bottomBtnTitleColor = button.optString("titleColor", "#121212");
					bottomBtnTitleSize = button.optInt("titleSize", 13);
					bottomBtnCorner = UZUtility.dipToPix(button.optInt("corner",5));
				}
			}
		}
		//datas
		JSONArray jsonData = context.optJSONArray("datas");
		if(jsonData!=null){
			// Each element becomes a new unselected item holding its icon and title strings;
			// missing keys give empty strings.
			for(int i=0;i<jsonData.length();i++){
				JSONObject json = jsonData.optJSONObject(i);
				ItemData data = new ItemData();
				data.icon = json.optString("icon");
				data.title = json.optString("title");
				datas.add(data);
			}
		}
		mask = context.optString("mask");
		// optInt without a default gives 0 when the key is missing or not a number.
		selected = context.optInt("selected");
		animation = context.optBoolean("animation",true);
		
		
	}
	
}
