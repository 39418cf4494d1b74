/*
 * Binds each configured row to a recycled list item view, sizing and coloring it from the shared
 * configuration. The adapter reads the very list object that the configuration owns, so selection
 * flags changed on those items by the dialog appear once notifyDataSetChanged triggers a rebind.
 * Strings that may be an image path or a color go through setBackground, and fractional dp sizes
 * go through covertToInt.
 */
package com.dorrobex.uiactiondialog.pay;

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
	private PayConfig mConfig;
	/**
	 * The list created here is discarded in the constructor, which swaps in the configuration's
	 * list.
	 */
	public ArrayList<ItemData> datas = new ArrayList<ItemData>();
	
	public ListAdapter(Context context,PayConfig config) {
		this.mContext = context;
		this.mConfig = config;
		// Assigning the reference shares the list rather than copying it, so flag changes the
		// dialog makes on config.datas are visible here.
		datas = mConfig.datas;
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
		// Row ids are just positions, so an id changes if items before it are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused when the ListView supplies one; every property below is set
			// on each call, so a reused row keeps no styling or selection from its previous
			// position.
			if(convertView==null){
				convertView = View.inflate(mContext, R.layout.dialog_pay_list_item_layout, null);
			}
		ItemData data = datas.get(position);
		// The MATCH_PARENT height passed here is overwritten on the next line with the configured
		// item height in pixels.
		AbsListView.LayoutParams aps = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,AbsListView.LayoutParams.MATCH_PARENT);
		aps.height = mConfig.contentItemH;
		convertView.setLayoutParams(aps);
		ImageView itemIcon = (ImageView) convertView.findViewById(R.id.itemIcon);
		TextView itemTitle = (TextView) convertView.findViewById(R.id.itemTitle);
		ImageView selectIcon = (ImageView) convertView.findViewById(R.id.selectIcon);
		View itemDivider = (View) convertView.findViewById(R.id.itemDivider);
		// This cast relies on the icon's parent in the item layout supplying margin-capable
		// params; size and left margin are then written into them in place.
		ViewGroup.MarginLayoutParams params_item = (ViewGroup.MarginLayoutParams) (itemIcon.getLayoutParams());
		params_item.width = mConfig.contentItemIconSize;
		params_item.height = mConfig.contentItemIconSize;
		params_item.leftMargin = mConfig.contentItemIconMarginL;
		setBackground(itemIcon, data.icon);
		itemTitle.setText(datas.get(position).title);
		itemTitle.setTextColor(UZUtility.parseCssColor(mConfig.contentItemTitleColor));
		itemTitle.setTextSize(mConfig.contentItemTitleSize);
		itemTitle.setText(data.title);
		selectIcon.getLayoutParams().width = mConfig.contentSelectSize;
		selectIcon.getLayoutParams().height = mConfig.contentSelectSize;
		// This cast throws ClassCastException unless the select icon sits directly in a
		// RelativeLayout in the item layout.
		RelativeLayout.LayoutParams selectIconLp = (RelativeLayout.LayoutParams) selectIcon.getLayoutParams();
		selectIconLp.rightMargin = mConfig.contentSelectMarginR;
		// Flagged items get the active image or color on their select icon, all others the
		// inactive one.
		if(data.isSelected){
			setBackground(selectIcon,mConfig.contentItemActive);
		}else{
			setBackground(selectIcon,mConfig.contentItemInActive);
		}
		itemDivider.setBackgroundColor(UZUtility.parseCssColor(mConfig.contentDivider));
		// The dp width becomes a pixel height; the default 0.0 gives a zero-height divider.
		int dvSize = covertToInt(mConfig.contentDividerSize);
		itemDivider.getLayoutParams().height = dvSize;
		return convertView;
	}
	
	/**
	 * Treats bgVal first as a path resolved by the module context; if no bitmap loads from it, the
	 * same string is parsed as a CSS color, so one style field can hold either form.
	 */
	public void setBackground(View view,String bgVal){
		Bitmap localImage = UZUtility.getLocalImage(mConfig.mUzContext.makeRealPath(bgVal));
		if(localImage!=null){
			view.setBackgroundDrawable(new BitmapDrawable(localImage));
		}else{
			view.setBackgroundColor(UZUtility.parseCssColor(bgVal));
		}
	}
	
	/**
	 * Converts dp to whole pixels by scaling with the pixel size of 1 dp and rounding, e.g. 0.3 dp
	 * at 3 pixels per dp gives 0.9, which rounds to 1.
	 */
	public int covertToInt(double size){
		int pxSize = (int) Math.round(size*UZUtility.dipToPix(1));
		return pxSize;
	}

}
