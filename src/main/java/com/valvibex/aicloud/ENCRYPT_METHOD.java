/*
 * String constants naming two encryption methods, each equal to its field name.
 */
package com.valvibex.aicloud;

class ENCRYPT_METHOD{
	public static final String AES = "AES";
	public static final String RSA_KEYINKEYSTORE = "RSA_KEYINKEYSTORE";
}
