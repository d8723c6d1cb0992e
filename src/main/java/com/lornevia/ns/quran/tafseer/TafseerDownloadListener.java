package com.lornevia.ns.quran.tafseer;

/**
 * Called on the main thread when a WebserviceTafseer request ends.
 */
public interface TafseerDownloadListener {

    /**
     * @param result the response body, or null when the request failed
     * @param query  the URL that was requested, unchanged
     */
    void onTaskComplete(String result, String query);
}
