package com.evdavex.net.client;

import com.evdavex.core.net.BaseRequest;
import com.evdavex.core.net.HttpResponse;
import com.evdavex.core.net.Logger;

public class TimeoutRequest extends BaseRequest {
	private int timeoutMillis;

	@Override
	public int getTimeout() {
		int i = this.timeoutMillis;
		// Zero or negative falls back to 30000 ms. For example, setTimeoutSeconds(5) gives 5000.
		return i <= 0 ? 30000 : i;
	}

	public void setTimeoutSeconds(int i) {
		this.timeoutMillis = i * 1000;
	}

	@Override
	public void retry(HttpResponse httpResponse) throws HttpResponse {
		// A 301 or 302 response is only logged and not retried; any other status or a null
		// response goes to super.retry.
		if (!(httpResponse == null || httpResponse.response == null || (httpResponse.response.statusCode != 301 && httpResponse.response.statusCode != 302))) {
			Logger.log("onRedirectResponse", httpResponse);
		} else {
			super.retry(httpResponse);
		}
	}
}
