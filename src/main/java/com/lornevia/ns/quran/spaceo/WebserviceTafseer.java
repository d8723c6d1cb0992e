package com.lornevia.ns.quran.spaceo;

import android.content.Context;
import android.os.Handler;

import com.lornevia.ns.quran.tafseer.TafseerDownloadListener;
import com.lornevia.ns.quran.util.RestClient;

import org.json.JSONObject;

/**
 * Fetches one tafseer page. Creating it starts the GET on a worker thread; the listener then gets
 * the body (null on failure) and the requested URL, unchanged, on the main thread.
 */
public class WebserviceTafseer {

    public WebserviceTafseer(Context context, final String url, final TafseerDownloadListener listener) {
        final Handler mainHandler = new Handler(context.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject json = RestClient.connect(url, null, null);
                final String body = json == null ? null : json.toString();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onTaskComplete(body, url);
                    }
                });
            }
        }).start();
    }
}
