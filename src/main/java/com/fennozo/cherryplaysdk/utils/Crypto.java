package com.fennozo.cherryplaysdk.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Crypto {
	// The AES key shared with the CherryPlay web server.
	private static final byte[] AES_KEY = "CherryPlay2015SK".getBytes();

	public static byte[] encryptAES(byte[] data) throws Exception {
		return doAES(Cipher.ENCRYPT_MODE, data);
	}

	public static byte[] decryptAES(byte[] data) throws Exception {
		return doAES(Cipher.DECRYPT_MODE, data);
	}

	private static byte[] doAES(int mode, byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(AES_KEY, "AES"));
		return cipher.doFinal(data);
	}
}
