/*
 * Dispatches script calls on a Codec: decode and encode answer through the codec's registered
 * callbacks, while decodeSync and encodeSync return their value directly. Buffers taken from the
 * arguments are closed after decoding; the buffer returned by encodeSync is left to the caller.
 * Unknown operation names return null.
 */
package com.dorrobex.core.module.codec;

import com.dorrobex.core.JsonMap;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.core.module.ModuleBase;
import com.dorrobex.script.BufferUtils;
import com.dorrobex.script.CallbackHolder;
import com.dorrobex.script.ModuleObject;
import com.eclipsesource.v8.V8ArrayBuffer;

public class CodecModule extends ModuleBase<Codec> {

    public CodecModule(ModuleContext moduleContext) {
        super(moduleContext);
    }

    @Override
    public Object invoke(Codec receiver, String operateName, JsonMap args, CallbackHolder callback) {
        V8ArrayBuffer buffer = null;
        switch (operateName) {
            case "decode":
                final ModuleObject tc = getContext().getViewTree().getInfoByObject(receiver);
                // A missing data entry is answered with an empty string instead of an error.
                if(args.get("data") == null) {
                    if(tc != null) tc.callWithParam("result",  "string", "");
                    break;
                }
                try {
                    String encode = args.getString("encoding");
                    buffer = BufferUtils.getBuffer(args, "data");
                    receiver.decodeBuffer(buffer, encode);
                    // Closed once decodeBuffer has returned and no longer reads it.
                    buffer.close();
                } catch(Exception ex) {
                    if(tc != null) tc.callWithoutArgs("error");
                }
                break;
            case "decodeSync":
                try {
                    buffer = BufferUtils.getBuffer(args, "data");
                    String encode = args.getString("encoding");
                    // The finally block closes the buffer on both the normal and the failing path;
                    // failures yield null.
                    return receiver.decodeToString(buffer, encode);
                } catch(Exception ex) {
                    return null;
                } finally {
                    if(buffer != null) buffer.close();
                }
            case "encode":
                String s = args.getString("text");
                String enc = args.getString("encoding");
                receiver.encodeText(s, enc);
                break;
            case "encodeSync":
                // A null encoding falls back to UTF-8 inside encodeToBuffer; exceptions here are
                // not caught and reach the caller.
                return receiver.encodeToBuffer(args.getString("text"), args.getString("encoding"));
        }
        return null;
    }

    @Override
    public Codec createObject(String holderName, JsonMap objectScheme) {
        return createCodec(holderName, objectScheme);
    }

    @Override
    public String getType() {
        return "$textcodec";
    }

    @Override
    public void onRelease(Codec resource) {
        resetCodec(resource);
    }

    public void resetCodec(Codec codec) {
        codec.reset();
    }

    public Codec createCodec(String holderName, JsonMap objectScheme) {
        // Each holder gets a new codec bound to the module context; the name and scheme are not
        // used.
        return new Codec(getContext());
    }

}
