/*
 * Converts between JavaScript ArrayBuffers and strings with a named charset. It either returns the
 * result directly or delivers it to the script object registered for this codec, through the
 * callbacks result or error.
 */
package com.dorrobex.core.module.codec;

import com.dorrobex.core.ModuleContext;
import com.dorrobex.script.BufferUtils;
import com.dorrobex.script.ModuleObject;
import com.eclipsesource.v8.V8ArrayBuffer;

import java.nio.charset.Charset;

public class Codec {

    private final ModuleContext moduleContext;

    public Codec(ModuleContext moduleContext) {
        this.moduleContext = moduleContext;
    }

    void reset() {}

    public void decodeBuffer(V8ArrayBuffer v8, String encode) {
        try {
            byte[] data = BufferUtils.toBytes(v8);
            Charset charset = Charset.forName(encode);
            String value = new String(data, charset);
            // The callback target is found by looking this codec up in the view tree; if it is not
            // registered, the decoded text is dropped silently.
            ModuleObject tc = moduleContext.getViewTree().getInfoByObject(this);
            if(tc != null) tc.callWithParam("result", "string", value);
        } catch (Exception ex) {
            ModuleObject tc = moduleContext.getViewTree().getInfoByObject(this);
            if(tc != null) tc.callWithoutArgs("error");
        }
    }

    public void encodeText(String text, String encode) {
        try {
            ModuleObject tc = moduleContext.getViewTree().getInfoByObject(this);
            if(tc != null) {
                V8ArrayBuffer v8 = encodeToBuffer(text, encode);
                tc.callWithParam("result", "data", v8);
            }
        } catch (Exception ex) {
            ModuleObject tc = moduleContext.getViewTree().getInfoByObject(this);
            if(tc != null) tc.callWithoutArgs("error");
        }
    }

    public V8ArrayBuffer encodeToBuffer(String text, String encode) {
        // A null encoding defaults to UTF-8; a null text throws, which encodeText turns into an
        // error callback.
        if(encode == null) encode = "utf-8";
        Charset charset = Charset.forName(encode);
        byte[] data = text.getBytes(charset);
        return BufferUtils.toArrayBuffer(data, moduleContext);
    }

    public String decodeToString(V8ArrayBuffer buffer, String encode) {
        try {
            byte[] data = BufferUtils.toBytes(buffer);
            Charset charset = Charset.forName(encode);
            String value = new String(data, charset);
            return value;
        } catch (Exception ex) {
            return null;
        }
    }

}
