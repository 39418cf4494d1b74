package com.uzmap.pkg.debug;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdavex.util.ViewBackgrounds;
import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.external.DisplayConstants;
import com.uzmap.pkg.uzcore.external.ToastUtil;

import java.net.URI;

public class WifiSyncDialog extends Dialog {

	/**
	 * Created by showConfigView; onCreate, applyAddress and fillAddressFromPrefs use it unchecked,
	 * while show, hideConfigView and onKeyUp test it for null.
	 */
	private ConfigLayout configView;

	/**
	 * Built on the first showLoading and reused afterwards.
	 */
	private LoadingView loadingView;

	/**
	 * Fill of the title bar and of each button's unpressed state; pressedColor is the pressed
	 * state.
	 */
	private int backgroundColor = 0xFFF1F1F1;

	private int pressedColor = 0xFFE6E6E6;

	private AddressListener listener;

	/**
	 * Kept so startQrScan can cast it to Activity; built with any other kind of context, that cast
	 * throws ClassCastException.
	 */
	Context context;

	private class ConfigLayout extends RelativeLayout {

		public EditText hostInput;

		public EditText portInput;

		public TextView titleView;

		public TextView descView;

		/**
		 * True from the start of slideIn or slideOut until that animation's onAnimationEnd.
		 */
		public boolean animating;

		public ConfigLayout(Context context) {
			super(context);

			buildLayout(context);
		}

