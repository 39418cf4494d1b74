package com.uzmap.pkg.uzcore;

/**
 * Texts of the engine's own dialogs.
 */
public final class UiStrings {
	/**
	 * Chinese texts, shown as they stand whatever the device language.
	 */
	public static final String downloadTitle = "正在下载";
	public static final String cancelText = "取消";
	public static final String openFileFailed = "无法打开文件";
	public static final String downloadFailed = "下载失败";
}
