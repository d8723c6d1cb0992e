/*
 * Public-field record for a search word; its Integer fields are boxed and may be null.
 */
package com.lornevia.ns.quran.data;

public class SearchWord {

    public Integer id;
    public String searchWord;
    public Integer exactMatch;
    public Integer ordered;
}
