/*
 * Exercises the device helpers directly, without a page. A PKCS12 store made with the JDK's
 * keytool is registered for a host, and a certificate request from that host gets its chain. A
 * recording audio shadow captures the click sound. An SMS send reports a missing manager, while a
 * delivery broadcast still reports through the same callback. The last tests cover screen capture,
 * window flags and bar colours, a one-value sensor reading, and shake listeners that remove
 * themselves during dispatch.
 */
package com.uzmap.pkg.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ClientCertRequest;
import android.widget.TextView;

import com.evdavex.AppContext;
import com.uzmap.pkg.download.ClientCertTask;
import com.uzmap.pkg.uzapp.UPMessage;
import com.uzmap.pkg.uzcore.uzmodule.bridge.LocalStorageBridge;
import com.uzmap.pkg.uzcore.external.JsonResult;
import com.uzmap.pkg.uzcore.uzmodule.api.ApiParams;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** U6: the device parts through their own public calls. */
@RunWith(RobolectricTestRunner.class)
public class DevicePartsTest {

    /** A request for a client certificate from host; answered records what proceed got. */
    private static class CertRequest extends ClientCertRequest {
        /**
         * Returned by getHost, which is what the stored-certificate lookup is checked against.
         */
        final String host;
        /**
         * Stays null until proceed is called; the test reads chain[0] after a successful lookup.
         */
        X509Certificate[] chain;

        CertRequest(String host) {
            this.host = host;
        }

        @Override public String[] getKeyTypes() { return null; }
        @Override public Principal[] getPrincipals() { return null; }
        @Override public String getHost() { return host; }
        /**
         * Fixed at 443, the default HTTPS port.
         */
        @Override public int getPort() { return 443; }
        /**
         * Only the chain is kept; the private key is dropped.
         */
        @Override public void proceed(PrivateKey privateKey, X509Certificate[] chain) { this.chain = chain; }
        /**
         * Both do nothing, so a request that is not answered keeps a null chain.
         */
        @Override public void ignore() { }
        @Override public void cancel() { }
    }

    @Test
    public void aClientCertificateComesFromTheKeyStoreOfItsHost() throws Exception {
        // Gets a unique path, then deletes it so keytool creates the store itself rather than
        // finding an empty file.
        File p12 = File.createTempFile("client", ".p12");
        p12.delete();
        // Runs keytool from the running JDK to write an RSA key pair with a self-signed
        // certificate for CN=client into a PKCS12 store; inheritIO shows its output.
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "me", "-keyalg", "RSA", "-dname", "CN=client", "-storetype", "PKCS12",
                "-keystore", p12.getPath(), "-storepass", "secret", "-keypass", "secret").inheritIO().start();
        // Exit code 0 means the store was written.
        assertEquals(0, keytool.waitFor());

