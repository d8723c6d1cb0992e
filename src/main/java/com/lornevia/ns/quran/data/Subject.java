/*
 * Public-field record for one subject entry; every field is set directly, and collapsed starts
 * true.
 */
package com.lornevia.ns.quran.data;

public class Subject {
    public boolean collapsed = true;
    public int id;
    public int level;
    public String title;
    public String childsIDs;
    public String isLeaf;
    public String url;
    public int leftValue;
    public int rightValue;
    public int parentId;
}
