/*
 * Immutable name and value pair with value-based equality; the name must be non-null, while the
 * value may be null and is compared and hashed null-safely.
 */
package com.evdavex.net.client;

public class NameValue {
	private final String name;
	private final Object value;

	public NameValue(String name, String value) {
		if (name == null) {
			throw new IllegalArgumentException("Name may not be null");
		}
		this.name = name;
		this.value = value;
	}

	/**
	 * Folds one field into a running hash, counting null as 0; for name "a" and a null value,
	 * hashCode is (17*37+97)*37 = 26862.
	 */
	static int hashCombine(int i, Object obj) {
		return (i * 37) + (obj != null ? obj.hashCode() : 0);
	}

	static boolean equalsNullSafe(Object obj, Object other) {
		return obj == null ? other == null : obj.equals(other);
	}

	public String getName() {
		return this.name;
	}

	public String getValueString() {
		Object obj = this.value;
		// A null value reads as an empty string.
		return obj != null ? obj.toString() : "";
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (this == obj) {
			return true;
		}
		if (obj instanceof NameValue) {
			NameValue nameValue = (NameValue) obj;
			if (this.name.equals(nameValue.name) && equalsNullSafe(this.value, nameValue.value)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		return hashCombine(hashCombine(17, this.name), this.value);
	}
}
