/*
 * Turns image load results into "load" and "error" events on a script module object. Each event
 * type fires only after its flag is switched on: loaded through onAttached, failed through
 * onDetached. Switching a flag on after the view has already finished, with load state 2 or 3,
 * fires the missed event at once, unless an event was already sent.
 */
package com.dorrobex.core.view.widget.image;

import android.graphics.drawable.Drawable;

import com.dorrobex.script.ModuleObject;
import com.dorrobex.component.view.PageContext;
import com.dorrobex.component.view.ViewBuilder;
import com.dorrobex.a.h.events.EventDetail;

/**
 * Dispatches the "load" and "error" events of an image view once they are enabled.
 */
class ImageViewLoadNotifier{
    private boolean loaded;
    private boolean failed;
    private boolean notified;
    private AsyncImageView view;
    private ModuleObject eventEmitter;
    private PageContext context;

    public ImageViewLoadNotifier(AsyncImageView view, ModuleObject eventEmitter){
        this.view = view;
        this.eventEmitter = eventEmitter;
        this.context = ViewBuilder.getPageContext(view);
    }

    private void dispatchEvent(boolean success, int width, int height){
        // Marked even without an emitter, so a later flag change does not retry.
        notified = true;
        if (eventEmitter == null){
            return ;
        }
        String type = success ? "load" : "error";
        EventDetail event = new EventDetail();
        event.setDataset(context);
        event.putDetail("width", width);
        event.putDetail("height", height);
        // The view's index, when it has one, goes at the top level beside the size detail.
        Integer indexObj = ViewBuilder.getViewIndex(view);
        if (indexObj != null){
            event.putTopLevel("index", indexObj);
        }
        eventEmitter.fireEvent(type, event);
    }

    public void onError(){
        if(failed){
            dispatchEvent(false, 0, 0);
        }
    }

    public void onSuccess(int width, int height){
        if(loaded){
            dispatchEvent(true, width, height);
        }
    }

    public void onAttached(boolean loaded){
        this.loaded = loaded;
        if (!notified && view.getLoadState() == 2){
            //already loaded, not notified yet.
            Drawable drawable = view.getDrawable();
            // Sizes here are the drawable's intrinsic pixels, whereas AsyncImageView passes
            // pxToDpRounded values.
            onSuccess(drawable != null ? drawable.getIntrinsicWidth(): 0,
                    drawable != null ? drawable.getIntrinsicHeight(): 0);
        }
    }

    public void onDetached(boolean failed){
        this.failed = failed;
        if (!notified && view.getLoadState() == 3){
            onError();
        }
    }
}
