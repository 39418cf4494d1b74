package com.dorrobex.core.view.widget.video.player;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Shows a video view full screen: attachVideo moves the view from its parent into this dialog and
 * sets the requested screen orientation; release, or dismissing the dialog, puts the view back in
 * its place and restores the orientation.
 */
public class FullscreenDialog extends Dialog {

    public interface DismissListener {
        void onDismiss();
    }

    private final Activity activity;
    private final FrameLayout content;
    private DismissListener dismissListener;
    private View video;
    private ViewGroup parent;
    private int index;
    private ViewGroup.LayoutParams params;
    private int savedOrientation;

    public FullscreenDialog(Activity activity) {
        // This theme is full screen with no title bar.
        super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.activity = activity;
        this.content = new FrameLayout(activity);
        setContentView(content);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Any dismissal, including the back key, puts the video back before the listener
                // runs.
                release();
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
    }

    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    public void attachVideo(View video, int orientation) {
        // A video that is already attached goes back to its place first, so only one is held at a
        // time.
        release();
        this.video = video;
        parent = (ViewGroup) video.getParent();
        if (parent != null) {
            // The index and layout params are saved so the video returns to the same slot with the
            // same layout.
            index = parent.indexOfChild(video);
            params = video.getLayoutParams();
            parent.removeView(video);
        }
        content.addView(video, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // Read before the change, so release restores what was requested before.
        savedOrientation = activity.getRequestedOrientation();
        activity.setRequestedOrientation(orientation);
    }

    /** Puts the video back in its parent; does nothing when no video is attached. */
    public void release() {
        // release runs again on dismiss after an explicit call; the second call returns here.
        if (video == null) {
            return;
        }
        content.removeView(video);
        if (parent != null) {
            parent.addView(video, index, params);
        }
        // The orientation is restored even when the video had no parent.
        activity.setRequestedOrientation(savedOrientation);
        video = null;
        parent = null;
        params = null;
    }
}
