package com.lornevia.ns.quran.tafseer;

/**
 * One aya's tafseer row as Databasehelper.insertOneRecord stores it in ayat_details. The field
 * names follow the service's JSON keys, so Gson can fill it directly.
 */
public class TafseerBean {

    private int sora_no;
    private int ayatno;
    private int page_from;
    private int page_to;
    private int book_no;
    private int part;
    private String book_name;
    private String detail_without_tashkeel;

    public int getSora_no() {
        return sora_no;
    }

    public int getAyatno() {
        return ayatno;
    }

    public int getPage_from() {
        return page_from;
    }

    public int getPage_to() {
        return page_to;
    }

    public int getBook_no() {
        return book_no;
    }

    public int getPart() {
        return part;
    }

    public String getBook_name() {
        return book_name;
    }

    public String getDetail_without_tashkeel() {
        return detail_without_tashkeel;
    }
}
