/*
 * Sends a text message to each receiver through a system SMS manager obtained by reflection,
 * splitting the content into parts first. A UPMessage broadcast receiver is registered on the
 * first send, stays registered across later calls, and always gets the newest callback. Sent and
 * delivered results come back through broadcasts with two fixed actions. release unregisters that
 * receiver, so the next send registers a new one.
 */
package com.uzmap.pkg.device;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;

import com.evdavex.util.StringUtils;
import com.uzmap.pkg.util.ReflectUtil;
import com.uzmap.pkg.uzapp.UPMessage;
import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.external.JsonResult;

import java.lang.reflect.Method;
import java.util.ArrayList;

@SuppressWarnings("unchecked")
public class SmsSender {

	private Context context;
	private UPMessage message;
	private ContentObserver contentObserver;
	
	public SmsSender(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * Returns a JSON failure when the SIM card is not ready or the manager cannot be created. It
	 * returns a JSON failure with msg exception when any send call throws, and null otherwise.
	 * Empty receivers are skipped, and a failure for one receiver does not stop the rest.
	 */
	public JsonResult sendSms(String[] receivers, String content, SmsCallback callback) {
		
		boolean onSuccess = true;
		String msg = "";
		
		if (!UZCoreUtil.SIMCardReady()) {
			onSuccess = false;
			msg = "SIM card do not work";
		}

		Object smsManager = null;
		Class<?> cls = null;
		
		// The class name and the method names are turned back into plain names by
		// StringUtils.decode before each reflective lookup.
		String clsName = "YW5kcm9pZC50ZWxlcGhvbnkuU21zTWFuYWdlcg==";

		try {
			cls = ReflectUtil.loadClass(StringUtils.decode(clsName));
			smsManager = cls.getMethod("getDefault").invoke(null);
		} catch (Exception e) {
		}
		if(null == smsManager) {
			onSuccess = false;
			msg = "can not get device smsManager";
		}
		if (!onSuccess) {
			final JsonResult json = new JsonResult();
			json.put("status", onSuccess);
			json.put("msg", msg);
			return json;
		}

		final boolean newMessage = message == null;
		if (newMessage) {
			message = new UPMessage(callback);
		}
		message.setCallback(callback);

		final IntentFilter filter = new IntentFilter();
		filter.addAction("APICLOUD.SMS.SEND");
		filter.addAction("APICLOUD.SMS.DELIVERED");

		// The receiver is registered once until release unregisters it.
		if (newMessage) {
			context.registerReceiver(message, filter);
		}

		// Both PendingIntents use request code 0 and a fixed action, so every part of every
		// message reports through the same two intents.
		PendingIntent sentIntent = PendingIntent.getBroadcast(context, 0, new Intent("APICLOUD.SMS.SEND"), 0);
		PendingIntent deliverIntent = PendingIntent.getBroadcast(context, 0, new Intent("APICLOUD.SMS.DELIVERED"), 0);
        
		ArrayList<String> texts = new ArrayList<String>();

		// If the split fails, texts stays empty and no part is sent to any receiver, yet the call
		// still returns null.
		try {
			String methodName = "ZGl2aWRlTWVzc2FnZQ==";
			Method method = cls.getMethod(StringUtils.decode(methodName), String.class);
			texts = (ArrayList<String>) method.invoke(smsManager, content);
		} catch (Exception e) {
		}

		boolean exception = false;
		
		for (String receiver : receivers) {
			if (StringUtils.isEmpty(receiver)) {
				continue;
			}
			try {
				String methodName = "c2VuZFRleHRNZXNzYWdl";
				Method method = cls.getMethod(StringUtils.decode(methodName), new Class<?>[] { 
						String.class, 
						String.class, 
						String.class,
						PendingIntent.class, 
						PendingIntent.class
						});
				
				for (String text : texts) {
					method.invoke(smsManager, receiver, null, text, sentIntent, deliverIntent);
				}
			} catch (Exception e) {
				e.printStackTrace();
				exception = true;
			}
		}
		if (exception) {
			final JsonResult json = new JsonResult();
			json.put("status", false);
			json.put("msg", "exception");
			return json;
		}
		return null;
	}

	public void release() {
		if (message != null) {
			if (context != null) {
				try {
					context.unregisterReceiver(message);
				} catch (Exception e) {
				}
			}
			message.release();
		}
		message = null;
		unregisterContentObserver();
	}
	
	void unregisterContentObserver() {
		if (contentObserver != null) {
			context.getContentResolver().unregisterContentObserver(contentObserver);
		}
		contentObserver = null;
	}

	public interface SmsCallback {

		void onResult(JsonResult jsonData);
	}
}
