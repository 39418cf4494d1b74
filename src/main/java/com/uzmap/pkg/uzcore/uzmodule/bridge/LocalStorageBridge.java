/*
 * Gives page scripts a localStorage-like object that keeps strings in the shared LocalStorage
 * store and can also play a click sound. Only the first getInstance call builds the instance, and
 * the context given to any later call is not used.
 */
package com.uzmap.pkg.uzcore.uzmodule.bridge;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.uzmap.pkg.device.SoundEffectPlayer;
import com.uzmap.pkg.uzcore.JsInterfaceObject;
import com.uzmap.pkg.uzcore.util.LocalStorage;

public class LocalStorageBridge extends JsInterfaceObject {

    private static LocalStorageBridge instance;

    private SoundEffectPlayer soundEffectPlayer;

    private LocalStorage cacheStore;

    private LocalStorageBridge(Context ctx) {
        soundEffectPlayer = SoundEffectPlayer.getInstance(ctx);
        cacheStore = LocalStorage.getInstance();
    }

    public static LocalStorageBridge getInstance(Context ctx) {
        if (instance == null) {
            instance = new LocalStorageBridge(ctx);
        }
        return instance;
    }

    @JavascriptInterface
    public void clear() {
        cacheStore.clearAll();
    }

    @JavascriptInterface
    public void clickEffect(String effect) {
        // The effect argument is not read, so every call plays the same click sound.
        soundEffectPlayer.playClickSound();
    }

    @JavascriptInterface
    public String getItem(String key) {
        return cacheStore.getString(key);
    }

    /**
     * Returns the object itself, so scripts reach the same methods through localStorage().
     */
    @JavascriptInterface
    public Object localStorage() {
        return this;
    }

    @JavascriptInterface
    public void removeItem(String key) {
        cacheStore.remove(key);
    }

    @JavascriptInterface
    public void setItem(String key, String value) {
        // A key that StringUtils.isEmpty rejects is dropped without any message.
        if (!com.evdavex.util.StringUtils.isEmpty(key)) {
            cacheStore.putString(key, value);
        }
    }


    @Override
    public String toString() {
        // Scripts that turn this object into text get this fixed string.
        return "undefine";
    }
}
