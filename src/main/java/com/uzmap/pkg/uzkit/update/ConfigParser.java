/*
 * Turns the update server's JSON reply into an UpdateResponse with its widget list and launcher
 * settings. parseUpdateResponse drives the work: it parses the text with parseJsonObject and reads
 * the "result" object. It then hands that same object to parseWidgets and parseLauncherConfig.
 * Missing or unreadable parts come back as null or as defaults, and no exception reaches the
 * caller.
 */
package com.uzmap.pkg.uzkit.update;

import java.util.ArrayList;
import java.util.List;

import com.uzmap.pkg.uzkit.update.event.UpdateResponse;
import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigParser {

	/**
	 * Returns null when the input or its "widgets" array is missing. Entries that are not objects
	 * are skipped, so the index given to Widget is the entry's position in the array: with entry 1
	 * skipped, the widgets get 0 and 2.
	 */
	public static List<Widget> parseWidgets(JSONObject configJson) {
		if (configJson == null) {
			return null;
		}
		JSONArray wgtArr = configJson.optJSONArray("widgets");
		if (wgtArr == null) {
			return null;
		}
		int size = wgtArr.length();
		List<Widget> list = new ArrayList<Widget>(size);
		JSONObject wgtObj = null;
		for (int i = 0; i < size; i++) {
			wgtObj = wgtArr.optJSONObject(i);
			if (wgtObj == null) {
				continue;
			}
			int incNo = wgtObj.optInt("incNo");
			String downUrl = wgtObj.optString("url");
			int silent = wgtObj.optInt("silent");
			String extraInfo = wgtObj.optString("extra");
			// Only the number 1 marks a widget silent, and a missing field reads as 0.
			boolean isSilent = (1 == silent);
			Widget widget = new Widget(i);
			widget.incNo = incNo;
			widget.url = downUrl;
			widget.silent = isSilent;
			widget.extra = extraInfo;
			list.add(widget);
		}
		return list;
	}

	/**
	 * Returns null for null text, or for text that fails to parse after its stack trace is
	 * printed.
	 */
	public static JSONObject parseJsonObject(String jsonStr) {
		if (jsonStr == null) {
			return null;
		}
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(jsonStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	public static UpdateResponse parseUpdateResponse(String bodyStr) {
		JSONObject bodyObj = parseJsonObject(bodyStr);
		if (bodyObj == null) {
			// Null or unparsable text yields the shared empty response, not a new object.
			return UpdateResponse.EMPTY;
		}
		int status = bodyObj.optInt("status");
		UpdateResponse response = new UpdateResponse(status);
		JSONObject resultObj = bodyObj.optJSONObject("result");
		// A reply without a "result" object is marked unsuccessful but still keeps its status.
		if (resultObj == null) {
			response.setSuccess(false);
			return response;
		}
		response.setSuccess(true);
		// push defaults to true when absent, while the other flags default to false.
		response.push = resultObj.optBoolean("push", true);
		response.update = resultObj.optBoolean("update");
		response.closed = resultObj.optBoolean("closed");
		response.version = resultObj.optString("version");
		String closeTip = resultObj.optString("closeTip", "");
		// optString renders a JSON null as the text "null", so both that case and the literal
		// "null" get a fixed default message; a missing key stays empty.
		response.closeTip = "null".equals(closeTip) ? "本应用该版本不再使用" : closeTip;
		String updateTip = resultObj.optString("updateTip", "");
		response.updateTip = "null".equals(updateTip) ? "有新版本啦" : updateTip;
		response.source = resultObj.optString("source");
		response.time = resultObj.optString("time");
		response.setWidgets(parseWidgets(resultObj));
		response.launcher = parseLauncherConfig(resultObj);
		return response;
	}

	/**
	 * Returns null when there is no "launcher" object. "extra" is kept as whatever JSON value was
	 * sent.
	 */
	public static LauncherConfig parseLauncherConfig(JSONObject resultObj) {
		if (resultObj == null) {
			return null;
		}
		JSONObject lauchObj = resultObj.optJSONObject("launcher");
		if (lauchObj == null) {
			return null;
		}
		LauncherConfig config = new LauncherConfig(
				lauchObj.optBoolean("enabled"));
		config.extra = lauchObj.opt("extra");
		config.interval = lauchObj.optInt("interval");
		config.img = lauchObj.optString("img");
		return config;
	}
}
