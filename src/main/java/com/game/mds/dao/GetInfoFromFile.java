/*
 * Uploads the cached log file in one request and deletes it only when the server reports success.
 * Runs as a Runnable, so it can be handed to a thread or executor. The cache path is read once, at
 * construction, and the context is used only to report errors. A missing file makes run return
 * without doing anything.
 */
package com.game.mds.dao;

import android.content.Context;

import com.game.mds.common.CommonUtil;
import com.game.mds.common.CompressionUtil;
import com.game.mds.common.MdsConstants;
import com.game.mds.common.NetworkUitlity;
import com.game.mds.objects.MyMessage;

import java.io.File;
import java.io.FileInputStream;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * 从缓存文件读取日志并发送到后台，发送成功后删除缓存文件
 */
public class GetInfoFromFile implements Runnable {

	private final Context context;
	private final String cacheFilePath;

	public GetInfoFromFile(Context context) {
		// The path string is captured here, so later changes to MdsConstants.baseCacheURIString do
		// not affect this instance.
		cacheFilePath = MdsConstants.baseCacheURIString;
		this.context = context;
	}

	@Override
	public void run() {
		CommonUtil.printLog("log file ", cacheFilePath);
		FileInputStream fis;
		try {
			File file = new File(cacheFilePath);
			if (file.exists()) {
				fis = new FileInputStream(file);
				// 获得内部的channel
				FileChannel fc = fis.getChannel();
				// 分配缓存：整个文件
				ByteBuffer byteBuffer = ByteBuffer.allocate((int) fc.size());
				// The buffer is sized to the whole file through an int cast, and one read is
				// expected to fill it.
				fc.read(byteBuffer);
				try {
					// The cached bytes are stored compressed; they are decompressed and
					// URL-encoded before being posted.
					MyMessage msg = NetworkUitlity.post(MdsConstants.preUrl
							+ "/mds/sendLog",
							URLEncoder.encode(CompressionUtil
									.decompress(byteBuffer.array())));
					CommonUtil.printLog("存储的文件为：", URLEncoder.encode(CompressionUtil
							.decompress(byteBuffer.array())));
					// Deleting only on a true flag keeps the file for another attempt when the
					// post fails or its reply cannot be parsed.
					if (msg.isFlag()) {
						file.delete();
					}
				} finally{
					fis.close();
					if(fc != null){
						fc.close();
					}
				}
			}
		} catch (Exception e) {
			// Any I/O or network failure is printed and reported, and the cache file stays in
			// place.
			e.printStackTrace();
			CommonUtil.postErrorLogForColumn(context, e);
			CommonUtil.printLog("发送文件错误", e.toString());
		} 
	}
}
