package com.evdavex.base.codec;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Turns a key given in URL-encoded form back into its text.
 */
public final class KeyCodec {

    public static String decode(String key) {
        try {
            return URLDecoder.decode(key, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this branch only satisfies the checked exception, and
            // the key comes back unchanged.
            return key;
        }
    }
}
