package com.uzmap.pkg.uzkit.update.event;

/**
 * A step of an update: id 0 checking, 1 downloading, 2 installing, 3 done, 4 failed; with its
 * state, error code and share done (0 to 100).
 */
public class AppEvent {
	private static final String[] TEXTS = { "正在检查更新", "正在下载更新", "正在安装更新", "更新完成", "更新失败" };

	public final int id, state, error;
	public final double percentage;

	public AppEvent(int id, int state, int error, double percentage) {
		this.id = id;
		this.state = state;
		this.error = error;
		this.percentage = percentage;
	}

	/** The progress title of a step; a failure names its error code. */
	public static String stateText(int id, int state, int error) {
		// An id outside 0 to 4 gets the checking title rather than an index error.
		String text = id >= 0 && id < TEXTS.length ? TEXTS[id] : TEXTS[0];
		// Only a failure names its code: id 4 with error 7 gives the failure title followed by "
		// (7)".
		return id == 4 ? text + " (" + error + ")" : text;
	}
}
