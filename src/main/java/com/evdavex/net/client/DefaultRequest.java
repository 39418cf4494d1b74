/*
 * Builds the standard header set for outgoing requests in a case-insensitive map: accept any type,
 * UTF-8, the device user agent, gzip encoding and keep-alive connections.
 */
package com.evdavex.net.client;

import com.evdavex.core.device.UserAgentProvider;
import com.evdavex.util.CaseInsensitiveMap;

public class DefaultRequest extends CaseInsensitiveMap {
	private static final long serialVersionUID = -5484491892274402985L;

	public static DefaultRequest createDefault() {
		DefaultRequest defaultRequest = new DefaultRequest();
		defaultRequest.putIgnoreCase("Accept", "*/*");
		defaultRequest.putIgnoreCase("Charset", "UTF-8");
		defaultRequest.putIgnoreCase("User-Agent", UserAgentProvider.getUserAgent());
		defaultRequest.putIgnoreCase("Accept-Encoding", "gzip");
		defaultRequest.putIgnoreCase("Connection", "Keep-Alive");
		return defaultRequest;
	}
}
