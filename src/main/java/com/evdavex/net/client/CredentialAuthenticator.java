/*
 * Installs a process-wide java.net Authenticator that answers credential challenges by asking a
 * registered callback on the main thread. The requesting thread posts a message carrying a fresh
 * AuthSlot, the requesting site and the prompt, then waits on the authenticator's monitor until
 * the slot notifies it. The callback fills in the username and password and releases the slot. An
 * empty username or password yields no credentials. setCallback does nothing until install has
 * created the instance.
 */
package com.evdavex.net.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.evdavex.log.Logger;
import com.evdavex.util.StringUtils;

import java.net.Authenticator;
import java.net.InetAddress;
import java.net.PasswordAuthentication;

public class CredentialAuthenticator extends Authenticator {
	/**
	 * Bound to the main looper, so the callback is always invoked on the main thread, whichever
	 * thread asked for credentials.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message message) {
			AuthSlot authSlot = (AuthSlot) message.obj;
			String acount = message.getData().getString("acount");
			String url = message.getData().getString("url");
			// When the callback declines, the slot is released and then marked ready, so the
			// waiting thread wakes at once. A callback that accepts releases the slot later.
			if (!callback.provide(url, acount, authSlot)) {
				authSlot.release();
			}
			authSlot.markReady();
		}
	};
	private CredentialCallback callback;
	private static CredentialAuthenticator instance;

	private CredentialAuthenticator(Context context) {
	}

	/**
	 * Returns null without blocking when no callback is set; otherwise returns the slot once
	 * woken, or after an interrupt, holding whatever the callback has stored by then.
	 */
	private AuthSlot requestCredentials(String url, String account) {
		if (callback == null) {
			return null;
		}
		AuthSlot authSlot = new AuthSlot(this);
		Message message = handler.obtainMessage(0, authSlot);
		message.getData().putString("url", url);
		message.getData().putString("acount", account);
		// The message is sent while this monitor is held, so the handler's notify cannot happen
		// before wait has released the lock.
		synchronized (this) {
			handler.sendMessage(message);
			try {
				wait();
			} catch (InterruptedException e) {
				Log.e("ldx", "Caught exception while waiting for authentication");
				Log.e("ldx", Log.getStackTraceString(e));
			}
			return authSlot;
		}
	}

	/**
	 * 重写 Authenticator 创建 PasswordAuthentication 灵活处理验证回调
	 */
	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
		Logger.logWithTag("getPasswordAuthentication", String.valueOf(this));
		InetAddress requestingSite = getRequestingSite();
		String site = requestingSite != null ? getRequestingSite().toString() : null;
		if (site == null) {
			return null;
		}
		String requestingPrompt = getRequestingPrompt();
		AuthSlot authSlot = requestCredentials(site, requestingPrompt);
		String username = authSlot != null ? authSlot.getUsername() : null;
		String password = authSlot != null ? authSlot.getPassword() : null;
		// A null slot or a missing username or password returns null, which tells the caller no
		// credentials are available.
		if (StringUtils.isEmpty(username) || StringUtils.isEmpty(password)) {
			return null;
		}
		return new PasswordAuthentication(username, password.toCharArray());
	}

	public static final void install(Context context) {
		if (instance == null) {
			instance = new CredentialAuthenticator(context);
		}
		setDefault(instance);
	}

	/**
	 * Sets the callback that provides credentials; call after install.
	 */
	public static final void setCallback(CredentialCallback callback) {
		if (instance != null) {
			instance.callback = callback;
		}
	}

	public interface CredentialCallback {
		boolean provide(String url, String account, AuthSlot authSlot);
	}
}
