package com.uzmap.pkg.ui.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * A thin bar across the top of a page that fills as the page loads; progress runs 0 to 10000.
 */
public class LoadingBar extends View {
    private final Paint paint = new Paint();
    private int progress;

    public LoadingBar(Context context, int color) {
        super(context);
        paint.setColor(color);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The float divide keeps progress below 10000 from rounding to 0. 5000 on a 1080 px width
        // fills 540 px.
        canvas.drawRect(0, 0, getWidth() * (progress / 10000f), getHeight(), paint);
    }
}
