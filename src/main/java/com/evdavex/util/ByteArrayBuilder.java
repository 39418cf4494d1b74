/*
 * Accumulates byte chunks into one growable array: write appends each chunk after the bytes
 * already held, and toByteArray returns a copy trimmed to the bytes written.
 */
package com.evdavex.util;

public final class ByteArrayBuilder {

	private int size;
	private byte[] buffer;

	public ByteArrayBuilder(int capacity) {
		if (capacity < 0)
			throw new IllegalArgumentException(
					"Buffer capacity may not be negative");
		this.buffer = new byte[capacity];
	}

	private void ensureCapacity(int minCapacity) {
		// The new length is max(2 × old length, minCapacity). With 6 of 8 bytes held, writing 5
		// more gives a length of 16. From capacity 0, doubling stays 0, so minCapacity is used.
		byte[] newBuffer = new byte[Math.max(this.buffer.length << 1,
				minCapacity)];
		System.arraycopy(this.buffer, 0, newBuffer, 0, this.size);
		this.buffer = newBuffer;
	}

	public void write(byte[] data, int offset, int length) {
		// Null data is silently ignored rather than rejected.
		if (data == null) {
			return;
		}
		if ((offset < 0) || (offset > data.length)
				|| (length < 0) || (offset + length < 0)
				|| (offset + length > data.length)) {
			throw new IndexOutOfBoundsException();
		}
		if (length == 0)
			return;
		int i = this.size + length;
		if (i > this.buffer.length) {
			ensureCapacity(i);
		}
		System.arraycopy(data, offset, this.buffer, this.size,
				length);
		this.size = i;
	}

	public byte[] toByteArray() {
		byte[] result = new byte[this.size];
		if (this.size > 0)
			System.arraycopy(this.buffer, 0, result, 0, this.size);
		return result;
	}
}
