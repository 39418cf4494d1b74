/*
 * Image view that loads its source URL through the host's frame handler once attached, shows a
 * fallback image from networkUrl while that load runs, and reports success or failure to an
 * ImageViewLoadNotifier. loadState moves from 0 on a new source to 1 while loading, then to 2 on
 * success or 3 on failure. The loaded flag, set whenever a real drawable lands through
 * setDrawable, keeps fallback loads from replacing it. Corner radii and crop gravity are applied
 * to each new RoundedBitmapDrawable as it is set.
 */
package com.dorrobex.core.view.widget.image;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dorrobex.core.ModuleContext;
import com.dorrobex.image.loader.ViewTagTarget;
import com.dorrobex.page.ScreenUtil;
import com.dorrobex.shape.RadiusSetter;
import com.dorrobex.drawable.shape.RoundedBitmapDrawable;
import com.dorrobex.core.view.widget.host.CanvasHost;
import com.dorrobex.core.component.widget.container.BaseCanvasView;
import com.evdavex.bitmap.AnimatedDrawable;
import com.evdavex.bitmap.DecodeRequest;

public class AsyncImageView extends ImageView implements CanvasHost, RadiusSetter{
    /**
     * Cache policies passed as DecodeRequest.cachePolicy; parseCacheMode maps option strings onto
     * them.
     */
    public static int CACHE_ELSE_NETWORK = 1;
    public static int NO_CACHE = 2;
    public static int CACHE_ONLY = 3;
    public static int DEFAULT_MODE = CACHE_ELSE_NETWORK;
    /**
     * True only while a drawable set through setDrawable is showing; setDrawableSafe and loadUrl
     * return early on it.
     */
    private  boolean loaded;
    private String networkUrl;
    /**
     * URL of the last request started by loadImage; a repeated source URL does not reload.
     */
    private String loadedUrl;
    private ModuleContext host;
    private String sourceUrl;
    private ImageViewLoadNotifier listener;
    private boolean autoLoad = true;
    private String placeholderUrl;
    private int cacheMode= DEFAULT_MODE;
    private RectF clipRect;
    private int gravity = 0;
    private boolean attached = false;
    private int loadState = 0;

    private void notifyListener(boolean success, int width, int height){
        if(listener == null){
            return ;
        }
        if(success){
            listener.onSuccess(width, height);
        }else{
            listener.onError();
        }
    }

    private void setLoadState(int loadState){
        this.loadState = loadState;
    }

    private void setLoaded(boolean loaded){
        this.loaded = loaded;
    }
    public ImageViewLoadNotifier getListener() {
        return listener;
    }

    private void applyGravity(){
        if(gravity == 0){
            return;
        }
        // Only RoundedBitmapDrawable takes a gravity; other drawables are left as they are.
        if(this.getDrawable() == null || !(this.getDrawable() instanceof RoundedBitmapDrawable)){
            return;
        }
        ((RoundedBitmapDrawable)this.getDrawable()).setGravity(gravity);
    }

    @Override
    public final void setRadii(float topLeft, float topRight, float bottomLeft, float bottomRight){
        if(clipRect == null){
            clipRect = new RectF();
        }
        // Stores the four radii in the RectF fields left, top, right, bottom, in the order given.
        clipRect.set(topLeft, topRight, bottomLeft, bottomRight);
        applyClipRect();
    }

    private void applyClipRect(){
        if(clipRect == null){
            return;
        }
        Drawable drawable = this.getDrawable();
        if(drawable == null){
            return;
        }
        if(!(drawable instanceof RoundedBitmapDrawable)){
            return;
        }
        ((RoundedBitmapDrawable)drawable).setCorners(clipRect.left, clipRect.top, clipRect.bottom, clipRect.right);
    }

    public void setGravity(int gravity){
        this.gravity = gravity;
        applyGravity();
    }

    public static int parseCacheMode(String value){
        if(null == value){
            return DEFAULT_MODE;
        }
        switch(value){
            case "no_cache":
                return NO_CACHE;
            case "cache_else_network":
                return CACHE_ELSE_NETWORK;
            case "cache_only":
                return CACHE_ONLY;
            case "default":
                return DEFAULT_MODE;
            default:
                return DEFAULT_MODE;
        }
    }

    public void setDrawable(Drawable drawable) {
        setImageDrawable(drawable);
        if(null != drawable){
            // A new drawable object needs the stored gravity applied again; clearing with null
            // allows fallback loads again.
            setLoaded(true);
            applyGravity();
        }else{
            setLoaded(false);
        }
    }

    public void setListener(ImageViewLoadNotifier listener) {
        this.listener = listener;
    }

    public void setSourceUrl(String url) {
        this.sourceUrl = url;
        setLoadState(0);
        // When detached, loading waits, since onAttachedToWindow calls loadImage.
        if (attached){
            loadImage();
        }
    }

    public void setAutoLoad(boolean loadOnly) {
        this.autoLoad = loadOnly;
    }

    public String getSourceUrl() {
        return this.sourceUrl;
    }

