/*
 * Carries the username and password for one credential request and wakes the thread waiting on the
 * owner once both release and markReady have run, in either order.
 */
package com.evdavex.net.client;

/**
 * 封装 CredentialAuthenticator 
 * 处理授权回调
 *
 *
 */

public class AuthSlot {
	
	private boolean ready;
	private boolean notified;
	private String username;
	private String password;
	protected final CredentialAuthenticator owner;

	AuthSlot(CredentialAuthenticator owner) {
		this.owner = owner;
	}

	/**
	 * 唤醒等待中的请求
	 */
	public final void release() {
		notifyWaiter();
	}

	final void markReady() {
		ready = true;
		if (notified) {
			notifyWaiter();
		}
	}

	/**
	 * Before markReady has run, this only records the request in notified, and markReady then
	 * performs the notify, so an early release is not lost.
	 */
	protected final void notifyWaiter() {
		if (ready) {
			synchronized (owner) {
				owner.notify();
			}
		} else {
			notified = true;
		}
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	String getUsername() {
		return username;
	}

	String getPassword() {
		return password;
	}
}
