/*
 * Background thread that downloads a list of files from a base URL and writes each one to a local
 * path. It reports start, per-file progress and finish through a callback posted via a
 * ThreadDispatcher. The setters must be called before start(), because run reads urls and callback
 * directly and downloadFile reads baseUrl. Each list entry is split by DebugUtils.splitUrl: part 0
 * is appended to baseUrl, and part 1 is the local relative path. A file that fails is logged and
 * skipped, and the next one still runs.
 */
package com.uzmap.pkg.debug;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class FileDownloader extends Thread {
    /**
     * 下载文件的基础url
     */
    private String baseUrl;
    /**
     * A null list counts as zero files, so run only sends start and finish.
     */
    private List<String> urls;
    private DownloadCallback callback;
    /**
     * Milliseconds this thread pauses after scheduling the finish callback. It is zero unless
     * setDelay is called.
     */
    private long delay;
    private final ThreadDispatcher handler;

    public interface DownloadCallback {
        void onFinish();

        void onStart(int total);

        void onProgress(String info, int current, int total);
    }

    /**
     * Fails fast on a null dispatcher, since every notification is posted through it.
     */
    public FileDownloader(ThreadDispatcher handler) {
        if (handler == null) {
            throw new RuntimeException("param can not be null or empty!");
        }
        this.handler = handler;
    }

    /**
     * Returns the server's declared length, not the number of bytes written. A missing length (-1)
     * is reported as 0 even though the whole body is still copied to the file.
     */
    private long saveStream(InputStream stream, final long length, String path) throws IllegalStateException, IOException {
        // Lengths above Integer.MAX_VALUE are rejected before any file is created.
        if (length > 2147483647L) {
            throw new IOException("HTTP entity too large to be buffered in memory");
        }
        long total = length <= 0 ? 0 : length;

        // The ".." check runs before DebugUtils.getFilePath resolves the path, so "js/../x" is
        // rejected and nothing is written.
        if (hasParentSegment(path)) {
            throw new IOException("invalid file path: " + path);
        }
        File file = new File(DebugUtils.getFilePath(path));
        File dir = file.getParentFile();
        // Creates the missing parent folders so that opening the stream below does not fail on a
        // new subdirectory.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Append is false, so an existing file is truncated and overwritten.
        FileOutputStream outputStream = new FileOutputStream(file, false);
        try {
            final byte[] buf = new byte[8192];
            int rawLen = -1;
            while (-1 != (rawLen = stream.read(buf))) {
                outputStream.write(buf, 0, rawLen);
            }
            outputStream.flush();
        } finally {
            // Close errors are swallowed, so a file that has been fully written still returns its
            // length.
            try {
                outputStream.close();
            } catch (Exception ignored) {

            }
        }

        return total;
    }

    /**
     * Splits on both '/' and '\\' and matches only whole segments. "a/../b" is true, "a..b/c" is
     * false, and null is false.
     */
    private static boolean hasParentSegment(String path) {
        if (path == null) {
            return false;
        }
        for (String segment : path.split("[/\\\\]")) {
            if ("..".equals(segment)) {
                return true;
            }
        }
        return false;
    }

    /**
     * onFinish is posted with a 500 ms delay, and then this thread pauses for the configured
     * delay. When there is no callback, the method returns early and the pause is skipped too.
     */
    private void notifyFinished() {
        if (callback == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFinish();
            }
        }, 500);
        handler.pause(delay);
    }

    private void notifyStart(final int total) {
        if (callback == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onStart(total);
            }
        }, 0);
    }

    /**
     * Each progress update is posted 16 ms later, not straight away.
     */
    private void notifyProgress(final String url, final int current, final int total) {
        if (callback == null) {
            return;
        }
        handler.post(new Runnable() {
            public void run() {
                callback.onProgress(url, current, total);
            }
        }, 16);
    }

    /**
     * Returns -1 when an exception is thrown. It also returns -1 for any non-200 status, because
     * downloaded keeps its starting value. Otherwise it returns the value from saveStream.
     */
    private long downloadFile(String filePath) {
        HttpURLConnection con = null;
        long startTime = System.currentTimeMillis();
        String[] paths = DebugUtils.splitUrl(filePath);
        long downloaded = -1;
        try {
            // Plain string concatenation, so baseUrl must already end with whatever separator
            // paths[0] needs.
            URL url = new URL(baseUrl + paths[0]);
            con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("GET");
            // Both connecting and each read give up after 5 seconds, and the resulting exception
            // takes the -1 path.
            con.setConnectTimeout(5000);
            con.setReadTimeout(5000);
            con.setDoInput(true);
            int statusCode = con.getResponseCode();

            if (statusCode == HttpURLConnection.HTTP_OK) {
                downloaded = saveStream(con.getInputStream(), con.getContentLength(), paths[1]);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Returning here skips the timing log, so a failed file leaves only the stack trace.
            return -1;
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
        long endTime = System.currentTimeMillis();
        // Also reached for a non-200 response, so a size of -1 in this log means the server
        // answered with another status.
        DebugUtils.logDownload(" download: " + paths[1] + ", size: "+ downloaded + ", time: " + (endTime - startTime));
        return downloaded;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public void setCallback(DownloadCallback callback) {
        this.callback = callback;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setUrls(List<String> fileUrls) {
        this.urls = fileUrls;
    }

    @Override
    public void run() {
        int total = 0;
        if (urls != null) {
            total = urls.size();
        }

        notifyStart(total);
        for (int i = 0; i < total; i++) {
            String path = urls.get(i);
            downloadFile(path);
            // Progress is reported after every file whatever the outcome. With 3 entries the
            // callback sees current values 1, 2 and 3 with a total of 3.
            notifyProgress(path, i + 1, total);
        }

        notifyFinished();
    }

}
