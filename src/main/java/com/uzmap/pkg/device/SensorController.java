/*
 * Starts and stops Android sensor listeners for script callbacks, keeping at most one listener per
 * sensor kind. startSensor gets the SensorManager lazily, maps an integer code from 0 to 6 to a
 * sensor, and registers a listener. That listener turns each event into a JSON object with x, y,
 * z, proximity and status keys and sends it through its ApiParams callback. stopSensor removes one
 * listener and interrupts its callback. unregisterAll drops every listener and the manager itself,
 * so the next startSensor fetches a new manager.
 */
package com.uzmap.pkg.device;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.evdavex.keyboard.SystemServices;
import com.evdavex.AppContext;
import com.uzmap.pkg.uzcore.external.JsonResult;
import com.uzmap.pkg.uzcore.uzmodule.api.ApiParams;

/**
 * Controller for the sensors of the device.
 *
 */
public class SensorController {
	
	/**
	 * There is one slot per sensor code. A non-null slot means a listener is registered, and
	 * startSensor leaves an occupied slot as it is.
	 */
	private AccelerometerListener accelerometerListener;
	private GyroscopeListener gyroscopeListener;
	private MagneticListener magneticListener;
	private ProximityListener proximityListener;
	private OrientationListener orientationListener;
	private PressureListener pressureListener;
    private StepCounterListener stepCounterListener;

	/**
	 * Fetched on the first startSensor and cleared by unregisterAll. A listener field is non-null
	 * only while this is non-null, and stopSensor relies on that when it calls the manager without
	 * a null check.
	 */
	private SensorManager sensorManager;
	
	/**
	 * Unregisters all seven listener fields, including unset ones, then clears them and the
	 * manager. It does nothing when no sensor has been started since the last call. Callbacks are
	 * dropped here without being interrupted.
	 */
	public void unregisterAll() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(accelerometerListener);
			sensorManager.unregisterListener(gyroscopeListener);
			sensorManager.unregisterListener(magneticListener);
			sensorManager.unregisterListener(proximityListener);
			sensorManager.unregisterListener(orientationListener);
			sensorManager.unregisterListener(pressureListener);
            sensorManager.unregisterListener(stepCounterListener);
			sensorManager = null;
			
