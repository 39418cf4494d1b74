/*
 * A canvas view that drives the device camera through a CameraController, which is given a Handler
 * on a HandlerThread created in the constructor. The preview starts shortly after the view is
 * attached and stops on detach; activity results with request codes 1 and 2 also start and stop
 * it. release stops the controller and quits the thread's looper. After that, the methods that use
 * the controller return early because it is null.
 */
package com.dorrobex.core.component.widget.camera;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import com.dorrobex.core.ModuleContext;
import com.dorrobex.image.loader.ActivityResultListener;
import com.dorrobex.core.component.widget.container.BaseCanvasView;
import com.dorrobex.core.component.widget.camera.controller.CameraController;

public class CameraView extends BaseCanvasView implements ActivityResultListener{

    /**
     * Indexed by the flash codes from CameraAttributes (auto 0, off 1, on 2); a code outside 0 to
     * 2 throws ArrayIndexOutOfBoundsException.
     */
    private static final int[] flashModes = new int[]{ 3, 0, 1 };
    private CameraController controller;
    private Handler handler;
    private CameraState state;

    public CameraView(ModuleContext context) {
        super(context);
        initialize();
    }

    /**
     * Camera calls run on a thread of their own; the preview is added to this view.
     */
    private void initialize() {
        HandlerThread thread = new HandlerThread("camera");
        thread.start();
        handler = new Handler(thread.getLooper());
        controller = new CameraController(this, handler);
    }

    public void release() {
        if (controller != null) {
            controller.stop();
        }
        if (handler != null) {
            // quitSafely, available from API 18, lets messages that are already due run before the
            // looper stops; quit on older versions drops pending messages.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                handler.getLooper().quitSafely();
            } else {
                handler.getLooper().quit();
            }
            // Cleared so that a second release does not quit the looper again.
            handler = null;
        }
        controller = null;
    }

    public void takePhoto(final int quality) {
        if (controller == null) {
            return;
        }
        controller.capture();
    }

    public void setMode(int mode) {

    }

    public void setFlashMode(int mode) {
        if (controller == null) {
            return;
        }
        controller.setFlashMode(flashModes[mode]);
    }

    public void setDevicePosition(final int position) {
        if (controller == null) {
            return;
        }
        // Position 2 (front, from CameraAttributes) gives facing 1; any other value, such as 3 for
        // back, gives 0.
        controller.setCameraFacing(position == 2 ? 1 : 0);
    }

    public void startRecord() {
    }

    public void stopRecord() {
    }

    @Override
    public void onActivityResult(int requestCode, Intent data) {
        switch (requestCode) {
            case 1:
                if (controller != null) {
                    controller.start();
                }
                break;
            case 2:
                if (controller != null) {
                    controller.stop();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 延迟一帧后启动预览
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // 1000/60 truncates to 16 ms. The null check covers a release that happens before
                // this post runs.
                if (controller != null) {
                    controller.start();
                }
            }
        }, (long)(1000.0F / 60));
    }

    @Override
    protected void onDetachedFromWindow() {
        // The preview is stopped before the base detach, and a later attach starts it again.
        if (controller != null) {
            controller.stop();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Set lazily by CameraComponent the first time an event flag is applied.
     */
    public void setState(CameraState state) {
        this.state = state;
    }

    public CameraState getState() {
        return state;
    }

    @Override
    public String toString() {
        return "[camera]";
    }
}
