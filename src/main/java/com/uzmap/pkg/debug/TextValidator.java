package com.uzmap.pkg.debug;

/**
 * Checks of the address typed or scanned for the WiFi sync.
 */
class TextValidator {

	static boolean isEmpty(CharSequence text) {
		return text == null || text.length() == 0;
	}

	/** Four dotted numbers of 0 to 255, e.g. 192.168.1.5. */
	static boolean isValidIp(String host) {
		return host != null && host.matches("((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");
	}

	/** A number of 1 to 65535. */
	static boolean isValidPort(String port) {
		// At most five digits keeps parseInt from overflowing. 0 and 65536 to 99999 still fail
		// below.
		if (port == null || !port.matches("\\d{1,5}")) {
			return false;
		}
		int value = Integer.parseInt(port);
		return value > 0 && value <= 65535;
	}
}
