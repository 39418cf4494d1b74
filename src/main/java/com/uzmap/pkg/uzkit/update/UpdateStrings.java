/*
 * Holds the fixed Chinese texts of the app and resource update dialogs as compile-time constants:
 * titles, messages, field labels and button captions.
 */
package com.uzmap.pkg.uzkit.update;

/**
 * Texts of the app update dialogs.
 */
public final class UpdateStrings {
	public static final String updateFailed = "更新失败";
	public static final String forcedUpdateTitle = "强制更新";
	public static final String optionalUpdateTitle = "版本更新";
	public static final String newVersionMessage = "发现新版本";
	/**
	 * These three label a new version's number, its release notes and its release time.
	 */
	public static final String versionLabel = "版本";
	public static final String notesLabel = "更新说明";
	public static final String timeLabel = "发布时间";
	public static final String buttonUpdate = "更新";
	public static final String buttonCancel = "取消";
	public static final String buttonOk = "确定";
	public static final String buttonInstall = "安装";
	public static final String buttonRestart = "重启";
	public static final String downloadingTitle = "正在下载";
	public static final String closeTitle = "提示";
	public static final String installTitle = "下载完成";
	/**
	 * Tells the user the new version has been downloaded and to tap to install it.
	 */
	public static final String installMessage = "新版本已下载，点击安装";
	public static final String updateTitle = "更新提示";
	public static final String updateMessage = "有新的资源可更新，是否更新？";
	public static final String updateFinishedTitle = "更新完成";
	public static final String appUpdateMessage = "新版本的应用已下载，请安装";
	/**
	 * Tells the user the update is done and takes effect after the app restarts.
	 */
	public static final String restartMessage = "更新已完成，重启应用后生效";
}