    public void setDrawableSafe(Drawable drawable) {
        if (isLoaded()){
            return;
        }
        // Does not touch the loaded flag, so fallback and failure images never block a later real
        // image.
        setImageDrawable(drawable);
    }

    public void setNetworkUrl(String networkUrl) {
        this.networkUrl = networkUrl;
        // Loads immediately, but only while no real image is showing.
        loadNetworkUrl();
    }

    public void setCacheMode(String cacheMode) {
        this.cacheMode = parseCacheMode(cacheMode);
    }

    public boolean isAutoLoad() {
        return this.autoLoad;
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    @Override
    public final Bitmap getBitmap(){
        if(!(getDrawable() instanceof RoundedBitmapDrawable)){
            return null;
        }
        return ((RoundedBitmapDrawable)getDrawable()).getBitmap();
    }

    private void initView(){
        this.setAdjustViewBounds(true);
        this.setScaleType(ScaleType.FIT_XY);
        this.setCropToPadding(true);
    }

    public AsyncImageView(ModuleContext host){
        super(host.getContext());
        this.host = host;
        initView();
    }

    void loadImage(){
        if(null == host){
            return ;
        }
        // Empty URLs and the URL already requested are skipped, so setting the same source twice
        // starts only one request.
        if(TextUtils.isEmpty(sourceUrl) || sourceUrl.equals(loadedUrl)){
            return;
        }
        loadedUrl = sourceUrl;
        // Clearing first marks the view unloaded, so loadNetworkUrl can show its fallback while
        // the main request runs.
        setDrawable(null);
        loadNetworkUrl();
        final String localFinalUrl = loadedUrl;
        DecodeRequest request = DecodeRequest.create(localFinalUrl);
        request.width = 0;
        request.height = 0;
        request.cachePolicy = cacheMode;
        setLoadState(1);
        host.getFrameHandler().load(request, new ViewTagTarget<AsyncImageView>(this, localFinalUrl){
            @Override
            protected void applyLoaded(AsyncImageView asyncImageView, Drawable drawable){
                // State becomes 2 before the drawable is set and the listener told, so a notifier
                // checking getLoadState sees the finished load.
                setLoadState(2);
                asyncImageView.setDrawable(drawable);
                notifyListener(true, ScreenUtil.pxToDpRounded(drawable.getIntrinsicWidth()),
                        ScreenUtil.pxToDpRounded(drawable.getIntrinsicHeight()));
            }

            @Override
            protected void applyFailed(AsyncImageView view, Drawable drawable){
                setLoadState(3);
                // A drawable supplied with the failure is shown without marking the view loaded;
                // without one, the placeholder URL is tried.
                if(drawable != null){
                    view.setDrawableSafe(drawable);
                }else{
                    view.loadPlaceholder();
                }
                notifyListener(false, 0, 0);
            }
        });
    }

    void loadNetworkUrl(){
        if(null == networkUrl){
            return ;
        }
        loadUrl(networkUrl);
    }

    void loadPlaceholder(){
        if(null == placeholderUrl){
            return ;
        }
        loadUrl(placeholderUrl);
    }

    private void loadUrl(String requestUrl){
        if(isLoaded()){
            return ;
        }
        if(host == null){
            return ;
        }
        if(TextUtils.isEmpty(requestUrl)){
            return  ;
        }
        // Clears the current image unless a real one is showing; the target carries no URL tag,
        // and a failed fallback load leaves the view as it is.
        setDrawableSafe(null);
        DecodeRequest request = DecodeRequest.create(requestUrl);
        host.getFrameHandler().load(request, new ViewTagTarget<AsyncImageView>(this, null){
            @Override
            protected void applyLoaded(AsyncImageView view, Drawable drawable){
                view.setDrawableSafe(drawable);
            }

            @Override
            public void onFailed(Drawable drawable){
            }
        });
    }

    int getLoadState(){
        return loadState;
    }

    @Override
    protected void onAttachedToWindow(){
        // attached is set first so later setSourceUrl calls load immediately; loadImage then picks
        // up any source set while detached.
        attached = true;
        super.onAttachedToWindow();
        loadImage();
    }

    @Override
    protected void onDetachedFromWindow(){
        attached = false;
        super.onDetachedFromWindow();

    }

    @Override
    public void requestLayout(){
        // Any parent is expected to be a BaseCanvasView, which is told which child changed before
        // the normal request goes up.
        if(getParent() != null){
            ((BaseCanvasView)getParent()).requestChildLayout(this);
        }
        super.requestLayout();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        if ((drawable != null) && (drawable instanceof AnimatedDrawable)){
            // Animated drawables are always shown stretched to the view bounds.
            if (getScaleType() != ScaleType.FIT_XY){
                setScaleType(ScaleType.FIT_XY);
            }
        }
        super.setImageDrawable(drawable);
        // Radii are stored on the drawable, so each new one gets them again here.
        applyClipRect();
    }

    @Override
    public String toString(){
        return "[image]";
    }
}
