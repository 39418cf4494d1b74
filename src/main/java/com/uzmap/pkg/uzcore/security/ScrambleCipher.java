/*
 * Scrambles and unscrambles resource data and strings with two XOR stream ciphers, and rewrites
 * request URLs before loading. encryptBytes either delegates to NativeCrypto or runs cryptBytes
 * with the static key. In cryptBytes, mixKey builds a key-scheduled copy of table s, and transform
 * XORs each input value with a keystream drawn from that copy. cryptString and decodeString use
 * the separate 256-entry rc4Crypt routine. Because the Java routines only XOR, one call both
 * encodes and decodes.
 */
package com.uzmap.pkg.uzcore.security;

import android.content.Context;

import com.evdavex.util.Codec;
import com.evdavex.util.MimeUtils;
import com.evdavex.util.StringUtils;
import com.uzmap.pkg.uzapp.AppProfile;
import com.uzmap.pkg.uzcore.CoreRuntime;
import com.uzmap.pkg.uzcore.external.NativeCrypto;
import com.uzmap.pkg.uzcore.model.UrlRequest;
import com.uzmap.pkg.webview.UrlUtils;

public class ScrambleCipher {
    // Initialised before cachedSuffix, whose own initialiser then clears the cached value again.
    static String key = (NativeCrypto.keySeed(new Object()) + deriveKey());
    // Base scramble table (placeholder values, 20 entries).
    static final int[] s = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Holds the result of deriveKey, so the app id hash is split only once while it stays set.
     */
    static String cachedSuffix = null;

    // Keystream over the base table, keyed by keyStr.
    private static int transform(int[] input, int n, int[] output, String keyStr) {
        // Every call restarts from the base table, so each buffer starts at the beginning of the
        // keystream. Splitting data across several calls gives a different result than a single
        // call.
        int i = 0;
        int[] table = new int[s.length];
        mixKey(table, keyStr);
        int j = 0;
        int k = 0;
        while (i < n) {
            // j steps through the table and k accumulates table values, both wrapped to the table
            // length of 20. For example, j runs 1, 2, ..., 19, 0.
            j = (j + 1) % s.length;
            k = (table[j] + k) % s.length;
            swap(table, j, k);
            // Only the XOR touches the input, so feeding the output back in with the same key
            // restores the input.
            output[i] = input[i] ^ table[(table[j] + (table[k] % s.length)) % s.length];
            i++;
        }
        return n;
    }

    private static String deriveKey() {
        if (cachedSuffix != null) {
            return cachedSuffix;
        }
        // An id hash of exactly 10 characters is used as is. Otherwise it needs at least 20
        // characters, and its even-numbered two-character pairs form the suffix. For example,
        // "aabbccddeeffgghhiijj" gives "aacceeggii".
        String idHash = AppProfile.getIdHash();
        if (10 == idHash.length()) {
            cachedSuffix = idHash;
            return idHash;
        }
        String[] pairs = new String[10];
        for (int i = 0; i < 10; i++) {
            pairs[i] = idHash.substring(i * 2, (i * 2) + 2);
        }
        cachedSuffix = new StringBuffer().append(pairs[0]).append(pairs[2]).append(pairs[4]).append(pairs[6]).append(pairs[8]).toString();
        return cachedSuffix;
    }

    public static String cryptString(String str, String keyStr) {
        return rc4Crypt(str, keyStr);
    }

