/*
 * Keeps a process-wide table of PKCS12 key stores keyed by id, filled by loadKeyStore and read by
 * the lookup methods, so loadKeyStore must run before either lookup can find anything. Loading
 * wraps the store and its password in a KeyStoreHolder whose URL filter comes from the id, then
 * registers it under that id. findHolder picks a holder whose filter occurs in a given URL, and
 * getPrivateKeyEntry returns the first private key in a store together with its certificate chain.
 * Failures are printed and reported as null.
 */
package com.uzmap.pkg.device;

import com.evdavex.util.StringUtils;
import com.evdavex.base.codec.KeyCodec;
import com.uzmap.pkg.uzkit.UZUtility;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Hashtable;

public final class KeyStoreRegistry {

    /**
     * 查找匹配的密钥库持有者
     *
     * @param url 请求URL
     * @return 密钥库持有者
     */
    public static KeyStoreHolder findHolder(String url) {
        // When several holders match, the one returned depends on Hashtable iteration order, not
        // on the order in which stores were loaded.
        return findMatchingHolder(url);
    }

    /**
     * 加载PKCS12格式密钥库
     *
     * @param id 密钥库ID
     * @param keyStorePath 密钥库路径
     * @param keyStorePassword 密钥库密码
     * @return 密钥库
     */
    public static KeyStore loadKeyStore(String id, String keyStorePath, String keyStorePassword) {
        try {
            KeyStore keyStore = KeyStore.getInstance("pkcs12");
            InputStream keyStoreInputStream = null;
            char[] password = null;
            // With an empty path or password, load receives a null stream and a null password,
            // which gives KeyStore an empty store; that store is still registered.
            if (!StringUtils.isEmpty(keyStorePath) && !StringUtils.isEmpty(keyStorePassword)) {
                keyStoreInputStream = UZUtility.guessInputStream(keyStorePath);
                password = keyStorePassword.toCharArray();
            }
            keyStore.load(keyStoreInputStream, password);
            if (keyStoreInputStream != null) {
                keyStoreInputStream.close();
            }
            // Reached only after a successful load, so a failed load leaves any earlier holder
            // under this id in place; the password is kept so keys can be unlocked later.
            KeyStoreHolder holder = new KeyStoreHolder(keyStorePassword, keyStore);
            holder.setFilter(id);
            // Hashtable.put replaces an existing holder with the same id.
            holders.put(id, holder);
            return keyStore;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    
    /**
     * 获取私钥条目
     *
     * @param id 密钥库ID
     * @return 私钥链
     */
    public static KeyChainEntry getPrivateKeyEntry(String id) {
        KeyStoreHolder holder = getHolder(id);
        if (holder == null) {
            return null;
        }
    	try {
    		// Stops at the first alias that yields a private key; aliases that hold only
    		// certificates give null from getKey and are skipped.
    		Enumeration<?> aliases = holder.keyStore.aliases();
            char[] password = holder.password.toCharArray();
            while (aliases.hasMoreElements()) {
                String keyAlias = (String) aliases.nextElement();
                PrivateKey privateKey;
                // The store password also serves as the key password.
                privateKey = (PrivateKey) holder.keyStore.getKey(keyAlias, password);
                if (privateKey == null) {
                    continue;
                }
                Certificate[] chain;
                chain = holder.keyStore.getCertificateChain(keyAlias);
                // Each certificate is cast to X509Certificate; a certificate of another type
                // throws ClassCastException, which is caught below and gives null.
                X509Certificate[] x509Chain = new X509Certificate[chain.length];
                for (int i = 0; i < x509Chain.length; i++) {
                    x509Chain[i] = (X509Certificate) chain[i];
                }
                return new KeyChainEntry(privateKey, x509Chain);
            }
    	}catch(Exception e) {
    		e.printStackTrace();
    	}
    	return null;
    }

	/**
	 * Shared by every caller; Hashtable locks each get and put, but a load and a later lookup are
	 * not atomic together.
	 */
	private static Hashtable<String, KeyStoreHolder> holders = new Hashtable<String, KeyStoreHolder>();
    
 	private static KeyStoreHolder getHolder(String alias) {
        return holders.get(alias);
    }

    private static KeyStoreHolder findMatchingHolder(String url) {
        for (KeyStoreHolder holder : holders.values()) {
            if (holder.matches(url)) {
                return holder;
            }
        }
        return null;
    }

    /**
     * Pairs a loaded store with its password; the filter is set only through setFilter while
     * loadKeyStore runs.
     */
    public static class KeyStoreHolder {

        public final String password;
        public final KeyStore keyStore;
        private String filter;

        private KeyStoreHolder(String password, KeyStore keyStore) {
            this.password = password;
            this.keyStore = keyStore;
        }

        private void setFilter(String filter) {
            this.filter = KeyCodec.decode(filter);
        }

        private boolean matches(String url) {
            // Substring test, so a filter of "pay" matches both "/pay/order" and "/repay".
            return url != null && url.contains(filter);
        }
    }

    /**
     * Result of getPrivateKeyEntry, with the chain in the order getCertificateChain returned it.
     */
    public static class KeyChainEntry {

        public final PrivateKey privateKey;
        public final X509Certificate[] certificateChain;

        private KeyChainEntry(PrivateKey privateKey, X509Certificate[] certificateChain) {
            this.privateKey = privateKey;
            this.certificateChain = certificateChain;
        }
    }
}
