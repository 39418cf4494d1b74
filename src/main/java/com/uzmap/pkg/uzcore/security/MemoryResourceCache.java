/*
 * Caches raw resource file bytes in memory behind a lazily created singleton, with a larger budget
 * than the decrypted-file cache. loadFile reads a file through UZUtility.guessInputStream and
 * stores the bytes unchanged under a hex hash of the name. get later returns them when given the
 * same name.
 */
package com.uzmap.pkg.uzcore.security;

import com.evdavex.util.LruCache;
import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzkit.UZUtility;

import java.io.IOException;
import java.io.InputStream;

public class MemoryResourceCache extends LruCache<String, ByteEntry> {
    private static MemoryResourceCache instance;

    public MemoryResourceCache() throws IOException {
        // Budget of 3145728, counted against the ByteEntry sizes that sizeOf reports.
        super(3145728);
    }

    /**
     * Not synchronized. A failed construction prints the error and returns null, and the next call
     * retries.
     */
    public static MemoryResourceCache getInstance() {
        if (instance == null) {
            try {
                instance = new MemoryResourceCache();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return instance;
    }

    /**
     * The same name always maps to the same key. Distinct names with equal hash codes collide, and
     * a null name lands on the empty key.
     */
    private String hashKey(String key) {
        String cacheKey;
        try {
            cacheKey = Integer.toHexString(key.hashCode());
        } catch (Exception e) {
            e.printStackTrace();
            cacheKey = "";
        }
        return cacheKey;
    }

    @Override
    protected int sizeOf(String key, ByteEntry value) {
        if (value == null) {
            return 0;
        }
        return value.size();
    }

    public synchronized void put(String url, byte[] bitmap) {
        put(hashKey(url), new ByteEntry(bitmap));
    }

    @Override
    protected void onEvicted(boolean onlyEvictIfFull, String key, ByteEntry oldValue, ByteEntry newValue) {
    }

    public synchronized byte[] get(String url) {
        // Casting to Object calls the inherited lookup rather than this overload.
        ByteEntry ref = get((Object) hashKey(url));
        return ref != null ? ref.data : null;
    }

    @Override
    protected ByteEntry create(String key) {
        // Nothing is built on a miss, so get returns null.
        return null;
    }

    public byte[] loadFile(String imgFilename) {
        InputStream in = null;
        try {
            in = UZUtility.guessInputStream(imgFilename);
            byte[] data = null;
            if (in != null) {
                data = UZCoreUtil.readByte(in);
            }
            // Only a non-null read is cached, but a zero-length file still produces an entry.
            // Unlike FileByteCache, nothing is unscrambled here.
            if (data != null) {
                put(imgFilename, data);
            }
            return data;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closing in finally releases the stream whether reading succeeded or threw.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
    }
}
