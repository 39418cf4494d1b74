/*
 * Loads images as Drawables and answers path questions for the image layer. load resolves the
 * request URL through the page's PageConfig, records a DrawableRequest in the shared pending list,
 * then fetches remote URLs asynchronously, decodes local files on the calling thread, or fetches
 * anything else synchronously without caching; each DrawableRequest reports back through
 * LoadCallback. Storage and widget folders are computed once in init from the application context.
 */
package com.dorrobex.image.loader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.dorrobex.core.error.LoadException;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.core.style.FileCopier;
import com.dorrobex.script.PageConfig;
import com.evdavex.bitmap.CacheHub;
import com.evdavex.util.IoUtils;
import com.evdavex.util.UrlUtils;
import com.evdavex.util.StringUtils;
import com.evdavex.bitmap.CacheEntry;
import com.evdavex.bitmap.CacheKey;
import com.evdavex.bitmap.BitmapDecoder;
import com.evdavex.bitmap.BitmapFetcher;
import com.evdavex.bitmap.Result;
import com.evdavex.bitmap.DecodeListener;
import com.evdavex.bitmap.DecodeRequest;
import com.evdavex.bitmap.ImageData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageLoader {

    public ImageLoader(ModuleContext app) {
        this.app = app;
        pathResolver = app.getConfig();
        // The application context lives as long as the process, so holding it does not tie the
        // loader to one screen.
        context = app.getContext().getApplicationContext();
        // Must follow the context assignment, since init reads the application info from it.
        init();
    }

    /**
     * Only local paths are accepted; remote URLs throw. Returns the disk cache path if a valid
     * entry exists, else the path itself.
     */
    public final String resolveLocalPath(String path) {
        // Relative paths are resolved first, so one whose resolved form is an http or https URL
        // also throws.
        path = normalizePath(path);
        if (isRemoteUrl(path)) {
            throw new LoadException("loadCode Do not support http res for " + path);
        }
        String cacheKey = getCachedPath(path);
        return cacheKey;
    }
    
    public void load(DecodeRequest request, LoadCallback callback) {
        validateRequest(request);
        // Rewritten in place, so the caller's request object keeps the resolved URL.
        request.url = normalizePath(request.url);
        // Added to pending before dispatch, so the record is listed while the load is in flight.
        DrawableRequest record = createRequest(request.url, callback);
        if (request.isRemote()) {
            loadRemote(request, record);
        } else if (request.isLocalFile()) {
            loadFromDisk(request, record);
        } else {
            isLocalPath(request.url);
            // Neither remote nor a local file: fetched synchronously on the calling thread.
            loadSync(request, record);
        }
    }

    public final void copyResource(String sourcePath, String destPath) {
    	if (sourcePath.startsWith("file:///android_asset/")) {
    		sourcePath = sourcePath.substring(22);
            FileCopier.copyAsset(context, sourcePath, destPath);
		} else if (isStoragePath(sourcePath)) {
            FileCopier.copy(Uri.parse(sourcePath).getPath(), destPath);
		}
    }

	private void init() {
        pending = new ArrayList<>();
        fetcher = BitmapFetcher.getInstance();
        // Folders end with a separator so substring tests match whole folder names, e.g.
        // ".../widget/" does not match ".../widgets/x".
        dataDir = context.getApplicationInfo().dataDir + File.separator;
        externalDir = getExternalRoot();
        widgetDir = dataDir + "widget" + File.separator;
	}

	private String normalizePath(String path) {
        // Already a URI: used as is; anything else goes through PageConfig.resolvePath.
        if (UrlUtils.isParsableUri(path)) return path;
        return pathResolver.resolvePath(path);
    }

    private boolean isWidgetPath(String path) {
        // Matches the widget folder anywhere in the string, so a file: URL pointing inside it also
        // counts.
        return path != null && path.indexOf(widgetDir) >= 0;
    }

    private boolean isLocalPath(String path) {
        return UrlUtils.isFileUrl(path) || isWidgetPath(path);
    }

    private static String getExternalRoot() {
        int sdkVersion = Build.VERSION.SDK_INT;
        return Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator;
    }

    public final boolean isStoragePath(String path) {
        return indexOfStoragePath(path) >= 0;
    }

    public final int indexOfStoragePath(String path) {
        if (StringUtils.isEmpty(path)) {
            return -1;
        }

        // Skipped when empty because indexOf("") returns 0, which would mark every path as
        // storage.
        if (!StringUtils.isEmpty(externalDir)) {
            int index = path.indexOf(externalDir);
            if (index >= 0) {
                return index;
            }
        }

        int index = path.indexOf(dataDir);
        if (index >= 0) {
            return index;
        }

        return path.indexOf("/storage/");
    }
    
    public static boolean isRemoteUrl(String path) {
    	return UrlUtils.isHttpOrHttps(path);
    }

	public static String getCachedPath(String path) {
		CacheKey key = new CacheKey(path);
		CacheEntry entry = CacheHub.getInstance().lookup(key);
		// An entry whose file is gone is ignored and the original path returned.
		if (entry != null && entry.fileExists()) {
			return entry.path;
		}
		return path;
	}

	private static void validateRequest(DecodeRequest request) {
        if (StringUtils.isEmpty(request.url)) {
            throw new IllegalArgumentException("The image path is empty.");
        }
    }

    private DrawableRequest createRequest(String key, LoadCallback callback) {
        DrawableRequest request = new DrawableRequest(
                context.getResources(), pending, key, callback);
        // Each DrawableRequest removes itself from this list when it finishes.
        pending.add(request);

        return request;
    }

	private void loadRemote(DecodeRequest request, final DrawableRequest drawableRequest) {
        if (fetcher == null) {
            Log.w("acw", "loadr remote image failed, no BitmapFetcher found！");
            return;
        }

        fetcher.fetch(request, new DecodeListener() {
            @Override
            public void onGetError(Result error) {
            	if (drawableRequest != null) {
            		drawableRequest.onError(error);
            	}
            }

            @Override
            public void onGetSuccess(ImageData result) {
            	if (drawableRequest != null) {
            		drawableRequest.onResult(result);
            	}
            }
        });
    }

    private void loadSync(DecodeRequest request, final DrawableRequest drawableRequest) {
        if (fetcher == null) {
        	Log.w("acw", "loadr remote image failed, no BitmapFetcher found！");
        	return;
        }
        if (drawableRequest != null) {
        	// Results of this path are not cached.
        	request.cacheable = false;
        	ImageData result = BitmapFetcher.fetchSync(request);
        	if (result != null) {
        		drawableRequest.onResult(result);
        	}else{
        		drawableRequest.onError(null);
        	}
        }
    }

    private void loadFromDisk(DecodeRequest request, final DrawableRequest drawableRequest) {
        String path = request.url;
        if (drawableRequest != null) {
        	// Decoded on the calling thread; a null result is reported as failure.
        	ImageData result = BitmapDecoder.decode(path);
        	if (result != null) {
        		drawableRequest.onResult(result);
        	}else{
        		drawableRequest.onError(null);
        	}
        }
    }

    public void release() {
    	
    }

    private BitmapFetcher fetcher;

    private List<Object> pending;

    private Context context;
    private String dataDir;
    private String externalDir;
    private String widgetDir;
    
    private ModuleContext app;
    private PageConfig pathResolver;

    /**
     * DrawableRequest passes null to onFailed.
     */
    public interface LoadCallback {
		void onLoaded(Drawable drawable);
		void onFailed(Drawable drawable);
    }
}
