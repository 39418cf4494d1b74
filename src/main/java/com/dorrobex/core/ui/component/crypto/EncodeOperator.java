package com.dorrobex.core.ui.component.crypto;

import android.util.Base64;

import com.dorrobex.core.JsonMap;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.operator.registry.OperatorAdapter;
import com.dorrobex.script.CallbackHolder;

import java.nio.charset.StandardCharsets;

/**
 * The "$encode" type: encode/decode {text, type} turn UTF-8 text into Base64 ("base64", the
 * default) or hex ("hex") text and back. Input that does not decode gives null.
 */
public class EncodeOperator extends OperatorAdapter<Object> {

    public EncodeOperator(ModuleContext context) {
    }

    @Override
    public String getType() {
        return "$encode";
    }

    @Override
    public Object createObject(String id, JsonMap options) {
        return new Object();
    }

    @Override
    public Object invoke(Object instance, String method, JsonMap args, CallbackHolder cb) {
        String text = args.getString("text");
        boolean hex = "hex".equals(args.getString("type"));
        if (text == null) {
            return null;
        }
        try {
            switch (method) {
                case "encode": {
                    byte[] data = text.getBytes(StandardCharsets.UTF_8);
                    return hex ? toHex(data) : Base64.encodeToString(data, Base64.NO_WRAP);
                }
                case "decode": {
                    byte[] data = hex ? fromHex(text) : Base64.decode(text, Base64.DEFAULT);
                    return new String(data, StandardCharsets.UTF_8);
                }
            }
        } catch (IllegalArgumentException e) {
            // bad Base64 or hex digits
        }
        return null;
    }

    static String toHex(byte[] data) {
        StringBuilder builder = new StringBuilder(data.length * 2);
        for (byte b : data) {
            builder.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return builder.toString();
    }

    static byte[] fromHex(String hex) {
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("odd hex length");
        }
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return data;
    }
}