			accelerometerListener = null;
			gyroscopeListener = null;
			magneticListener = null;
			proximityListener = null;
			orientationListener = null;
			pressureListener = null;
            stepCounterListener = null;
		}
	}
	
	/**
	 * Uses the same codes as startSensor. An unknown code, or a sensor that is not running, leaves
	 * everything unchanged. The callback is read from the listener before the field is cleared, so
	 * it can be interrupted once after the switch.
	 */
	public void stopSensor(int sensorType) {
		ApiParams temp = null;
		switch (sensorType) {
		case 0: // accelerometer
			if (accelerometerListener != null) {
				sensorManager.unregisterListener(accelerometerListener);
				temp = accelerometerListener.getCallback();
				accelerometerListener = null;
			}
			break;

		case 1: // gyroscope
			if (gyroscopeListener != null) {
				sensorManager.unregisterListener(gyroscopeListener);
				temp = gyroscopeListener.getCallback();
				gyroscopeListener = null;
			}
			break;	
			
		case 2: // magnetic field
			if (magneticListener != null) {
				sensorManager.unregisterListener(magneticListener);
				temp = magneticListener.getCallback();
				magneticListener = null;
			}
			break;
			
		case 3: // proximity
			if (proximityListener != null) {
				sensorManager.unregisterListener(proximityListener);
				temp = proximityListener.getCallback();
				proximityListener = null;
			}
			break;
			
		case 4: // orientation
			if (orientationListener != null) {
				sensorManager.unregisterListener(orientationListener);
				temp = orientationListener.getCallback();
				orientationListener = null;
			}
			break;
			
		case 5: // pressure
			if (pressureListener != null) {
				sensorManager.unregisterListener(pressureListener);
				temp = pressureListener.getCallback();
				pressureListener = null;
			}
			break;
            
        case 6: // step counter
            if (stepCounterListener != null) {
                sensorManager.unregisterListener(stepCounterListener);
                temp = stepCounterListener.getCallback();
                stepCounterListener = null;
            }
            break;
		}
		if (temp != null) {
			temp.interrupt();
		}
	}
	
	/**
	 * Returns false when no manager can be obtained, when the code is outside 0 to 6, or when the
	 * device lacks the needed sensor; otherwise it returns true. If a listener for the code
	 * already exists, the new callback is ignored and the call still returns true, so events keep
	 * going to the first callback. For example, startSensor(3, -1, cb) registers a proximity
	 * listener at SENSOR_DELAY_GAME.
	 */
	public boolean startSensor(int sensorType,int rate, ApiParams callback) {
		
		// Any negative rate means no rate was given, so the game delay is used instead.
		if (rate < 0) {
			rate = SensorManager.SENSOR_DELAY_GAME;
		}
		
		if (sensorManager == null) {
			sensorManager = SystemServices.getSensorManager(AppContext.getInstance().getContext());
		}
		
		if (sensorManager == null) {
			return false;
		}
		
		switch (sensorType) {
		case 0: // accelerometer
			Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			if (accelerometer == null) {
				return false;
			}
			if (accelerometerListener == null) {
				accelerometerListener = new AccelerometerListener(callback);
				sensorManager.registerListener(accelerometerListener, accelerometer, rate);
			}
			break;
			
		case 1: // gyroscope
			Sensor gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
			if (gyroscope == null) {
				return false;
			}
			if (gyroscopeListener == null) {
				gyroscopeListener = new GyroscopeListener(callback);
				sensorManager.registerListener(gyroscopeListener, gyroscope, rate);
			}
			break;
			
		case 2: // magnetic field
			Sensor magnetic = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
			if (magnetic == null) {
				return false;
			}
			if (magneticListener == null) {
				magneticListener = new MagneticListener(callback);
				sensorManager.registerListener(magneticListener, magnetic, rate);
			}
			break;
			
		case 3: // proximity
			Sensor proximity = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
			if (proximity == null) {
				return false;
			}
			if (proximityListener == null) {
				proximityListener = new ProximityListener(callback);
				sensorManager.registerListener(proximityListener, proximity, rate);
			}
			break;
			
		case 4: // orientation
			// Orientation needs both accelerometer and magnetic readings, so one listener is
			// registered on two sensors, and the call fails if either sensor is absent.
			Sensor accelerometer2 = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			Sensor magnetic2 = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
			if (accelerometer2 == null || magnetic2 == null) {
				return false;
			}
			if (orientationListener == null) {
				orientationListener = new OrientationListener(callback);
				sensorManager.registerListener(orientationListener, accelerometer2, rate);
				sensorManager.registerListener(orientationListener, magnetic2, rate);
			}
			break;
			
		case 5: // pressure
			Sensor pressure = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
			if (pressure == null) {
				return false;
			}
			if (pressureListener == null) {
				pressureListener = new PressureListener(callback);
				// Pressure and the step counter ignore the rate argument and always use the normal
				// delay.
				sensorManager.registerListener(pressureListener, pressure, SensorManager.SENSOR_DELAY_NORMAL);
			}
			break;
        case 6: // step counter
            Sensor stepCounter = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
            if (stepCounter == null) {
                return false;
            }
            if (stepCounterListener == null) {
                stepCounterListener = new StepCounterListener(callback);
                sensorManager.registerListener(stepCounterListener, stepCounter, SensorManager.SENSOR_DELAY_NORMAL);
            }
            break;
		default:
			return false;
		}
		return true;
	}
	
	/**
	 * Reports acceleration with every axis negated. For example, a raw reading of (0, 0, 9.8) is
	 * sent as x 0, y 0, z -9.8.
	 */
	private class AccelerometerListener implements SensorEventListener {
		
		private ApiParams callback;
		
		public AccelerometerListener(ApiParams callback) {
			this.callback = callback;
		}
		
		public ApiParams getCallback() {
			return callback;
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			float x = -1F * event.values[0];
			float y = -1F * event.values[1];
			float z = -1F * event.values[2];
			JsonResult jsonData = new JsonResult();
			jsonData.put("x", x);
			jsonData.put("y", y);
			jsonData.put("z", z);
			jsonData.put("proximity", false);
			jsonData.put("status", true);
			callback.success(jsonData.toJson(), false);
		}
	}
	
	/**
	 * Sends the gyroscope's three values negated, in the same JSON shape as the accelerometer.
	 */
	private class GyroscopeListener implements SensorEventListener {
		
		private ApiParams callback;
		
		public GyroscopeListener(ApiParams callback) {
			this.callback = callback;
		}
		
		public ApiParams getCallback() {
			return callback;
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			float x = -1F * event.values[0];
			float y = -1F * event.values[1];
			float z = -1F * event.values[2];
			JsonResult jsonData = new JsonResult();
			jsonData.put("x", x);
			jsonData.put("y", y);
			jsonData.put("z", z);
			jsonData.put("proximity", false);
			jsonData.put("status", true);
			callback.success(jsonData.toJson(), false);
		}
	}
	
	/**
	 * Sends the magnetic field's three values unchanged.
	 */
	private class MagneticListener implements SensorEventListener {
		
		private ApiParams callback;
		
		public MagneticListener(ApiParams callback) {
			this.callback = callback;
		}
		
		public ApiParams getCallback() {
			return callback;
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			float x = event.values[0];
			float y = event.values[1];
			float z = event.values[2];
			JsonResult jsonData = new JsonResult();
			jsonData.put("x", x);
			jsonData.put("y", y);
			jsonData.put("z", z);
			jsonData.put("proximity", false);
			jsonData.put("status", true);
			callback.success(jsonData.toJson(), false);
		}
	}
	
	
	/**
	 * Reduces the distance reading to a flag, where anything below 1.0 counts as near: 0.0 gives
	 * proximity true and 5.0 gives false. x, y and z are always 0.
	 */
	private class ProximityListener implements SensorEventListener {

		private ApiParams callback;
		
		public ProximityListener(ApiParams callback) {
			this.callback = callback;
		}
		
		public ApiParams getCallback() {
			return callback;
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			boolean closed = event.values[0] < 1.0F;
			JsonResult jsonData = new JsonResult();
			jsonData.put("x", 0);
			jsonData.put("y", 0);
			jsonData.put("z", 0);
			jsonData.put("proximity", closed);
			jsonData.put("status", true);
			callback.success(jsonData.toJson(), false);
		}
	}
	
	
	/**
	 * Combines the latest accelerometer and magnetic readings into a rotation matrix and derives
	 * azimuth, pitch and roll from it. Each event refreshes only the array for its own sensor, so
	 * the result uses the newest value of each. Until both sensors have reported, the other array
	 * still holds its initial zeros.
	 */
	private class OrientationListener implements SensorEventListener {

		private float[] gravity = new float[3];
		private float[] geomagnetic = new float[3];
		private float orientation[] = new float[3];
		private float[] rParams = new float[9];
		
		private ApiParams callback;
		
		public OrientationListener(ApiParams callback) {
			this.callback = callback;
		}
		
		public ApiParams getCallback() {
			return callback;
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
				gravity = event.values;
			}
			if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
				geomagnetic = event.values;  
			}
			// rParams is filled from gravity and geomagnetic, then getOrientation writes azimuth,
			// pitch and roll, in radians, into orientation.
			SensorManager.getRotationMatrix(rParams, null, gravity, geomagnetic);  
			SensorManager.getOrientation(rParams, orientation);  
			// Only the azimuth is converted to degrees, so pitch and roll are sent in radians. All
			// three values are negated before sending.
			orientation[0] = (float) Math.toDegrees(orientation[0]);
			JsonResult jsonData = new JsonResult();
			jsonData.put("x", -1F * orientation[0]);
			jsonData.put("y", -1F * orientation[1]);
			jsonData.put("z", -1F * orientation[2]);
			jsonData.put("proximity", false);
			jsonData.put("status", true);
			callback.success(jsonData.toJson(), false);
		}
	}
	
	
	/**
	 * Sends the single pressure value as x, with y and z fixed at 0.
	 */
	private class PressureListener implements SensorEventListener {

		private ApiParams callback;
		
		public PressureListener(ApiParams callback) {
			this.callback = callback;
		}
		
		public ApiParams getCallback() {
			return callback;
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			float x = event.values[0];
			float y = 0;
			float z = 0;
			JsonResult jsonData = new JsonResult();
			jsonData.put("x", x);
			jsonData.put("y", y);
			jsonData.put("z", z);
			jsonData.put("proximity", false);
			jsonData.put("status", true);
			callback.success(jsonData.toJson(), false);
		}
	}

    /**
     * 获取计步器值
     */
    class StepCounterListener implements SensorEventListener {

        /**
         * Holds the most recent step counter reading. stepCount goes up by one for each step
         * detector event whose value is 1.
         */
        private float lastValue;
        float stepCount;
        private ApiParams callback;

        public StepCounterListener(ApiParams callback) {
            this.callback = callback;
        }

        private void setLastValue(float lastValue) {
            this.lastValue = lastValue;
        }

        public ApiParams getCallback() {
            return callback;
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // x is the raw first value of whichever step sensor sent the event. startSensor
            // registers only the step counter, whose value is the cumulative count that the
            // platform reports.
            if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
                setLastValue(event.values[0]);
            }
            if (event.sensor.getType() == Sensor.TYPE_STEP_DETECTOR) {
                if (event.values[0] == 1) {
                    stepCount++;
                }
            }
            JsonResult jsonData = new JsonResult();
            // A step counter event holds one value, so y and z are fixed at 0.
            jsonData.put("x", event.values[0]);
            jsonData.put("y", 0);
            jsonData.put("z", 0);
            jsonData.put("proximity", false);
            jsonData.put("status", true);
            callback.success(jsonData.toJson(), false);
        }
    }
}
