/*
 * Encrypts and decrypts byte arrays with AES in ECB mode with PKCS5 padding. The key is a string
 * resource looked up by name through MResource, and both public methods pass on any exception from
 * the lookup or the cipher.
 */
package com.fennozo.cherryplaysdk.utils;

import android.content.Context;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Crypto {
	// The AES key shared with the CherryPlay web server is the game's setting: its string com_fennozo_cherryplaysdk_aes_key.
	private static final String AES_KEY_NAME = "com_fennozo_cherryplaysdk_aes_key";

	public static byte[] encryptAES(Context context, byte[] data) throws Exception {
		return doAES(context, Cipher.ENCRYPT_MODE, data);
	}

	public static byte[] decryptAES(Context context, byte[] data) throws Exception {
		return doAES(context, Cipher.DECRYPT_MODE, data);
	}

	private static byte[] doAES(Context context, int mode, byte[] data) throws Exception {
		// The string's bytes are the raw key, so their count must be 16, 24 or 32, or cipher.init
		// throws.
		byte[] key = context.getString(MResource.getIdByName(context, "string", AES_KEY_NAME)).getBytes();
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key, "AES"));
		return cipher.doFinal(data);
	}
}
