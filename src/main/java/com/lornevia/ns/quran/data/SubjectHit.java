/*
 * Public-field record tying one subject hit to a page, sura, aya and link id.
 */
package com.lornevia.ns.quran.data;

public class SubjectHit {
    public int id;
    public int page;
    public int sura;
    public int aya;

    public String suraName;
    public int linkId;
}
