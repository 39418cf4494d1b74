/*
 * Builds and shows modal alert dialogs. create fills a Spec with the title and message, and the
 * Spec's setters add button texts. show then turns the Spec into an AlertDialog whose buttons all
 * report back through one listener.
 */
package com.uzmap.pkg.uzcore.external;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Alert dialogs from a title, a message and up to two buttons.
 */
public final class DialogHelper {

	public interface ClickListener {
		void onClick(int which, String text);
	}

	public static class Spec {
		String title, message, positive, negative;

		public void setMessage(String message) {
			this.message = message;
		}

		public void setPositiveButton(String text) {
			this.positive = text;
		}

		public void setNegativeButton(String text) {
			this.negative = text;
		}
	}

	/**
	 * Both button texts start null, so the dialog shows no buttons until a setter gives them.
	 */
	public static Spec create(String title, String message) {
		Spec spec = new Spec();
		spec.title = title;
		spec.message = message;
		return spec;
	}

	/** Shows the dialog; a button tap dismisses it and reports which (-1 positive, -2 negative). */
	public static AlertDialog show(Activity activity, final Spec spec, final ClickListener listener) {
		DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null) {
					// Any value other than BUTTON_POSITIVE is reported with the negative text; for
					// example, which -2 gives spec.negative.
					listener.onClick(which, which == DialogInterface.BUTTON_POSITIVE ? spec.positive : spec.negative);
				}
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(spec.title)
				.setMessage(spec.message).setCancelable(false);
		// A null text leaves that button out.
		if (spec.positive != null) {
			builder.setPositiveButton(spec.positive, click);
		}
		if (spec.negative != null) {
			builder.setNegativeButton(spec.negative, click);
		}
		return builder.show();
	}
}
