/*
 * Volley retry policy with a timeout set in seconds, defaulting to 30 seconds; 301 and 302
 * responses are only logged, leaving the base policy's attempt state untouched.
 */
package com.evdavex.net.client;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;
import com.evdavex.log.Logger;

public class TimeoutRequest extends DefaultRetryPolicy {
	private int timeoutMillis;

	@Override
	public int getCurrentTimeout() {
		int i = this.timeoutMillis;
		// Example: setTimeoutSeconds(5) gives 5000; unset or non-positive gives 30000.
		return i <= 0 ? 30000 : i;
	}

	public void setTimeoutSeconds(int i) {
		this.timeoutMillis = i * 1000;
	}

	@Override
	public void retry(VolleyError httpResponse) throws VolleyError {
		if (!(httpResponse == null || httpResponse.networkResponse == null || (httpResponse.networkResponse.statusCode != 301 && httpResponse.networkResponse.statusCode != 302))) {
			Logger.logWithTag("onRedirectResponse", String.valueOf(httpResponse));
		} else {
			super.retry(httpResponse);
		}
	}
}
