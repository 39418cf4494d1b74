/*
 * Stacks a spinner above a white line of text, centred. Both start hidden, so a caller must turn
 * each on with setShowIndicator or setShowText before it appears.
 */
package com.uzmap.pkg.uzcore.external;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A centred spinner with a line of text under it.
 */
public class LoadingView extends LinearLayout {
	private final ProgressBar indicator;
	private final TextView text;

	public LoadingView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		indicator = new ProgressBar(context);
		indicator.setVisibility(View.GONE);
		addView(indicator);
		text = new TextView(context);
		text.setTextColor(Color.WHITE);
		text.setVisibility(View.GONE);
		addView(text);
	}

	public void setShowIndicator(boolean show) {
		indicator.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void setShowText(boolean show) {
		text.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void start() {
		// Only switches the bar to indeterminate mode; it does not change visibility.
		indicator.setIndeterminate(true);
	}

	/** The title, when there is one, on the line above the message. */
	public void setText(String title, String message) {
		// A null or empty title gives the message alone; ("Wait", "Loading") gives
		// "Wait\nLoading".
		text.setText(title == null || title.length() == 0 ? message : title + "\n" + message);
	}
}
