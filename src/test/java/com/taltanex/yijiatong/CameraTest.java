/*
 * Runs a page with a camera component and a Next button, then checks that the right device is
 * opened with the requested flash mode. It also checks that the first click saves a photo and the
 * second switches to the back camera with flash off. Robolectric gives the preview no real
 * surface, so the test fires surfaceCreated itself and then advances the main looper. Camera work
 * runs on its own thread, so results are polled with await. The open camera is read through the
 * view's private controller field.
 */
package com.taltanex.yijiatong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.core.component.widget.camera.CameraView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** C13: a camera opens the facing and flash the page asks for, takes a photo and switches facing. */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {

    @Test
    public void aCameraOpensTakesAPhotoAndSwitches() throws Exception {
        // Registers camera id 0 as facing back and id 1 as facing front, because Android's
        // CAMERA_FACING_BACK is 0 and CAMERA_FACING_FRONT is 1.
        for (int facing = 0; facing < 2; facing++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            ShadowCamera.addCameraInfo(facing, info);
        }
        // callEvent counts clicks: the first takes a photo, and every later click switches to the
        // back camera with flash off.
        View root = PageRunner.launchScript("var ui = nativeBridge, steps = 0;\n"
                + "ui.create('body', 'body', {});\n"
                + "ui.create('page', 'view', {style: 'flex-direction: column'});\n"
                + "ui.update('page', {parent: 'body'});\n"
                + "ui.create('cam', 'camera', {'device-position': 'front', flash: 'on', style: 'height: 200px'});\n"
                + "ui.update('cam', {parent: 'page'});\n"
                + "ui.create('next', 'button', {text: 'Next'});\n"
                + "ui.update('next', {parent: 'page'});\n"
                + "ui.setAttribute('next', 'click', true);\n"
                + "function callEvent() {\n"
                + "  if (++steps == 1) ui.invoke('cam', 'takePhoto', {quality: 'high'});\n"
                + "  else ui.update('cam', {'device-position': 'back', flash: 'off'});\n"
                + "}\n")
                .get().getWindow().getDecorView();
        View next = PageRunner.findText(root, "Next");
        // The camera view is the first child of the page column, whose second child is Next.
        CameraView view = (CameraView) ((ViewGroup) next.getParent()).getChildAt(0);
        SurfaceView preview = (SurfaceView) view.getChildAt(0);
        // Nothing in the test environment creates the surface, so each registered callback is told
        // about it here.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the preview starts a frame after attach
        Object controller = ReflectionHelpers.getField(view, "controller");
        // camera calls run on the camera's own thread
        await(() -> "on".equals(flash(controller)));
        // The front camera is id 1, as registered above.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());

        next.performClick();
        File photos = new File(view.getContext().getCacheDir(), "camera");
        // The photo is written into the camera folder under the cache directory; the wait ends
        // once exactly one file is there.
        await(() -> photos.list() != null && photos.list().length == 1);
        assertTrue(photos.list()[0].endsWith(".jpg"));

        next.performClick();
        // The second click should reopen on id 0, the back camera, and turn the flash off.
        await(() -> ShadowCamera.getLastOpenedCameraId() == 0 && "off".equals(flash(controller)));
    }

    /** The flash mode of the open camera, or null while none is open. */
    private static String flash(Object controller) {
        Camera camera = ReflectionHelpers.getField(controller, "camera");
        return camera == null ? null : camera.getParameters().getFlashMode();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 100 times, 20 ms apart, which is about 2 s, then asserts once more so that a
        // timeout fails the test.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
