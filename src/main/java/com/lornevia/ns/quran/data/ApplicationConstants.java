package com.lornevia.ns.quran.data;

/**
 * Playback state shared by HomeActivity, PageContentView and ArebicPlayer.
 */
public class ApplicationConstants {

    /**
     * When true, the end of one aya starts the next one, turning the page when needed.
     */
    public static boolean CONTINUES_PLAY;

    /**
     * Start pending after a page turn: 0 none, 1 the new page's last aya (moved back), 2 its first
     * aya (moved forward or jumped to a sura).
     */
    public static int MUSIC_ON = 0;
}
