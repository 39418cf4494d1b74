package com.dorrobex.core.ui.component.crypto;

import android.util.Base64;

import com.dorrobex.core.JsonMap;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.operator.registry.OperatorAdapter;
import com.dorrobex.script.CallbackHolder;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The "$encrypt" type. digest {text, algorithm}: the hex digest of the UTF-8 text (MD5 by default,
 * or SHA-1, SHA-256, ...). encrypt {text, key, iv} gives Base64 AES ciphertext and decrypt
 * {text, key, iv} the text back: key and iv are UTF-8 text of 16/24/32 and 16 bytes; with an iv
 * the mode is CBC, without one ECB, both PKCS5-padded. A bad key, algorithm or ciphertext gives null.
 */
public class EncryptOperator extends OperatorAdapter<Object> {

    public EncryptOperator(ModuleContext context) {
    }

    @Override
    public String getType() {
        return "$encrypt";
    }

    @Override
    public Object createObject(String id, JsonMap options) {
        return new Object();
    }

    @Override
    public Object invoke(Object instance, String method, JsonMap args, CallbackHolder cb) {
        String text = args.getString("text");
        if (text == null) {
            return null;
        }
        try {
            switch (method) {
                case "digest": {
                    String algorithm = args.getString("algorithm");
                    MessageDigest digest = MessageDigest.getInstance(algorithm != null ? algorithm : "MD5");
                    return EncodeOperator.toHex(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
                }
                case "encrypt": {
                    Cipher cipher = aes(Cipher.ENCRYPT_MODE, args);
                    return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
                }
                case "decrypt": {
                    Cipher cipher = aes(Cipher.DECRYPT_MODE, args);
                    return new String(cipher.doFinal(Base64.decode(text, Base64.DEFAULT)), StandardCharsets.UTF_8);
                }
            }
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            // unknown algorithm, bad key or iv, or ciphertext that does not decrypt
        }
        return null;
    }

    private static Cipher aes(int mode, JsonMap args) throws GeneralSecurityException {
        String key = args.getString("key");
        String iv = args.getString("iv");
        if (key == null) {
            throw new GeneralSecurityException("no key");
        }
        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
        Cipher cipher;
        if (iv != null) {
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, keySpec, new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        } else {
            cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, keySpec);
        }
        return cipher;
    }
}
