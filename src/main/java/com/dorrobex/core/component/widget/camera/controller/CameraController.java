/*
 * The camera opens only when two conditions hold: start has been called and the preview surface
 * exists. Whichever arrives last triggers openCamera. Every change of state runs inside a Runnable
 * posted to the handler, so the fields are read and written on that handler's thread. Stopping or
 * destroying the surface releases the camera. Changing the facing reopens it, and the capturing
 * flag blocks overlapping shots until the picture callback has run.
 */
package com.dorrobex.core.component.widget.camera.controller;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.dorrobex.core.component.widget.layout.BaseLayout;
import com.dorrobex.layout.style.StyleData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Camera preview and capture over android.hardware.Camera. The preview is a SurfaceView filling the
 * given container; every camera call runs on the given handler's thread. Flash codes: 0 off, 1 on,
 * 2 torch, 3 auto. Facing: 0 back, 1 front. Photos are written as JPEG files to the cache
 * directory's "camera" folder.
 */
public class CameraController {
    /**
     * Indexed by flash code, so the order here must match the codes 0 to 3.
     */
    private static final String[] FLASH_MODES = {Camera.Parameters.FLASH_MODE_OFF,
            Camera.Parameters.FLASH_MODE_ON, Camera.Parameters.FLASH_MODE_TORCH,
            Camera.Parameters.FLASH_MODE_AUTO};

    private final Context context;
    private final Handler handler;
    private final SurfaceView preview;
    private Camera camera;
    /**
     * -1 until openCamera finds a matching camera. getDisplayOrientation reads it, so it only runs
     * after a successful lookup.
     */
    private int cameraId = -1;
    /**
     * Non-null only between surfaceCreated and surfaceDestroyed.
     */
    private SurfaceHolder surface;
    private boolean started;
    /**
     * True from takePicture until the callback restarts the preview, or until releaseCamera clears
     * it.
     */
    private boolean capturing;
    /**
     * facing and flash both start at 0, which means the back camera with flash off.
     */
    private int facing;
    private int flash;

    public CameraController(ViewGroup container, Handler handler) {
        this.context = container.getContext();
        this.handler = handler;
        this.preview = new SurfaceView(context);
        StyleData style = BaseLayout.getStyleData(preview);
        style.setPosition(2);
        style.setLeftPx(0f);
        style.setTopPx(0f);
        style.setWidthText("100%");
        style.setHeightText("100%");
        preview.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(final SurfaceHolder holder) {
                // This is posted rather than run directly, so that surface is written on the
                // handler thread like the rest of the state.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        surface = holder;
                        openCamera();
                    }
                });
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        surface = null;
                        releaseCamera();
                    }
                });
            }
        });
        // Index 0 places the preview before the container's other children.
        container.addView(preview, 0);
    }

    /** Opens the camera and starts the preview once the preview surface exists. */
    public void start() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                started = true;
                openCamera();
            }
        });
    }

    public void stop() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                started = false;
                releaseCamera();
            }
        });
    }

    /** Takes a picture; the preview goes on once it is saved. */
    public void capture() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (camera == null || capturing) {
                    return;
                }
                capturing = true;
                camera.takePicture(null, null, new Camera.PictureCallback() {
                    @Override
                    public void onPictureTaken(byte[] data, Camera camera) {
                        savePhoto(data);
                        // The callback's camera parameter shadows the field. If the camera was
                        // released or reopened meanwhile, the old camera's preview is not
                        // restarted.
                        if (camera == CameraController.this.camera) {
                            capturing = false;
                            camera.startPreview();
                        }
                    }
                });
            }
        });
    }

    public void setFlashMode(final int mode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The mode is stored even while no camera is open, so openCamera applies it on the
                // next open.
                flash = mode;
                applyFlash();
            }
        });
    }

    /** Switching the facing reopens an open camera. */
    public void setCameraFacing(final int value) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // An unchanged facing is ignored. With no open camera the new value is only stored
                // and is used on the next open.
                if (facing == value) {
                    return;
                }
                facing = value;
                if (camera != null) {
                    releaseCamera();
                    openCamera();
                }
            }
        });
    }

    private void openCamera() {
        if (camera != null || !started || surface == null) {
            return;
        }
        cameraId = findCamera(facing == 1 ? Camera.CameraInfo.CAMERA_FACING_FRONT
                : Camera.CameraInfo.CAMERA_FACING_BACK);
        // If no camera has the requested facing, it stays closed and no error is reported.
        if (cameraId < 0) {
            return;
        }
        try {
            camera = Camera.open(cameraId);
            applyFlash();
            camera.setDisplayOrientation(getDisplayOrientation());
            camera.setPreviewDisplay(surface);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            releaseCamera();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
            capturing = false;
        }
    }

    private void applyFlash() {
        // Codes outside 0 to 3 are ignored.
        if (camera == null || flash < 0 || flash >= FLASH_MODES.length) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> supported = parameters.getSupportedFlashModes();
        // A null list, or a mode the camera does not support, leaves the parameters unchanged.
        if (supported != null && supported.contains(FLASH_MODES[flash])) {
            parameters.setFlashMode(FLASH_MODES[flash]);
            camera.setParameters(parameters);
        }
    }

    private static int findCamera(int cameraFacing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Returns the first camera index with a matching facing, or -1 if there is none.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == cameraFacing) {
                return i;
            }
        }
        return -1;
    }

    /** The preview rotation for the camera's sensor and the display's rotation. */
    private int getDisplayOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRotation();
        // Examples: a front camera with orientation 270 on a display rotated 90 gives (360 - 0) %
        // 360 = 0. A back camera with orientation 90 at rotation 0 gives 90.
        int degrees = rotation == Surface.ROTATION_90 ? 90 : rotation == Surface.ROTATION_180 ? 180
                : rotation == Surface.ROTATION_270 ? 270 : 0;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    private void savePhoto(byte[] data) {
        File dir = new File(context.getCacheDir(), "camera");
        // If the folder is missing and cannot be created, the photo is dropped.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        // The file is named by the current time in milliseconds, and try-with-resources closes the
        // stream even if the write fails.
        try (FileOutputStream out = new FileOutputStream(new File(dir, System.currentTimeMillis() + ".jpg"))) {
            out.write(data);
        } catch (IOException e) {
            // the photo is lost; the preview goes on
        }
    }
}