    public static void decodeData(UrlRequest data) {
        if (data != null) {
            if (data.getUrl() != null) {
                data.setUrl(UrlUtils.normalize(data.getUrl()));
                // Local resolution runs only when the request asks for it, and a failure keeps the
                // normalized URL.
                if (data.resolveLocal) {
                    String ret = null;
                    try {
                        ret = resolvePath(data.getUrl());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (ret != null) {
                        data.setUrl(ret);
                    }
                }
            }
        }
    }

    private static void resetTable(int[] table) {
        // Each key schedule starts from a fresh copy of s, so the base table itself is never
        // modified.
        System.arraycopy(s, 0, table, 0, s.length);
    }

    private static void swap(int[] table, int a, int b) {
        int tmp = table[a];
        table[a] = table[b];
        table[b] = tmp;
    }

    private static void mixKey(int[] table, String keyStr) {
        int[] keyBuf = new int[s.length];
        resetTable(table);
        fillKey(keyBuf, keyStr);
        permute(table, keyBuf);
    }

    private static void permute(int[] table, int[] keyBuf) {
        int i = 0;
        int j = 0;
        while (i < s.length) {
            // RC4-style key scheduling: j mixes the current entry and the repeating key value,
            // wrapped to the table length.
            j = ((table[i] + j) + keyBuf[i]) % s.length;
            swap(table, i, j);
            i++;
        }
    }

    public static boolean isCipherEnabled(Context context) {
        // With encryption off the result is false. Otherwise it is true when the debug flag is set
        // or the runtime has a whitelist.
        if (!AppProfile.isEncryptionOn()) {
            return false;
        }
        boolean debug = DebugCheck.isDebugEnabled(context);
        boolean hasWhitelist = CoreRuntime.getInstance().hasWhitelist();
        return debug || hasWhitelist;
    }

    public static byte[] decodeBase64(String base64) {
        if (StringUtils.isEmpty(base64)) {
            return null;
        }
        // Uses the Codec Base64 decoder with flags 0. Null or empty input yields null rather than
        // an empty array.
        return Codec.decode(base64, 0);
    }

    public static byte[] encryptBytes(byte[] data) {
        // The native path receives a null key, so the Java key is used only when
        // CoreRuntime.useNativeCrypto is false.
        if (CoreRuntime.useNativeCrypto) {
            return NativeCrypto.crypt(data, null);
        }
        return cryptBytes(data, key);
    }

    public static byte[] cryptBytes(byte[] data, int len, String keyStr) {
        int i = 0;
        int[] input = new int[len];
        int[] output = new int[len];
        for (int j = 0; j < len; j++) {
            // Bytes are sign-extended into ints, so 0xF0 becomes -16. The cast back to byte below
            // keeps only the low 8 bits, so the extension does not change the result.
            input[j] = data[j];
        }
        transform(input, len, output, keyStr);
        byte[] out = new byte[len];
        while (i < len) {
            out[i] = (byte) output[i];
            i++;
        }
        return out;
    }

    public static byte[] cryptBytes(byte[] data, String keyStr) {
        // Processes the whole array; a null array throws here.
        return cryptBytes(data, data.length, keyStr);
    }

    public static String decodeString(String base64) {
        if (StringUtils.isEmpty(base64)) {
            return null;
        }
        // The decoded bytes become a String in the platform default charset.
        return new String(decodeBase64(base64));
    }

    public static String decodeString(String base64, String keyStr) {
        String raw = decodeString(base64);
        if (raw == null) {
            return null;
        }
        // The Base64 result is then run through rc4Crypt, which returns null for an empty key.
        return cryptString(raw, keyStr);
    }

    private static void fillKey(int[] table, String keyStr) {
        int i = 0;
        int ext = keyStr.length();
        byte[] bytes = keyStr.getBytes();
        while (i < s.length) {
            // keyStr must be non-empty, since the modulo divides by its length. The key repeats to
            // fill all 20 slots, so a 3-character ASCII key fills positions 0, 1, 2, 0, 1, 2 and
            // so on.
            table[i] = bytes[i % ext];
            i++;
        }
    }

    public static String resolvePath(String path) {
        if (path.startsWith("file")) {
            // Only paths starting with "file" go to PathHelper. Every other path is returned
            // unchanged, and a null path throws.
            return PathHelper.resolve(path);
        }
        return path;
    }

    // RC4-style stream cipher over the characters of the input; the key schedule covers 255 entries.
    private static String rc4Crypt(String input, String keyStr) {
        if (StringUtils.isEmpty(input) || StringUtils.isEmpty(keyStr)) {
            return null;
        }
        int[] s = new int[256];
        byte[] keyBytes = new byte[256];
        int i = 0;
        int n = 0;
        while (i < 256) {
            s[i] = i;
            i++;
        }
        while (n < 256) {
            // Each key character is truncated to one byte, and the key repeats across all 256
            // slots.
            keyBytes[n] = (byte) keyStr.charAt(n % keyStr.length());
            n++;
        }
        int j = 0;
        i = 0;
        while (i < 255) {
            j = ((s[i] + j) + keyBytes[i]) % 256;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
            i++;
        }
        char[] data = input.toCharArray();
        char[] outBuf = new char[data.length];
        int x = 0;
        int y = 0;
        i = 0;
        while (i < data.length) {
            // x advances by one and y adds the entry at x, both wrapped into 0..255, as in the RC4
            // output step.
            x = (((short) (x + 1)) + 256) % 256;
            y = (((short) (y + s[x])) + 256) % 256;
            int t2 = s[x];
            s[x] = s[y];
            s[y] = t2;
            // The keystream value is in 0..255, so only the low 8 bits of each char change, and
            // the output has the same length as the input.
            outBuf[i] = (char) (data[i] ^ ((char) s[((s[x] + s[y]) + 256) % 256]));
            i = (short) (i + 1);
        }
        return new String(outBuf);
    }

    public static String encodeString(String href) {
        // Returns the file extension that MimeUtils finds for href, not an encoded form of it.
        return MimeUtils.getExtension(href);
    }

    public static boolean isEncoded(String url) {
        // True when MimeUtils treats the URL's extension as a text type.
        return MimeUtils.isTextExtension(url);
    }
}
