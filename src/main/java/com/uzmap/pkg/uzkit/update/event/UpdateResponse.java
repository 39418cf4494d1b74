package com.uzmap.pkg.uzkit.update.event;

import com.uzmap.pkg.uzkit.update.LauncherConfig;
import com.uzmap.pkg.uzkit.update.Widget;

import java.util.List;

/**
 * The update server's answer: status, whether a new app version (source: its APK address) is out
 * or this version is closed, resource updates and the launch image.
 */
public class UpdateResponse {
	/**
	 * Status 0 and success false, so its type is always 0.
	 */
	public static final UpdateResponse EMPTY = new UpdateResponse(0);

	public final int status;
	/**
	 * False until set, so an answer never marked successful is type 0 whatever update or closed
	 * say.
	 */
	private boolean success;
	public boolean push, update, closed;
	public String version, closeTip, updateTip, source, time;
	public LauncherConfig launcher;
	private List<Widget> widgets;

	public UpdateResponse(int status) {
		this.status = status;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setWidgets(List<Widget> widgets) {
		this.widgets = widgets;
	}

	public List<Widget> getWidgets() {
		return widgets;
	}

	/** 3 closed, 1 a new app version to offer, 0 nothing to show (also for failed answers). */
	public int getType() {
		if (!success) {
			return 0;
		}
		// Closed outranks update: an answer with both set is type 3.
		return closed ? 3 : update ? 1 : 0;
	}
}