		/**
		 * Stacks title, description, host field, port field, a row with cancel and connect, and a
		 * full-width scan button in one white column.
		 */
		private void buildLayout(Context context) {

			LinearLayout contentView = new LinearLayout(context);
			contentView.setOrientation(LinearLayout.VERTICAL);
			contentView.setBackgroundColor(0xffffffff);
			LayoutParams contentParams = DisplayConstants.createRelativeParams(
					DisplayConstants.MATCH_PARENT, DisplayConstants.WRAP_CONTENT);
			// -1 is RelativeLayout.TRUE, pinning the column to the top of this layout.
			contentParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
			contentView.setLayoutParams(contentParams);
			addView(contentView);

			titleView = new TextView(context);
			titleView.setTextSize(18);
			int padding = UZCoreUtil.dipToPix(5);
			titleView.setPadding(padding, padding, padding, padding);
			titleView.setText("WiFi真机同步配置");
			titleView.setTextColor(Color.BLACK);
			titleView.setBackgroundColor(backgroundColor);
			titleView.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams titleParams = DisplayConstants.linearParams(
					DisplayConstants.MATCH_PARENT, DisplayConstants.WRAP_CONTENT);
			titleView.setLayoutParams(titleParams);
			contentView.addView(titleView);

			descView = new TextView(context);
			descView.setTextSize(15);
			descView.setText("请在此配置从Studio中获取的IP地址和端口\n配置成功后，可在Studio中通过WiFi进行真机同步和真机实时预览");
			padding = UZCoreUtil.dipToPix(10);
			descView.setPadding(padding, padding, padding, padding);
			descView.setTextColor(0xffff0000);
			contentView.addView(descView);

			hostInput = new EditText(context);
			hostInput.setTextSize(18);
			hostInput.setHint("请输入开发工具中展示的IP地址");
			padding = UZCoreUtil.dipToPix(3);
			hostInput.setPadding(padding, padding, padding, padding);
			hostInput.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			hostInput.setTextColor(Color.BLUE);
			titleParams = DisplayConstants.linearParams(DisplayConstants.MATCH_PARENT,
					DisplayConstants.WRAP_CONTENT);
			titleParams.leftMargin = titleParams.rightMargin = UZCoreUtil
					.dipToPix(10);
			hostInput.setLayoutParams(titleParams);
			contentView.addView(hostInput);

			portInput = new EditText(context);
			// The numeric input type brings up a digit keyboard; the host field keeps the default
			// text type.
			portInput.setInputType(InputType.TYPE_CLASS_NUMBER);
			portInput.setTextSize(18);
			portInput.setHint("请输入开发工具中展示的端口");
			padding = UZCoreUtil.dipToPix(3);
			portInput.setPadding(padding, padding, padding, padding);
			portInput.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			portInput.setTextColor(Color.BLUE);
			titleParams = DisplayConstants.linearParams(DisplayConstants.MATCH_PARENT,
					DisplayConstants.WRAP_CONTENT);
			titleParams.leftMargin = titleParams.rightMargin = UZCoreUtil
					.dipToPix(10);
			portInput.setLayoutParams(titleParams);
			contentView.addView(portInput);

			LinearLayout actionContainer = new LinearLayout(context);
			actionContainer.setOrientation(LinearLayout.HORIZONTAL);
			titleParams = DisplayConstants.linearParams(DisplayConstants.MATCH_PARENT,
					DisplayConstants.WRAP_CONTENT);
			// This margin is 10 raw pixels, not passed through dipToPix like the other margins.
			titleParams.bottomMargin = 10;
			actionContainer.setLayoutParams(titleParams);
			contentView.addView(actionContainer);

			TextView cancel = new TextView(context);
			cancel.setTextSize(18);
			cancel.setText("取消");
			padding = UZCoreUtil.dipToPix(10);
			cancel.setPadding(padding, padding, padding, padding);
			cancel.setGravity(Gravity.CENTER);
			cancel.setTextColor(Color.BLUE);
			padding = UZCoreUtil.dipToPix(5);
			// Width 0 with weight 1 on both cancel and connect splits the row into two equal
			// halves.
			titleParams = DisplayConstants.linearParams(0, DisplayConstants.WRAP_CONTENT);
			titleParams.weight = 1.0f;
			titleParams.setMargins(padding, padding, padding, padding);
			cancel.setLayoutParams(titleParams);
			cancel.setBackgroundDrawable(this.createButtonBackground());
			actionContainer.addView(cancel);
			cancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// ConfigLayout's own slideOut, which dismisses the whole dialog once the
					// animation ends.
					slideOut();
				}
			});

			TextView connect = new TextView(context);
			connect.setTextSize(18);
			connect.setText("连接");
			padding = UZCoreUtil.dipToPix(10);
			connect.setPadding(padding, padding, padding, padding);
			connect.setGravity(Gravity.CENTER);
			connect.setTextColor(Color.BLUE);
			titleParams = DisplayConstants.linearParams(0, DisplayConstants.WRAP_CONTENT);
			titleParams.weight = 1.0f;
			padding = UZCoreUtil.dipToPix(5);
			titleParams.setMargins(padding, padding, padding, padding);
			connect.setLayoutParams(titleParams);
			connect.setBackgroundDrawable(this.createButtonBackground());
			actionContainer.addView(connect);
			connect.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reads both fields at click time and runs the dialog's connect, which
					// validates and notifies the listener.
					connect(hostInput.getText().toString(), portInput.getText()
							.toString());
				}
			});

			TextView extendsView = new TextView(context);
			extendsView.setTextSize(18);
			extendsView.setText("扫一扫");
			padding = UZCoreUtil.dipToPix(10);
			extendsView.setPadding(padding, padding, padding, padding);
			extendsView.setGravity(Gravity.CENTER);
			extendsView.setTextColor(Color.BLUE);
			titleParams = DisplayConstants.linearParams(DisplayConstants.MATCH_PARENT,
					DisplayConstants.WRAP_CONTENT);
			padding = UZCoreUtil.dipToPix(5);
			titleParams.setMargins(padding, 0, padding, padding);
			extendsView.setLayoutParams(titleParams);
			extendsView.setBackgroundDrawable(this.createButtonBackground());
			contentView.addView(extendsView);
			extendsView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Runs the dialog's startQrScan, which needs an Activity context.
					startQrScan();
				}

			});
		}

		/**
		 * Builds a new StateListDrawable on each call, so each button gets its own drawables; four
		 * equal gradient stops render as a flat color.
		 */
		private StateListDrawable createButtonBackground() {

			int[] colors_normal = new int[] { backgroundColor, backgroundColor,
					backgroundColor, backgroundColor };

			int[] colors_pressed = new int[] { pressedColor, pressedColor,
					pressedColor, pressedColor };

			GradientDrawable grad1 = new GradientDrawable(
					GradientDrawable.Orientation.TOP_BOTTOM, colors_normal);
			GradientDrawable grad2 = new GradientDrawable(
					GradientDrawable.Orientation.TOP_BOTTOM, colors_pressed);
			StateListDrawable stlDrawable = new StateListDrawable();
			stlDrawable.addState(new int[] { android.R.attr.state_pressed },
					grad2);

			// The empty state set matches every state and StateListDrawable uses the first
			// matching entry, so this default has to follow the pressed entry.
			stlDrawable.addState(new int[] {}, grad1);
			return stlDrawable;
		}

		public void setHostText(String text) {
			hostInput.setText(text);
		}

		public boolean isAnimating() {
			return animating;
		}

		public void slideIn() {
			animating = true;
			// Moves from one parent height above (-1) down to its resting place (0) over 250 ms.
			TranslateAnimation anim = new TranslateAnimation(
					Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT,
					0f, Animation.RELATIVE_TO_PARENT, -1f,
					Animation.RELATIVE_TO_PARENT, 0f);
			anim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Clearing the flag lets the back key close the form again.
					animating = false;
				}
			});
			anim.setDuration(250);
			startAnimation(anim);
		}

		public void setPortText(String text) {
			portInput.setText(text);
		}

		public void slideOut() {
			animating = true;
			// Reverse of slideIn: from 0 up to one parent height above, over 150 ms with
			// deceleration.
			TranslateAnimation anim = new TranslateAnimation(
					Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT,
					0f, Animation.RELATIVE_TO_PARENT, 0f,
					Animation.RELATIVE_TO_PARENT, -1f);
			anim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Tearing down here rather than in slideOut lets the form finish leaving the
					// screen before the loading overlay, keyboard and dialog window go away.
					hideLoading();
					UZCoreUtil.hideSoftKeyboard(getContext(), configView);
					dismiss();
					animating = false;
				}
			});
			anim.setDuration(150);
			anim.setInterpolator(new DecelerateInterpolator());
			startAnimation(anim);
		}
	}

	class LoadingView extends RelativeLayout {

		private TextView messageView;

		private ProgressBar spinner;

		private LinearLayout container;

		public LoadingView(Context context, Object loadingView) {
			super(context);

			container = new LinearLayout(context);
			container.setOrientation(LinearLayout.VERTICAL);
			int size = UZCoreUtil.dipToPix(80);
			LayoutParams params = DisplayConstants.createRelativeParams(size, size);
			// An 80 dp square box centered in the full-size overlay holds the spinner and message.
			params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
			container.setLayoutParams(params);
			addView(container);

			GradientDrawable bgDrawable = new GradientDrawable(
					GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
							0xb4000000, 0xb4000000 });
			// Translucent black, alpha 0xb4 out of 0xff, with rounded corners.
			bgDrawable.setCornerRadius(10f);
			ViewBackgrounds.setBackground(container, bgDrawable);

			int padding = UZCoreUtil.dipToPix(5);
			container.setPadding(padding, padding, padding, padding);

			spinner = new ProgressBar(context);
			spinner.setIndeterminate(true);
			size = UZCoreUtil.dipToPix(25);
			LinearLayout.LayoutParams sParams = DisplayConstants.linearParams(size,
					size);
			sParams.gravity = Gravity.CENTER;
			sParams.bottomMargin = UZCoreUtil.dipToPix(5);
			spinner.setLayoutParams(sParams);
			spinner.setMinimumHeight(10);
			container.addView(spinner);

			messageView = new TextView(context);
			sParams = DisplayConstants.linearParams(DisplayConstants.MATCH_PARENT,
					DisplayConstants.WRAP_CONTENT);
			sParams.topMargin = UZCoreUtil.dipToPix(5);
			messageView.setLayoutParams(sParams);
			messageView.setTextColor(Color.WHITE);
			messageView.setTextSize(14f);
			messageView.setGravity(Gravity.CENTER);
			messageView.setSingleLine(true);
			messageView.setEllipsize(TextUtils.TruncateAt.END);
			container.addView(messageView);
		}

		public void showOverlay() {
			// Already attached, so it is only raised above its siblings and repeated showLoading
			// calls never add it twice.
			if (getParent() != null) {
				bringToFront();
				return;
			}

			this.setVisibility(View.VISIBLE);
			// Adds the overlay at full size over the dialog's content, on top of the form.
			WifiSyncDialog.this.addContentView(this, DisplayConstants.layoutParams(
					DisplayConstants.MATCH_PARENT, DisplayConstants.MATCH_PARENT));
		}

		public void setMessage(String message) {
			// A message that TextValidator.isEmpty reports as empty collapses the text line with
			// GONE, leaving only the spinner.
			if (!TextValidator.isEmpty(message)) {
				messageView.setText(message);
				// Skips the visibility change when the text is already on screen.
				if (messageView.isShown())
					return;
				messageView.setVisibility(View.VISIBLE);
			} else {
				messageView.setVisibility(View.GONE);
			}
		}

		public void setTouchable(boolean enable) {
			// A clickable full-size overlay consumes taps, so the form beneath does not get them
			// while loading is shown.
			this.setClickable(enable);
		}

		public void hideOverlay() {
			if (getParent() == null) {
				return;
			}
			// Only a shown overlay is detached, after which showOverlay takes its add path again.
			if (isShown()) {
				setVisibility(View.INVISIBLE);
				ViewGroup parent = (ViewGroup) getParent();
				if (parent != null) {
					parent.removeView(this);
				}
			}
		}
	}

	public WifiSyncDialog(Context context) {
		// Theme_Dialog without a title bar; the window setup below turns it into a transparent
		// strip across the full width at the top that does not darken the screen behind it.
		super(context, android.R.style.Theme_Dialog);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.context = context;

		Window window = getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		window.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL);

		// Gated on SDK 14, while clearing FLAG_DIM_BEHIND on the next line applies on every
		// version.
		if (DisplayConstants.sdkVersion >= 14)
			window.setDimAmount(0f);
		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// Taps outside the form do not dismiss the dialog.
		setCanceledOnTouchOutside(false);
	}

	public void showConfigView() {
		// Each call replaces configView with a new, empty form; it has to run before the first
		// show so onCreate has a view to install.
		DisplayConstants.setLayerType(configView = new ConfigLayout(getContext()), 2);
	}

	private void fillAddressFromPrefs() {
		DebugPrefs pref = DebugPrefs.getInstance(getContext());
		String addr = pref.getTcpAddress();
		// With nothing stored, the fields keep whatever they already hold.
		if (TextValidator.isEmpty(addr))
			return;

		URI uri = URI.create(addr);
		configView.setHostText(uri.getHost());
		configView.setPortText(uri.getPort() + "");
	}

	public void setListener(AddressListener listener) {
		this.listener = listener;
	}

	public void showLoading(String message) {
		if (loadingView == null)
			loadingView = new LoadingView(this.getContext(), null);
		loadingView.setTouchable(true);
		loadingView.setMessage(message);
		loadingView.showOverlay();
	}

	/**
	 * Fills both fields before validating, so a rejected address stays visible for editing, then
	 * runs the same checks and notification as the connect button.
	 */
	public void applyAddress(String host, String port) {
		configView.setHostText(host);
		configView.setPortText(port);
		connect(host, port);
	}

	public void hideLoading() {
		if (loadingView != null)
			loadingView.hideOverlay();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set with full width and its own height; the window's top gravity places it at the top of
		// the screen.
		this.setContentView(configView, DisplayConstants.layoutParams(
				DisplayConstants.MATCH_PARENT, DisplayConstants.WRAP_CONTENT));
	}

	private void startQrScan() {
		ScanHelper.startScan((Activity) context, this);
	}

	public void connect(String host, String port) {
		// On the first failed check a toast is shown and nothing else happens, so the listener
		// only receives addresses that passed both checks.
		if (!TextValidator.isValidIp(host)) {
			ToastUtil.show("请输入正确的IP地址");
			return;
		}
		if (!TextValidator.isValidPort(port)) {
			ToastUtil.show("请输入正确的端口号");
			return;
		}

		String address = "ws://" + host + ":" + port;
		// With no listener set, a valid address is dropped without feedback.
		if (listener != null)
			listener.onAddressReady(address);
	}

	public static interface AddressListener {
		void onAddressReady(String address);
	}

	public void hideConfigView() {
		// Without a form there is nothing to slide out, and the dialog stays open.
		if (configView == null) {
			return;
		}
		configView.slideOut();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here and handled on key up.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (configView != null) {
				// Back presses during slideIn or slideOut are swallowed, so back cannot start a
				// new slide while one is running.
				if (configView.isAnimating()) {
					return true;
				}
			}
			// Starts the slide-out; the dialog is dismissed only when that animation ends.
			hideConfigView();
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void show() {
		// On the first show super.show runs onCreate, which installs configView, so the prefill
		// and animation below act on a view already in the window.
		super.show();
		if (configView == null)
			return;
		// Refilled on every show, replacing earlier typed text whenever an address is stored.
		fillAddressFromPrefs();
		configView.slideIn();
	}
}
