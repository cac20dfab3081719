package com.valvibex.aicloud;

import java.nio.charset.StandardCharsets;

/**
 * Percent-encodes a path for a URL: every UTF-8 byte except the unreserved characters
 * (A-Z a-z 0-9 - . _ ~) and '/' becomes %XX. A space gives %20, never '+', so URLDecoder and
 * URIUtil.decode both give the original text back.
 */
public class MyURLEncoder {

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	public static String encodePath(String path) {
		if (path == null)
			return null;
		StringBuilder sb = new StringBuilder(path.length());
		for (byte b : path.getBytes(StandardCharsets.UTF_8)) {
			int c = b & 0xFF;
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
					|| c == '-' || c == '.' || c == '_' || c == '~' || c == '/') {
				sb.append((char) c);
			} else {
				sb.append('%').append(HEX[c >> 4]).append(HEX[c & 0x0F]);
			}
		}
		return sb.toString();
	}
}
