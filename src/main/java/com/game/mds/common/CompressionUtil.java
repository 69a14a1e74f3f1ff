/*
 * Turns text into UTF-8, zlib-wrapped deflate bytes and back, for the mds cache file.
 */
package com.game.mds.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * 缓存文件的压缩与解压
 */
public class CompressionUtil {

	public static byte[] compress(String text) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DeflaterOutputStream dos = new DeflaterOutputStream(bos);
		dos.write(text.getBytes("UTF-8"));
		// close() finishes the deflate stream; reading bos before it would give truncated data.
		dos.close();
		return bos.toByteArray();
	}

	public static String decompress(byte[] data) throws IOException {
		// Bytes that are not zlib data make the read throw a ZipException, which is an
		// IOException.
		InflaterInputStream in = new InflaterInputStream(new ByteArrayInputStream(data));
		String text = new String(in.readAllBytes(), "UTF-8");
		in.close();
		return text;
	}
}
