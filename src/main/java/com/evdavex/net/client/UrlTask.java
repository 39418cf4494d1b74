/*
 * Holds a URL with a retry limit and a retry count that both start at -1; hasRetries needs a
 * positive count, and isRetryable needs an empty URL and a non-positive limit.
 */
package com.evdavex.net.client;

import com.evdavex.util.StringUtils;

public class UrlTask {
	public int retryLimit = -1;
	public int retryCount = -1;
	public String url;

	public UrlTask(String url) {
		this.url = url;
	}

	public void setRetryLimit(int i) {
		this.retryLimit = i;
	}

	public boolean hasRetries() {
		return retryCount > 0;
	}

	public void setRetryCount(int i) {
		this.retryCount = i;
	}

	public boolean isRetryable() {
		return StringUtils.isEmpty(this.url) && this.retryLimit <= 0;
	}
}
