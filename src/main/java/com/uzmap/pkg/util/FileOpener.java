/*
 * Opens a path as a FileHandle: a file descriptor plus the byte range to read from it, for both
 * packaged assets and ordinary files. The handle keeps the stream that owns the descriptor, so the
 * descriptor stays usable until close is called on the handle. A failed open prints its exception
 * and returns null.
 */
package com.uzmap.pkg.util;

import java.io.Closeable;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

public final class FileOpener {

    /**
     * startOffset and length matter for assets, whose bytes sit at an offset inside the APK; for
     * plain files the offset is 0.
     */
    public static class FileHandle implements Closeable {
        public FileDescriptor fileDescriptor;
        public long startOffset;
        public long length;
        public Closeable stream;

        @Override
        public void close() throws IOException {
            if (stream != null) {
                stream.close();
            }
        }
    }

    public static FileHandle openFile(android.content.Context context, String path) {
        FileHandle fileHandle = null;
        if (path.contains("android_asset")) {
            android.content.res.AssetFileDescriptor assetFileDescriptor = null;
            if (path.startsWith("file://")) {
                path = path.substring(7);
            }
            // strips the "/android_asset/" prefix
            String fileName = path.substring(15);
            try {
                assetFileDescriptor = context.getAssets().openFd(fileName);
                java.io.FileDescriptor fd = assetFileDescriptor.getFileDescriptor();
                long startOffset = assetFileDescriptor.getStartOffset();
                long length = assetFileDescriptor.getLength();
                fileHandle = new FileHandle();
                fileHandle.fileDescriptor = fd;
                fileHandle.startOffset = startOffset;
                fileHandle.length = length;
                fileHandle.stream = assetFileDescriptor;
            } catch (java.io.FileNotFoundException e1) {
                e1.printStackTrace();
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }

        } else {
            FileInputStream fis = null;
            if (path.startsWith("file://")) {
                path = path.substring(7);
            }
            try {
                fis = new FileInputStream(path);
                java.io.FileDescriptor fd = fis.getFD();
                long startOffset = 0;
                // For a FileInputStream that has just been opened, available() reports the
                // remaining bytes, which here means the whole file.
                long length = fis.available();

                fileHandle = new FileHandle();
                fileHandle.fileDescriptor = fd;
                fileHandle.startOffset = startOffset;
                fileHandle.length = length;
                fileHandle.stream = fis;
            } catch (java.io.FileNotFoundException e1) {
                e1.printStackTrace();
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        return fileHandle;
    }

}
