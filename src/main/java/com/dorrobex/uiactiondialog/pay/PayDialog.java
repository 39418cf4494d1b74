/*
 * Builds a single-choice list dialog on top of DialogBase: it supplies the layout id, styles the
 * inflated view from a PayConfig, and reports user actions back to the module caller. initView
 * stores the root view, styles the navigator, content and bottom areas, attaches a ListAdapter
 * over the config's item list, then applies the initial selection and sends a show event.
 * Selection lives in two places that item clicks update together: the isSelected flags on the
 * shared items, which drive the adapter's icons, and selectIndex, which the bottom button reports.
 * The three-argument callback sends a JSON object carrying eventType and a selected index.
 */
package com.dorrobex.uiactiondialog.pay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrobex.uiactiondialog.R;
import com.dorrobex.uiactiondialog.base.DialogBase;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class PayDialog extends DialogBase {

	private PayConfig mConfig;
	private UZModuleContext uzContext;
	/**
	 * Index reported by the bottom button; initView sets it from the configured selection and item
	 * clicks overwrite it.
	 */
	private int selectIndex = 0;
	/**
	 * Null until initView runs, so getContainerView returns null before that.
	 */
	private View containerView;

	@Override
	public View getContainerView() {
		return containerView;
	}
	
	@Override
	public boolean useAnim(){
		return mConfig.animation;
	}

	public PayDialog(Context context,PayConfig config,UZModuleContext moduleContext) {
		super(context);
		this.mConfig = config;
		this.uzContext = moduleContext;
	}

	@Override
	public int getViewId() {
		return R.layout.dialog_pay_layout;
	}

	@Override
	public void initView(View view) {
		this.containerView = view;
		// nav
		View navView = view.findViewById(R.id.navView);
		navView.getLayoutParams().height = mConfig.navH;
		// navBg may name an image path or a color; see setBackground.
		setBackground(navView, mConfig.navBg);
		TextView leftTitle = (TextView) view.findViewById(R.id.leftTitle);
		leftTitle.setText(mConfig.navLeft);
		leftTitle.setTextColor(UZUtility.parseCssColor(mConfig.navLeftColor));
		leftTitle.setTextSize(mConfig.navLeftSize);
		ViewGroup.MarginLayoutParams lp_lt = (ViewGroup.MarginLayoutParams) leftTitle.getLayoutParams();
		lp_lt.leftMargin = mConfig.navLeftMarginL;
		TextView rightTitle = (TextView) view.findViewById(R.id.rightTitle);
		rightTitle.setText(mConfig.navRight);
		rightTitle.setTextColor(UZUtility.parseCssColor(mConfig.navRightColor));
		rightTitle.setTextSize(mConfig.navRightSize);
		ViewGroup.MarginLayoutParams lp_rt = (ViewGroup.MarginLayoutParams) rightTitle.getLayoutParams();
		lp_rt.rightMargin = mConfig.navRightMarginR;
		View navDivider = view.findViewById(R.id.navDivider);
		navDivider.setBackgroundColor(UZUtility.parseCssColor(mConfig.navDivider));
		// The fractional dp width becomes whole pixels, e.g. the default 0.3 at 3 pixels per dp
		// gives a 1-pixel line.
		navDivider.getLayoutParams().height = covertToInt(mConfig.navDividerSize);
		// content
		View contentView = view.findViewById(R.id.contentView);
		contentView.getLayoutParams().height = mConfig.contentH;
		setBackground(contentView, mConfig.contentBg);
		TextView listTitle = (TextView) view.findViewById(R.id.listTitle);
		listTitle.setTextSize(mConfig.contentTitleSize);
		listTitle.setTextColor(UZUtility.parseCssColor(mConfig.contentTitleColor));
		// This cast and the bottom button's cast both require the view to be a direct child of a
		// RelativeLayout in the dialog layout.
		RelativeLayout.LayoutParams lp_li = (RelativeLayout.LayoutParams) listTitle.getLayoutParams();
		lp_li.leftMargin = mConfig.contentTitleMarginL;
		lp_li.topMargin = mConfig.contentTitleMarginT;
		lp_li.bottomMargin = mConfig.contentTitleMarginB;
		listTitle.setText(mConfig.contentTitle);
		// bottom
		View bottomLayout = view.findViewById(R.id.bottomLayout);
		bottomLayout.getLayoutParams().height = mConfig.bottomH;
		setBackground(bottomLayout, mConfig.bottomBg);
		View bottomDivider = view.findViewById(R.id.bottomDivider);
		bottomDivider.getLayoutParams().height = covertToInt(mConfig.dividerSize);
		setBackground(bottomDivider, mConfig.divider);
		Button bottomBtn = (Button) view.findViewById(R.id.bottomBtn);
		bottomBtn.setTextColor(UZUtility.parseCssColor(mConfig.bottomBtnTitleColor));
		bottomBtn.setTextSize(mConfig.bottomBtnTitleSize);
		RelativeLayout.LayoutParams lp_bl = (RelativeLayout.LayoutParams) bottomBtn.getLayoutParams();
		lp_bl.width = mConfig.bottomBtnW;
		lp_bl.height = mConfig.bottomBtnH;
		lp_bl.bottomMargin = mConfig.bottomMarginB;
		bottomBtn.setText(mConfig.bottomBtnTitle);
		// The corner-aware background rounds a color fill; an image background is drawn without
		// rounding.
		setBackgroundWithCorner(bottomBtn, mConfig.bottomBtnBg, mConfig.bottomBtnCorner);
		bottomBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reports the row last tapped, or the configured initial index if none was tapped.
				callback(uzContext, "bottom", selectIndex);
			}
		});
		// list
		ListView listView = (ListView) contentView.findViewById(R.id.list);
		// The adapter reads mConfig.datas directly, so setDataSelect on that list followed by
		// notifyDataSetChanged redraws the select icons.
		final ListAdapter adapter = new ListAdapter(getContext(),mConfig);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Flags are updated before notifyDataSetChanged so the redraw sees the new choice;
				// tapping the current row again leaves the selection unchanged.
				setDataSelect(mConfig.datas,position);
				adapter.notifyDataSetChanged();
				selectIndex = position;
			}
		});
		// A transparent selector hides the pressed highlight, so only the select icon marks the
		// choice.
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		//others
		view.setBackgroundColor(UZUtility.parseCssColor(mConfig.mask));
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback(uzContext, "mask");
			}
		});
		// Runs after the adapter is attached so the initial selection is drawn; an empty or
		// missing datas list leaves nothing selected.
		setDataSelect(mConfig.datas, mConfig.selected);
		selectIndex = mConfig.selected;
		adapter.notifyDataSetChanged();
		// Sent last, after styling and the initial selection are done.
		callback(uzContext, "show");
	}
	
	/**
	 * Every flag is cleared first, so a non-empty list ends with exactly one selected item; e.g.
	 * with three items and index 5, item 0 ends up selected.
	 */
	public void setDataSelect(ArrayList<ItemData> datas,int seletctIndex){
		if(datas == null || datas.isEmpty()){
			return;
		}
		Iterator<ItemData> iterator = datas.iterator();
		while(iterator.hasNext()){
			iterator.next().isSelected = false;
		}
		// A negative index also falls back to 0.
		if(seletctIndex>=datas.size() || seletctIndex<0){
			seletctIndex = 0;
		}
		ItemData seleteData = datas.get(seletctIndex);
		seleteData.isSelected = true;
	}
	
	/**
	 * Same image-then-color rule as the adapter's setBackground, but paths are resolved through
	 * the module context given to this dialog.
	 */
	public void setBackground(View view,String bgVal){
		Bitmap localImage = UZUtility.getLocalImage(uzContext.makeRealPath(bgVal));
		if(localImage != null){
			view.setBackgroundDrawable(new BitmapDrawable(localImage));
		}else{
			view.setBackgroundColor(UZUtility.parseCssColor(bgVal));
		}
	}
	
	public void setBackgroundWithCorner(View view,String bgVal,int corner){
		Bitmap localImage = UZUtility.getLocalImage(mConfig.mUzContext.makeRealPath(bgVal));
		if(localImage != null){
			view.setBackgroundDrawable(new BitmapDrawable(localImage));
		}else{
			GradientDrawable gd = new GradientDrawable();
			gd.setColor(UZUtility.parseCssColor(bgVal));
			// GradientDrawable takes an x and a y radius for each of the four corners, hence eight
			// equal values.
			gd.setCornerRadii(new float[]{corner,corner,corner,corner,corner,corner,corner,corner});
			view.setBackgroundDrawable(gd);
		}
	}
	
	/**
	 * Builds an object with eventType and selected and passes it to the module's success callback;
	 * if put throws JSONException, the trace is printed and no event is sent.
	 */
	public void callback(UZModuleContext moduleContext,String eventType,int index){
		JSONObject ret = new JSONObject();
		try {
			ret.put("eventType", eventType);
			ret.put("selected", index);
			moduleContext.success(ret, false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
