/*
 * Checks whether text is a dotted IPv4 address, or a port number from 1 to 65535.
 */
package com.yx.util;

/**
 * IPv4 地址和端口校验
 */
public class AddressValidator {

	public static boolean isValidIp(String ip) {
		if (ip == null) {
			return false;
		}
		// Limit -1 keeps trailing empty parts, so "1.2.3." gives four parts and then fails on the
		// empty one.
		String[] parts = ip.trim().split("\\.", -1);
		if (parts.length != 4) {
			return false;
		}
		for (String part : parts) {
			// The digit check runs first, so parseInt never throws. "256" fails the range check,
			// while "010" passes.
			if (!part.matches("\\d{1,3}") || Integer.parseInt(part) > 255) {
				return false;
			}
		}
		return true;
	}

	public static boolean isValidPort(String port) {
		if (port == null || !port.trim().matches("\\d{1,5}")) {
			return false;
		}
		int p = Integer.parseInt(port.trim());
		// At most five digits keeps parseInt in range. 0 and 65536 are both rejected.
		return p > 0 && p <= 65535;
	}
}
