/*
 * Detects a shake from accelerometer samples, vibrates once, and tells the registered listeners. A
 * single instance, created with the first context passed in, registers the accelerometer when the
 * first listener is added and unregisters it when the last one is removed. onSensorChanged samples
 * at most once every 70 ms and compares the change between samples against a speed threshold.
 */
package com.uzmap.pkg.device;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;

import com.evdavex.keyboard.SystemServices;

import java.util.ArrayList;
import java.util.List;

public class ShakeDetector implements SensorEventListener {
	
	//监听晃动幅度
	private static final int SHAKE_SPEED = 3000;
	
	/**
	 * Minimum milliseconds between samples. Events that arrive sooner are dropped without updating
	 * the stored values.
	 */
	private static final int LIMIT_TIME = 70;
	
	private List<ShakeListener> listeners = new ArrayList<ShakeListener>();
	//上一次采样的时间
	private long lastShakeTime;

	private float lastX;
	private float lastY;
	private float lastZ;
	private SensorManager sensorManager;
	private Vibrator vibrator;
	private boolean listening;
	private Context context;
	
	private static ShakeDetector instance;
	
	/**
	 * Keeps the application context of the argument. A null context makes registerSensor return
	 * without doing anything.
	 */
	private ShakeDetector(Context context){
		this.context = (null!=context)? context.getApplicationContext() : null;
	}
	
	/**
	 * Later calls return the first instance and ignore their context argument.
	 */
	public static final ShakeDetector getInstance(Context context) {
		if (null==instance) {
			instance = new ShakeDetector(context);	
		}
		return instance;
	}
	
	private void registerSensor() {
		if (null==context) {
			return;
		}
		if (sensorManager==null) {
			try {
				sensorManager = SystemServices.getSensorManager(context);
			} catch (Exception e) {
			}
		}
		Sensor accelerometer = null;
		if (sensorManager!=null) {
			accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}
		if (accelerometer!=null) {
			sensorManager.registerListener(this, accelerometer,
					SensorManager.SENSOR_DELAY_GAME);
		}
		// Set even when no accelerometer was found, so addListener does not try again until every
		// listener has been removed.
		listening = true;
	}
	
	private void unregisterSensor() {
		if (null!=sensorManager) {
			sensorManager.unregisterListener(this);
		}
		listening = false;
	}
	
	private void notifyShake() {
		if (listeners.isEmpty()) {
			return;
		}
		if (vibrator==null) {
			try {
				vibrator = SystemServices.getVibrator(context);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (null!=vibrator) {
			// The pattern is 100 ms off, 300 on, 100 off, 300 on, played once because the repeat
			// index is -1.
			vibrator.vibrate(new long[] { 100, 300, 100, 300 }, -1);
		}
		synchronized (listeners) {
			// Iterates over a copy so that a listener may remove itself inside onShake.
			for (ShakeListener listener : new ArrayList<ShakeListener>(listeners)) {
				listener.onShake();
			}
		}
	}

	public void addListener(ShakeListener listener) {
		if (null==listener) {
			return;
		}
		synchronized (listeners) {
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
			if (!isListening()) {
				registerSensor();
			}
		}
	}
	
	public boolean isListening() {
		return listening;
	}

	public void removeListener(ShakeListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
			if (listeners.isEmpty()) {
				unregisterSensor();
			}
		}
	}
	
	/** 加速度感应器回调 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		long currentTime = System.currentTimeMillis();
		long timeInterval = (currentTime - lastShakeTime);
		if (timeInterval < LIMIT_TIME) {
			return;
		}
		lastShakeTime = currentTime;
		float currentX = event.values[0];
		float currentY = event.values[1];
		float currentZ = event.values[2];
		float dX = currentX - lastX;
		float dY = currentY - lastY;
		float dZ = currentZ - lastZ;
		lastX = currentX;
		lastY = currentY;
		lastZ = currentZ;
		// The change in acceleration is divided by the elapsed milliseconds and scaled by 10000. A
		// change of magnitude 21 over 70 ms gives 3000, which reaches SHAKE_SPEED; a change of 14
		// over 70 ms gives 2000 and is ignored.
		double shakeSpeed = Math.sqrt(dX * dX + dY * dY + dZ * dZ) / timeInterval * 10000;
		if(shakeSpeed >= SHAKE_SPEED) {
			notifyShake();
		}
	}
	
	public interface ShakeListener{
		public void onShake();
	}

}
