package com.uzmap.pkg.uzkit.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.uzmap.pkg.uzapp.AppConfig;
import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzkit.update.activity.ActivityEvent;
import com.uzmap.pkg.uzkit.update.event.UpdateResponse;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The app's update state: the update server's address (the setting "uz_update_url"; no address,
 * no updates), the app's id and version, and the last answer. Run as an event, it asks the
 * server once.
 */
public class WidgetStore implements ActivityEvent {
	public static final String UPDATE_URL = "uz_update_url";
	private final Context context;
	private final SharedPreferences prefs;
	/**
	 * These are volatile because run and the methods that read its results may be on different
	 * threads.
	 */
	private volatile UpdateResponse response;
	private volatile boolean checked, delivered;
	private String location;

	private WidgetStore(Context context) {
		this.context = context;
		this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	static WidgetStore create(Context context, AppConfig appConfig) {
		return new WidgetStore(context);
	}

	public String getWid() {
		return AppConfig.getAppKey();
	}

	public String getCurWgtVersion() {
		try {
			// Uses the installed package's versionName. Any failure gives null.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return null;
		}
	}

	public boolean isEnabled() {
		return !Utils.isEmpty(prefs.getString(UPDATE_URL, null));
	}

	/** The answer of this run is not yet handed on. */
	public boolean isUpdateNeeded() {
		// delivered turns true only when takeResponse hands out an answer that is not null.
		return isEnabled() && !delivered;
	}

	public boolean isWidgetUpdateNeeded() {
		UpdateResponse r = response;
		return r != null && r.getWidgets() != null && !r.getWidgets().isEmpty();
	}

	/** The server is not yet asked in this run. */
	public boolean needsAppEventDispatch() {
		// checked is set at the start of run, so a check in progress or a failed one counts as
		// done for this run.
		return isEnabled() && !checked;
	}

	public boolean needsWidgetInfo() {
		return getWid() != null;
	}

	public void setLocation(double latitude, double longitude) {
		location = latitude + "," + longitude;
	}

	/** The answer not yet handed on, once. */
	public UpdateResponse takeResponse() {
		UpdateResponse r = response;
		// Clears the answer so that a second call gets null. The |= keeps delivered true once it
		// is set.
		response = null;
		delivered |= r != null;
		return r;
	}

	/** Asks the update server with the app's id, version and location; a failure is an EMPTY answer. */
	@Override
	public void run() {
		checked = true;
		// Uri.Builder encodes the query, so wid abc and version 1.2 are appended as
		// wid=abc&version=1.2.
		Uri.Builder uri = Uri.parse(prefs.getString(UPDATE_URL, "")).buildUpon()
				.appendQueryParameter("wid", getWid()).appendQueryParameter("version", getCurWgtVersion());
		// Added only after setLocation has been called, as latitude,longitude, e.g. 30.5,114.3.
		if (location != null) {
			uri.appendQueryParameter("location", location);
		}
		String body = null;
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(uri.build().toString()).openConnection();
			con.setConnectTimeout(10000);
			con.setReadTimeout(10000);
			// Any status other than 200 leaves body null, just as a thrown exception does.
			if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream in = con.getInputStream();
				body = new String(UZCoreUtil.readByte(in), "UTF-8");
				in.close();
			}
			con.disconnect();
		} catch (Exception e) {
			Utils.logWarn("update check: " + e);
		}
		// Runs even when body is null, so a failed check still replaces the previous answer.
		response = ConfigParser.parseUpdateResponse(body);
	}
}
