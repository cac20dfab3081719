package com.valvibex.aicloud;

import android.content.Context;

/**
 * Chooses the encryption method that stored passwords are read and written with (one of the
 * ENCRYPT_METHOD names). MyFunctions.doEncrypt/doDecrypt take the method name as their key, so
 * there is no key to make here: the method becomes AppGlobalVariable.encryptMethod.
 */
public class AppEncryptAndDecryptHandler {

	private static AppEncryptAndDecryptHandler sInstance = new AppEncryptAndDecryptHandler();

	private AppEncryptAndDecryptHandler() {
	}

	public static AppEncryptAndDecryptHandler getInstance() {
		return sInstance;
	}

	public synchronized void init(Context context, String method) {
		AppGlobalVariable.getInstance().encryptMethod = (method == null) ? "" : method;
	}
}
