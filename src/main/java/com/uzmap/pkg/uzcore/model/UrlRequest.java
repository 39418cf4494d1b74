package com.uzmap.pkg.uzcore.model;

/**
 * An address a page window asks for; resolveLocal has local (file) addresses resolved.
 */
public class UrlRequest {
	private String url;
	/**
	 * False unless set, so by default the address is used as given.
	 */
	public boolean resolveLocal;

	public UrlRequest(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
