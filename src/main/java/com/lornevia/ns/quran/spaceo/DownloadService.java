/*
 * Runs on the IntentService worker thread. It downloads the URL in the url extra to a fixed file
 * on external storage. Progress goes to the ResultReceiver passed in the receiver extra, as
 * percentages under the key progress with code UPDATE_PROGRESS. A final 100 is sent after the copy
 * completes. If an IOException occurs, the method returns without sending that final message.
 */
package com.lornevia.ns.quran.spaceo;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadService extends IntentService {
	public DownloadService() {
		super("DownloadService");
	}

	/**
	 * This result code is used for both the interim and the final progress messages.
	 */
	public static final int UPDATE_PROGRESS = 8344;

	@Override
	protected void onHandleIntent(Intent intent) {
		String urlToDownload = intent.getStringExtra("url");
		ResultReceiver receiver = (ResultReceiver) intent
				.getParcelableExtra("receiver");
		try {
			URL url = new URL(urlToDownload);
			URLConnection connection = url.openConnection();
			connection.connect();
			// this will be useful so that you can show a typical 0-100%
			// progress bar
			int fileLength = connection.getContentLength();

			// download the file
			InputStream input = new BufferedInputStream(
					connection.getInputStream());
			OutputStream output = new FileOutputStream(
					"/sdcard/BarcodeScanner-debug.apk");

			// Copies in chunks of up to 1024 bytes, and total adds up the bytes read so far.
			byte data[] = new byte[1024];
			long total = 0;
			int count;
			while ((count = input.read(data)) != -1) {
				total += count;
				// publishing the progress....
				Bundle resultData = new Bundle();
				// getContentLength returns -1 when the length is unknown, and then only the final
				// 100 is sent. For example, 51200 of 102400 bytes sends 50. The product is
				// computed in long, so total * 100 does not overflow for large files.
				if (fileLength > 0) {
					resultData.putInt("progress", (int) (total * 100 / fileLength));
					receiver.send(UPDATE_PROGRESS, resultData);
				}
				output.write(data, 0, count);
			}

			output.flush();
			output.close();
			input.close();
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		Bundle resultData = new Bundle();
		resultData.putInt("progress", 100);
		receiver.send(UPDATE_PROGRESS, resultData);

	}
}
