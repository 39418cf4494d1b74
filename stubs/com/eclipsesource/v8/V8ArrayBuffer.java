// Stand-in for J2V8 (com.eclipsesource.v8): no served J2V8 build runs on desktop Linux; this replacement implements only the members the app calls, on top of Mozilla Rhino.
package com.eclipsesource.v8;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.mozilla.javascript.typedarrays.NativeArrayBuffer;

/**
 * Handle onto a script ArrayBuffer (a Rhino NativeArrayBuffer). The backing store is a ByteBuffer
 * over the script buffer's own bytes, so writes through it are seen by script and the reverse;
 * put(byte) writes at the backing store's position and advances it.
 */
public class V8ArrayBuffer extends V8Object {
    private final ByteBuffer store;

    /** A new zero-filled script ArrayBuffer of the given size. */
    public V8ArrayBuffer(V8 v8, int capacity) {
        this(v8.newArrayBuffer(capacity), v8);
    }

    /**
     * A new script ArrayBuffer holding a copy of the bytes between the given buffer's position and
     * limit (Rhino cannot adopt outside memory, so the given buffer is not shared afterwards).
     */
    public V8ArrayBuffer(V8 v8, ByteBuffer byteBuffer) {
        this(v8, byteBuffer.remaining());
        store.put(byteBuffer.duplicate());
        store.rewind();
    }

    V8ArrayBuffer(NativeArrayBuffer buffer, V8 v8) {
        super(v8, buffer);
        store = ByteBuffer.wrap(buffer.getBuffer(), 0, buffer.getLength()).order(ByteOrder.nativeOrder());
    }

    /** The live ByteBuffer over the script buffer's bytes (shared position and limit). */
    public ByteBuffer getBackingStore() {
        so();
        return store;
    }

    public int byteLength() {
        return ((NativeArrayBuffer) so()).getLength();
    }

    public int limit() {
        so();
        return store.limit();
    }

    public int capacity() {
        so();
        return store.capacity();
    }

    public int position() {
        so();
        return store.position();
    }

    public V8ArrayBuffer position(int newPosition) {
        so();
        store.position(newPosition);
        return this;
    }

    public V8ArrayBuffer put(byte b) {
        so();
        store.put(b);
        return this;
    }
}
