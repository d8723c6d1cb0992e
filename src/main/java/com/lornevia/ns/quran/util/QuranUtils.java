package com.lornevia.ns.quran.util;

import java.io.File;
import java.io.IOException;

/**
 * Broadcast actions of the download services, and small text and file helpers.
 */
public class QuranUtils {

    private static final String PREFIX = "com.lornevia.ns.quran.";

    /** Audio download progress: extras "Object" (the DownloadBean) and "ProgressUpdate" (percent). */
    public static final String ACTION_SERVICE_LOAD_MUSIC = PREFIX + "LOAD_MUSIC";
    /** Audio download unzipped: extra "Object". */
    public static final String ACTION_SERVICE_MUSIC_DOWNLOAD_COMPLETE = PREFIX + "MUSIC_DOWNLOAD_COMPLETE";
    /** Tafseer download progress: extras "Object" and "ProgressUpdate" (percent). */
    public static final String ACTION_SERVICE_LOAD_TAFSEER = PREFIX + "LOAD_TAFSEER";
    /** Tafseer stored in the database: extra "Object". */
    public static final String ACTION_SERVICE_TAFSEER_DOWNLOAD_COMPLETE = PREFIX + "TAFSEER_DOWNLOAD_COMPLETE";
    /** Blue theme: extra "PBar" (percent) while downloading, "NAME" = "Done" when unzipped. */
    public static final String ACTION_SERVICE_LOAD_BLUE_THEME = PREFIX + "LOAD_BLUE_THEME";
    /** Art theme: same extras as the blue one. */
    public static final String ACTION_SERVICE_LOAD_ART_THEME = PREFIX + "LOAD_ART_THEME";

    /**
     * True when the text holds at least one character of the Arabic blocks, Arabic-Indic digits
     * included.
     */
    public static boolean isProbablyArabic(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= '\u0600' && c <= '\u06FF') || (c >= '\u0750' && c <= '\u077F')
                    || (c >= '\uFB50' && c <= '\uFDFF') || (c >= '\uFE70' && c <= '\uFEFF')) {
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces Arabic-Indic digits (and their extended Persian forms) with '0'-'9' one for one and
     * keeps every other character, so the result has the input's length: "١٢a" gives "12a".
     */
    public static String arabicToDecimal(String number) {
        char[] chars = number.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (c >= '\u0660' && c <= '\u0669') {
                chars[i] = (char) ('0' + (c - '\u0660'));
            } else if (c >= '\u06F0' && c <= '\u06F9') {
                chars[i] = (char) ('0' + (c - '\u06F0'));
            }
        }
        return new String(chars);
    }

    /**
     * Deletes a file, or a folder with everything inside it. A path that does not exist is left
     * alone; one that cannot be removed throws.
     */
    public static void delete(File file) throws IOException {
        if (!file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        if (!file.delete()) {
            throw new IOException("Could not delete " + file.getAbsolutePath());
        }
    }
}
