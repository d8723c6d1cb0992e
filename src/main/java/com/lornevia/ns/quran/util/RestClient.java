/*
 * Sends an HTTP GET built from a base URL plus paired parameter names and values, then parses the
 * response body as a JSON object. connect calls prepareRequestUrl to form the query, then
 * convertStreamToString to read the body. Failures are logged and come back as null rather than
 * thrown.
 */
package com.lornevia.ns.quran.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class RestClient {

	/**
	 * Each call creates its own client and shuts it down in the finally block, so no connection is
	 * reused across calls.
	 */
	public static JSONObject connect(String url, String[] params,
			String[] values) {

		JSONObject json = null;

		HttpClient httpclient = new DefaultHttpClient();

		try {
			String urlData = prepareRequestUrl(url, params, values);
			Log.d("URL", urlData);

			HttpGet httpget = new HttpGet(urlData);

			HttpResponse response = httpclient.execute(httpget);
			HttpEntity entity = response.getEntity();

			if (entity != null) {

				InputStream instream = entity.getContent();
				String result = convertStreamToString(instream);
				instream.close();
				json = new JSONObject(result);

				Log.i("Praeda", result);
			}

		} catch (ClientProtocolException e) {
			Log.d(e.toString(), e.getMessage());
		} catch (IOException e) {
			Log.d(e.toString(), e.getMessage());
		} catch (JSONException e) {
			Log.d(e.toString(), e.getMessage());
		} finally {
			httpclient.getConnectionManager().shutdown();
		}

		return json;
	}

	private static String prepareRequestUrl(String url, String[] params,
			String[] values) {

		StringBuilder requestUrl = new StringBuilder();

		// Null or mismatched arrays are ignored silently and the base URL is returned unchanged.
		// For example, params {a, b} and values {1, x y} give url?a=1&b=x+y, and a null element is
		// sent as the text null.
		if (params != null && values != null && params.length == values.length) {

			for (int i = 0; i < params.length; i++) {

				if (i != 0)
					requestUrl.append("&");

				requestUrl.append(URLEncoder.encode(String.valueOf(params[i])));
				requestUrl.append("=");
				requestUrl.append(URLEncoder.encode(String.valueOf(values[i])));
			}
		}

		if (requestUrl.length() > 0) {
			url += "?" + requestUrl.toString();
		}

		return url;
	}

	private static String convertStreamToString(InputStream is) {

		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				// Each line gets a trailing newline, so CRLF endings come back as plain newlines;
				// a read error returns the text read so far.
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
}
