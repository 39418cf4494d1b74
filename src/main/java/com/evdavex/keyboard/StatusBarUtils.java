/*
 * Tracks the soft keyboard for an Activity by watching global layouts of the first child of its
 * content frame. Each layout compares the visible window bottom with the root view height; the
 * difference drives both an optional shrink of that child, enabled by attach, and notifications to
 * registered listeners. One instance exists per Activity, kept in a static table keyed by
 * HashUtils.hashOf, and detach releases it.
 */
package com.evdavex.keyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.evdavex.util.HashUtils;
import com.uzmap.pkg.device.StatusBarHelper;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

//with StatusBarUtils, we can detect keyboard's height
public class StatusBarUtils implements ViewTreeObserver.OnGlobalLayoutListener {
	private static Hashtable<String, StatusBarUtils> instances = new Hashtable<String, StatusBarUtils>();

	public interface OnKeyboardListener {
		void onKeyboardChanged(View view, int height);
	}

	private View contentView;
	private FrameLayout.LayoutParams contentParams;
	private boolean resizeEnabled;
	private InputMethodManager inputMethodManager;
	private int originalHeight;
	private int statusBarHeight;

	private int lastHeight;
	private int keyboardHeight;

	private List<OnKeyboardListener> listeners;

	private static StatusBarUtils create(Context activity) {
		// The context must be an Activity; a content frame without children gives no instance.
		FrameLayout content = (FrameLayout) ((Activity)activity).findViewById(android.R.id.content);
		if (content == null || content.getChildCount() == 0) {
			return null;
		}
		StatusBarUtils instance = new StatusBarUtils(content);
		// Stored as statusBarHeight but read from the navigation bar height, which dispatchHeight
		// subtracts from the raw delta.
		instance.statusBarHeight = StatusBarHelper.getNavigationBarHeight(activity);
		return instance;
	}
	
	private static String key(Object activity) {
		return HashUtils.hashOf(activity);
	}

	private StatusBarUtils(FrameLayout content) {
		this.contentView = content.getChildAt(0);
		try {
			this.contentParams = (FrameLayout.LayoutParams) this.contentView.getLayoutParams();
			this.originalHeight = this.contentParams.height;
			this.inputMethodManager = SystemServices.getInputMethodManager(contentView.getContext());
		} catch(Exception e) {
			e.printStackTrace();
			return;
		}
		
		listeners = new ArrayList<OnKeyboardListener>();
		contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	private void dispatchHeight(int height) {
		// Example: a raw delta of 900 with a 120 bar reports 780; a delta below the bar height
		// reports 0.
		int keyboardHeight = height - statusBarHeight;
		if (keyboardHeight < 0) {
			keyboardHeight = 0;
		}

		if (keyboardHeight == this.keyboardHeight) {
			return;
		}
		// Stored before the focus check, so a change seen without an active input view is not
		// reported later.
		this.keyboardHeight = keyboardHeight;

		View focus = contentView.findFocus();
		// Listeners hear only while a focused view is the input method's active target.
		if (focus == null || !inputMethodManager.isActive(focus)) {
			return;
		}

		for (OnKeyboardListener listener:listeners) {
			listener.onKeyboardChanged(focus, keyboardHeight);
		}
	}

	//attach in order to adjust contentView's layout when keyboard show or hide.	
	public static void attach(Activity activity) {
		String key = key(activity);
		// A cached instance watching an older content child is released and rebuilt.
		if (instances.containsKey(key)) {
			StatusBarUtils instance = instances.get(key);
			if (instance.isAttachedTo(activity)) {
				instance.resizeEnabled = true;
				return;
			}
			
			//otherwise release old instance.
			detach(activity);
		}
		
		StatusBarUtils instance = create(activity);
		if (instance == null) {
			return;
		}
		
		instance.resizeEnabled = true;
		instances.put(key, instance);
	}

	//listening keyboard changes.
	public static void addListener(Context context, OnKeyboardListener listener) {
		if (listener == null) {
			return;
		}

		final String key = key(context);
		StatusBarUtils instance = instances.get(key);
		if (instance == null) {
			// Created without resizeEnabled, so listening alone never changes the layout.
			instance = create(context);
			if (instance != null) {
				instances.put(key, instance);
			}
		}

		if (instance != null) {
			instance.listeners.add(listener);
		}
	}

	@Override
	public void onGlobalLayout() {
		adjustLayout();
	}

	private int getVisibleBottom() {
		Rect visibleFrame = new Rect();
		this.contentView.getWindowVisibleDisplayFrame(visibleFrame);
		return visibleFrame.bottom;
	}

	private void adjustLayout() {
		int screen = getVisibleBottom();
		// Layouts that leave the visible bottom unchanged are ignored.
		if (lastHeight == screen) {
			return;
		}
		
		int root = contentView.getRootView().getHeight();
		
		int delta = root - screen;
		
		if (resizeEnabled) {
			// A gap over a quarter of the root counts as a keyboard: with root 1920 and bottom
			// 1100 the gap 820 exceeds 480, so the child height becomes 1100; smaller gaps restore
			// the original height.
			if (delta > root / 4) {
				contentParams.height = root - delta;
			} else {
				contentParams.height = originalHeight;
			}
			contentView.requestLayout();
		}
	
		lastHeight = screen;
		dispatchHeight(delta);
	}

	//detach when not need adjust contentView's layout.
	public static void detach(Activity activity) {
		String key = key(activity);
		
		StatusBarUtils instance = instances.remove(key);
		if (instance != null) {
			instance.release();
		}
	}

	public static void removeListener(Context context, OnKeyboardListener listener) {
		if (listener == null) {
			return;
		}

		final String key = key(context);
		StatusBarUtils instance = instances.get(key);
		if (instance != null) {
			instance.listeners.remove(listener);
		}
	}


	public void release() {
		listeners = null;
		
		if (contentView != null) {
			// Only instances that resized restore the saved height.
			if (resizeEnabled) {
				contentParams.height = originalHeight;
				contentView.requestLayout();
			}
			
			contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		}
	}

	public boolean isAttachedTo(Activity activity) {
		FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
		// Identity check against the current first child of the content frame.
		return content != null && this.contentView == content.getChildAt(0);
	}
}
