/*
 * Fetches text over HTTP GET and runs a load-then-deliver pair of callbacks on an AsyncTask.
 * fetchText gets a body stream from openStream, reads it whole into a string with IoUtils and
 * closes it. A non-200 reply yields null. fetchAsync wraps a Callback in a LoadTask, so load()
 * runs on a worker thread and its result reaches onLoaded() on the main thread.
 */
package com.dorrobex.page;

import android.os.AsyncTask;

import com.evdavex.util.IoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * <p>
 * Description: 远程拉取数据util类
 */

public class Fetcher {
    /**
     * Returns null when openStream gives no stream, meaning a non-200 status; connection errors
     * propagate as IOException.
     */
    public static String fetchText(final String url) throws IOException {
        String text = null;
        InputStream stream = openStream(url);
        if (stream != null) {
            text = IoUtils.readString(stream);
            IoUtils.closeQuietly(stream);
        }
        return text;
    }
    /**
     * execute() passes no parameters, so the task takes its data only from callback.load().
     */
    public static void fetchAsync(final Callback callback) {
        LoadTask.newTask(callback).execute();
    }


    /**
     * All three AsyncTask type parameters are T; with a null callback the task returns null and
     * delivers nothing.
     */
    private static class LoadTask<T> extends AsyncTask<T, T, T> {
        private Callback<T> callback;
        static <T> LoadTask newTask(Callback<T> callback) {
            return new LoadTask(callback);
        }
        LoadTask(Callback<T> callback) {
            this.callback = callback;
        }
        @Override
        protected T doInBackground(T... params) {
            T data = null;
            if (callback != null) {
                data = callback.load();
            }
            return data;
        }
        @Override
        protected void onCancelled() {}
        @Override
        protected void onPostExecute(T result) {
            if (callback != null) {
                callback.onLoaded(result);
            }
        }
    }
    public interface Callback<T> {
        T load();
        void onLoaded(T data);
    }

    /**
     * getResponseCode() sends the request. On 200 the open body stream is returned for the caller
     * to close.
     */
    public static InputStream openStream(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("GET");
        if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
            return connection.getInputStream();
        }
        return null;
    }
}
