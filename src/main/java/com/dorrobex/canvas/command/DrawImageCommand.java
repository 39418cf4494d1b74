/*
 * Draws an image named by element 1 onto the canvas. If the view tree holds a CanvasHost under
 * that name with a bitmap, it is drawn at once; otherwise the name is handed to the frame handler
 * as an image URL and drawn in a callback once it loads. The tuple length picks the form: 4 draws
 * at a point, 6 scales the whole image into a box, 10 copies a source slice into a box. A
 * successful draw ends by invalidating the canvas.
 */
package com.dorrobex.canvas.command;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.dorrobex.core.ModuleContext;
import com.dorrobex.image.loader.ImageLoader;
import com.dorrobex.core.view.widget.canvas.args.CommandArgs;
import com.dorrobex.core.view.widget.canvas.GraphicalContext;
import com.dorrobex.core.view.widget.host.CanvasHost;
import com.evdavex.bitmap.DecodeRequest;

public final class DrawImageCommand extends CanvasCommand {

    private static final char[] SIGNATURE = {
        '?', 'S', 'D', 'D', 'D', 'D', 'D', 'D', 'D', 'D'
    };

    public DrawImageCommand(ModuleContext context) {
        super(context, "drawImage", SIGNATURE);
    }


    private void drawBitmap(GraphicalContext graphics, Bitmap bitmap, CommandArgs args) {
        // The length includes element 0 and the source at element 1, so 4 means x and y, 6 adds a
        // width and height, and 10 adds a source rectangle before the destination.
        final int size = args.size();
        switch (size) {
            case 4:
                drawBitmapAt(graphics, bitmap, args);
                break;
            case 6:
                drawBitmapScaled(graphics, bitmap, args);
                break;
            case 10:
                drawBitmapSlice(graphics, bitmap, args);
                break;
            default:
                String message = "The 'drawImage' has to be a 4, 6 or 10 element tuple but is "
                    + args.size() + " element tuple.";

                throw new IllegalArgumentException(message);
        }
        // Only reached after a draw branch runs; the default branch throws first, so an
        // unsupported length never invalidates.
        graphics.invalidateCanvas();
    }



    private void drawDrawable(GraphicalContext graphics, Drawable drawable, CommandArgs args) {
        if(drawable instanceof BitmapDrawable) {
            drawBitmap(graphics, ((BitmapDrawable)drawable).getBitmap(), args);
        } else {
            // Only bitmap drawables can be drawn here; any other drawable type from the loader
            // raises this exception inside the load callback.
            throw new RuntimeException("Canvas operation 'drawImage' expects a BitmapDrawable but received a " + drawable.getClass().getName());
        }
    }

    private void loadAndDraw(final GraphicalContext graphics,String imageUrl, final CommandArgs args) {
        // An empty source returns quietly, so nothing is drawn and no error is raised.
        if (TextUtils.isEmpty(imageUrl)) return;
        DecodeRequest request = DecodeRequest.create(imageUrl);
        request.width = 0;
        request.height = 0;
        request.cacheable = false;
        getContext().getFrameHandler().load(request, new ImageLoader.LoadCallback() {


            @Override
            public void onLoaded(Drawable data) {
                // Runs after execute has returned, using the same graphics and args captured when
                // the load was requested.
                drawDrawable(graphics, data, args);
            }

            @Override
            public void onFailed(Drawable result) {

            }
        });
    }



    private final void drawBitmapAt(GraphicalContext g, Bitmap bitmap, CommandArgs args) {
        float x = (float) args.getFloat(2);
        float y = (float) args.getFloat(3);
        g.drawImage(bitmap, x, y);
    }

    private final void drawBitmapScaled(GraphicalContext g, Bitmap bitmap, CommandArgs args) {
        float dx1 = 0.0f;
        float dy1 = 0.0f;
        // The source rectangle spans the whole bitmap, so the full image is scaled into the
        // destination box.
        float dx2 = (float) bitmap.getWidth();
        float dy2 = (float) bitmap.getHeight();
        float dLeft = (float) args.getFloat(2);
        float dTop = (float) args.getFloat(3);
        // Width and height become right and bottom edges; for example, left 10 and width 50 give
        // right 60.
        float dRight = (float) (dLeft + args.getFloat(4));
        float dBottom = (float) (dTop + args.getFloat(5));
        g.drawBitmapRect(bitmap, new Rect((int) dx1, (int) dy1, (int) dx2, (int) dy2), new RectF(dLeft, dTop, dRight, dBottom));
    }

    private final void drawBitmapSlice(GraphicalContext g, Bitmap bitmap, CommandArgs args) {
        // Source values are rounded to whole pixels, so 10.6 becomes 11 and 10.4 becomes 10.
        int sx = (int) (Math.round(args.getFloat(2)));
        int sy = (int) (Math.round(args.getFloat(3)));
        int sw = (int) (Math.round(args.getFloat(4)));
        int sh = (int) (Math.round(args.getFloat(5)));
        float dLeft = (float) args.getFloat(6);
        float dTop = (float) args.getFloat(7);
        float dWidth = (float) args.getFloat(8);
        float dHeight = (float) args.getFloat(9);
        g.drawBitmapRect(bitmap, new Rect(sx, sy, sx + sw, sy + sh), new RectF(dLeft, dTop, dLeft + dWidth, dTop + dHeight));
    }


    @Override
    public void execute(final GraphicalContext g, final CommandArgs args) {
        String src = args.getString(1);
        // A CanvasHost found under this name wins over loading; a CanvasHost with a null bitmap
        // falls through to loading the same string as a URL.
        Object obj = getContext().getViewTree().getInstance(src);
        Bitmap bitmap = null;
        if (obj instanceof CanvasHost) {
            bitmap = ((CanvasHost)obj).getBitmap();
        }
        if (bitmap != null) {
            drawBitmap(g, bitmap, args);
        } else {
            loadAndDraw(g, src, args);
        }



    }


}