        // Registers the store for the host; a non-null result means it loaded with that password.
        assertNotNull(KeyStoreRegistry.loadKeyStore("bank.example", p12.getPath(), "secret"));
        CertRequest request = new CertRequest("bank.example");
        // The lookup goes by the request's host and answers it through proceed.
        assertTrue(ClientCertTask.proceedWithStoredCert(request));
        assertEquals("CN=client", request.chain[0].getSubjectX500Principal().getName());
        // Takes a full URL and matches the store by its host.
        assertNotNull(KeyStoreRegistry.findHolder("https://bank.example/login"));
        // Another host, or a store that cannot be read, gives nothing.
        assertTrue(!ClientCertTask.proceedWithStoredCert(new CertRequest("other.example")));
        // A wrong password gives null instead of a registered store.
        assertNull(KeyStoreRegistry.loadKeyStore("wrong.example", p12.getPath(), "wrong"));
    }

    /** Robolectric's audio manager plays nothing; this one keeps the sound effects asked for. */
    @Implements(AudioManager.class)
    public static class ClickRecorder extends ShadowAudioManager {
        /**
         * Static, so the test can read it without reaching the shadow instance.
         */
        static final List<Integer> played = new ArrayList<>();

        @Implementation
        protected void playSoundEffect(int effectType) {
            // Records the effect without calling the real method, so nothing plays.
            played.add(effectType);
        }
    }

    @Test
    @Config(shadows = ClickRecorder.class)
    public void aPageClickPlaysTheClickSound() {
        // The name "click" maps to FX_KEY_CLICK, recorded once.
        LocalStorageBridge.getInstance(RuntimeEnvironment.getApplication()).clickEffect("click");
        assertEquals(Arrays.asList(AudioManager.FX_KEY_CLICK), ClickRecorder.played);
    }

    @Test
    public void anSmsNeedsTheSmsManagerAndItsReportsComeBack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final List<JSONObject> reports = new ArrayList<>();
        SmsSender sender = new SmsSender(context);
        // Collects each report's JSON in the order it arrives.
        SmsSender.SmsCallback callback = new SmsSender.SmsCallback() {
            @Override
            public void onResult(JsonResult json) {
                reports.add(json.toJson());
            }
        };
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // With the SIM ready, the message checked below comes from the SMS manager lookup.
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        // The SMS classes are named by hidden strings, which are not decoded: no manager is found.
        assertEquals("can not get device smsManager", sender.sendSms(new String[] {"5554"}, "hi", callback).toJson().getString("msg"));
        // The delivery broadcast goes straight to the receiver, which reports type "delivered"
        // through the same callback.
        new UPMessage(callback).onReceive(context, new Intent("APICLOUD.SMS.DELIVERED"));
        assertEquals("delivered", reports.get(0).getString("type"));
        sender.release();
    }

    @Test
    public void windowAndScreenParts() {
        // setupActivity takes the activity through create, start and resume, so its window exists.
        Activity activity = Robolectric.setupActivity(Activity.class);
        TextView view = new TextView(activity);
        view.setText("capture");
        activity.setContentView(view);
        // Idling runs layout, so the view has its real size before it is captured.
        ShadowLooper.idleMainLooper();
        Bitmap bitmap = ScreenCapture.captureView(activity, view);
        assertEquals(view.getWidth(), bitmap.getWidth());
        assertEquals(view.getHeight(), bitmap.getHeight());

        // Keeping the screen on shows up as the window flag.
        StatusBarHelper.setKeepScreenOn(activity, true);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // "Resize" maps to SOFT_INPUT_ADJUST_RESIZE; an unknown name gives -1.
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE, SoftInputModes.parseMode("Resize"));
        assertEquals(-1, SoftInputModes.parseMode("none"));

        // a navigation colour of 0 gives white and still goes on to the dark status icons
        StatusBarHelper.setSystemBarColors(activity, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, true);
        // The colour changes are posted to the main looper, so they are run before being read.
        ShadowLooper.idleMainLooper();
        assertEquals(Color.WHITE, activity.getWindow().getNavigationBarColor());
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
    }

    @Test
    public void sensorParts() throws Exception {
        // a pressure reading has one value only
        Application app = RuntimeEnvironment.getApplication();
        AppContext.initialize(app).setApplication(app);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // A shadow pressure sensor is added so the manager can find one of that type.
        Sensor pressure = ShadowSensor.newInstance(Sensor.TYPE_PRESSURE);
        shadowOf(sensors).addSensor(pressure);
        final List<JSONObject> readings = new ArrayList<>();
        assertTrue(new SensorController().startSensor(5, -1, new ApiParams() {
            @Override
            public void success(JSONObject result, boolean delete) {
                readings.add(result);
            }
        }));
        // The event goes to every registered listener at once, so the reading is already there
        // when read back.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(pressure, new float[] {1013f}).build());
        JSONObject reading = readings.get(0);
        // Pressure fills x only; y and z come out as 0.0.
        assertEquals("1013.0 0.0 0.0", reading.optDouble("x") + " " + reading.optDouble("y") + " " + reading.optDouble("z"));

        // a shake reaches every listener, also when one leaves on it
        final ShakeDetector detector = ShakeDetector.getInstance(app);
        final List<String> shaken = new ArrayList<>();
        ShakeDetector.ShakeListener stays = () -> shaken.add("stays");
        ShakeDetector.ShakeListener leaves = new ShakeDetector.ShakeListener() {
            @Override
            public void onShake() {
                shaken.add("leaves");
                // Removes itself while the detector is still going through its listeners.
                detector.removeListener(this);
            }
        };
        detector.addListener(stays);
        detector.addListener(leaves);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The second reading jumps from 0 to 500 on x, which counts as one shake.
        for (float x : new float[] {0f, 500f}) {
            Thread.sleep(100); // the detector reads the wall clock and skips readings closer than 70 ms
            detector.onSensorChanged(SensorEventBuilder.newBuilder(accelerometer, new float[] {x, 0f, 0f}).build());
        }
        // One shake reached both listeners once, in the order they were added.
        assertEquals(Arrays.asList("stays", "leaves"), shaken);
        // The detector comes from getInstance, so the remaining listener is removed rather than
        // left on it.
        detector.removeListener(stays);
    }
}
