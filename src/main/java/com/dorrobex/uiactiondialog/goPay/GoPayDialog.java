/*
 * Builds the go-pay sheet from a GoPayConfig: initView takes the dialog's root view and sizes,
 * colours and wires each part. The root view doubles as the mask behind the sheet. Each tap is
 * reported through the base class's callback with the module context stored here, and "show" comes
 * last, once setup is done. getContainerView returns the root only after initView has stored it.
 */
package com.dorrobex.uiactiondialog.goPay;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrobex.uiactiondialog.R;
import com.dorrobex.uiactiondialog.base.DialogBase;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

/**
 * Bottom sheet asking to go on to pay the sum in the content; reports "show", "mask", "left" (the
 * navigator's close button) and "bottom" (the pay button) and keeps the callback open.
 */
public class GoPayDialog extends DialogBase {

	private GoPayConfig mConfig;
	private UZModuleContext uzContext;
	private View containerView;

	public GoPayDialog(Context context,GoPayConfig config,UZModuleContext moduleContext) {
		super(context);
		this.mConfig = config;
		this.uzContext = moduleContext;
	}

	@Override
	public int getViewId() {
		return R.layout.dialog_go_pay_layout;
	}

	@Override
	public View getContainerView() {
		// Null until initView has stored the root view.
		return containerView;
	}

	@Override
	public boolean useAnim(){
		return mConfig.animation;
	}

	@Override
	public void initView(View view) {
		this.containerView = view;
		View contentLayout = view.findViewById(R.id.contentLayout);
		// Top corners get the configured radius and bottom corners radius 0.
		setBackgroundWithCorner(contentLayout, mConfig.bg, mConfig.corner, 0);
		// nav
		view.findViewById(R.id.navigator).getLayoutParams().height = mConfig.navH;
		TextView navTitle = (TextView) view.findViewById(R.id.navTitle);
		navTitle.setText(mConfig.navTitle);
		navTitle.setTextColor(UZUtility.parseCssColor(mConfig.navTitleColor));
		navTitle.setTextSize(mConfig.navTitleSize);
		TextView leftBtn = (TextView) view.findViewById(R.id.leftBtn);
		leftBtn.setText(mConfig.navLeft);
		leftBtn.setTextColor(UZUtility.parseCssColor(mConfig.navLeftColor));
		leftBtn.setTextSize(mConfig.navLeftSize);
		((ViewGroup.MarginLayoutParams) leftBtn.getLayoutParams()).leftMargin = mConfig.navLeftMarginL;
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback(uzContext, "left");
			}
		});
		View navDivider = view.findViewById(R.id.navDivider);
		navDivider.setBackgroundColor(UZUtility.parseCssColor(mConfig.navDivider));
		navDivider.getLayoutParams().height = covertToInt(mConfig.navDividerSize);
		// content
		TextView title = (TextView) view.findViewById(R.id.title);
		title.getLayoutParams().height = mConfig.contentH;
		title.setText(mConfig.contentText);
		title.setTextColor(UZUtility.parseCssColor(mConfig.contentTextColor));
		title.setTextSize(mConfig.contentTextSize);
		// bottom
		Button bottomBtn = (Button) view.findViewById(R.id.bottomBtn);
		bottomBtn.setText(mConfig.bottomBtnTitle);
		bottomBtn.setTextColor(UZUtility.parseCssColor(mConfig.bottomBtnTitleColor));
		bottomBtn.setTextSize(mConfig.bottomBtnTitleSize);
		// Requires bottomBtn's parent in the layout to be a RelativeLayout, or this cast throws.
		RelativeLayout.LayoutParams lp_bl = (RelativeLayout.LayoutParams) bottomBtn.getLayoutParams();
		lp_bl.width = mConfig.bottomBtnW;
		lp_bl.height = mConfig.bottomBtnH;
		lp_bl.bottomMargin = mConfig.bottomMarginB;
		// Same radius on all four corners, unlike the sheet.
		setBackgroundWithCorner(bottomBtn, mConfig.bottomBtnBg, mConfig.bottomBtnCorner, mConfig.bottomBtnCorner);
		bottomBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback(uzContext, "bottom");
			}
		});
		// the root view is the mask
		view.setBackgroundColor(UZUtility.parseCssColor(mConfig.mask));
		// Taps that no child view consumes reach this listener and are reported as "mask".
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback(uzContext, "mask");
			}
		});
		// Reported from inside initView, so "show" comes once the views are built and before any
		// tap can be reported.
		callback(uzContext, "show");
	}

	/** A colour with the top corners rounded by top and the bottom ones by bottom. */
	public void setBackgroundWithCorner(View view,String color,int top,int bottom){
		GradientDrawable gd = new GradientDrawable();
		gd.setColor(UZUtility.parseCssColor(color));
		// Radii come in x,y pairs clockwise from the top-left corner: the first four values shape
		// the two top corners, the last four the bottom ones. Example: top 20, bottom 0 gives a
		// shape rounded only at the top.
		gd.setCornerRadii(new float[]{top,top,top,top,bottom,bottom,bottom,bottom});
		view.setBackgroundDrawable(gd);
	}

}
