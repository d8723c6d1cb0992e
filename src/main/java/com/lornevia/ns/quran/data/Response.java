/*
 * Holds one tafseer result as parsed by Gson: each field is filled from the JSON key named in its
 * SerializedName annotation, and the getters and setters only read and write those fields. Every
 * scalar value, including the numeric-looking sura, aya, page and book values, is kept as a
 * String, so callers parse them themselves.
 */
package com.lornevia.ns.quran.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Response {
    @Expose
    @SerializedName("tafseer_id")
    private String tafseerId;

    /**
     * Kept as text; a key that is absent or null in the JSON leaves this null, as for every field
     * here.
     */
    @Expose
    @SerializedName("rewaya_no")
    private String rewayaNo;


    @Expose
    @SerializedName("sora_no")
    private String soraNo;

    @Expose
    @SerializedName("ayat_from")
    private String ayatFrom;

    @Expose
    @SerializedName("ayat_to")
    private String ayatTo;

    @Expose
    @SerializedName("book_name")
    private String bookName;

    @Expose
    @SerializedName("book_no")
    private String bookNo;

    @Expose
    @SerializedName("page_from")
    private String pageFrom;

    @Expose
    @SerializedName("page_to")
    private String pageTo;

    @Expose
    @SerializedName("part")
    private String part;

    /**
     * Stays null, not empty, when the response lacks this key, so getDetailWithoutTashkeel can
     * return null.
     */
    @Expose
    @SerializedName("detail_without_tashkeel")
    private List<String> detailWithoutTashkeel = null;

    public String getTafseerId() {
        return tafseerId;
    }

    public void setTafseerId(String tafseerId) {
        this.tafseerId = tafseerId;
    }

    public String getRewayaNo() {
        return rewayaNo;
    }

    public void setRewayaNo(String rewayaNo) {
        this.rewayaNo = rewayaNo;
    }

    public String getSoraNo() {
        return soraNo;
    }

    public void setSoraNo(String soraNo) {
        this.soraNo = soraNo;
    }

    public String getAyatFrom() {
        return ayatFrom;
    }

    public void setAyatFrom(String ayatFrom) {
        this.ayatFrom = ayatFrom;
    }

    public String getAyatTo() {
        return ayatTo;
    }

    public void setAyatTo(String ayatTo) {
        this.ayatTo = ayatTo;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getBookNo() {
        return bookNo;
    }

    public void setBookNo(String bookNo) {
        this.bookNo = bookNo;
    }

    public String getPageFrom() {
        return pageFrom;
    }

    public void setPageFrom(String pageFrom) {
        this.pageFrom = pageFrom;
    }

    public String getPageTo() {
        return pageTo;
    }

    public void setPageTo(String pageTo) {
        this.pageTo = pageTo;
    }

    public String getPart() {
        return part;
    }

    public void setPart(String part) {
        this.part = part;
    }

    public List<String> getDetailWithoutTashkeel() {
        return detailWithoutTashkeel;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list show through the
     * getter.
     */
    public void setDetailWithoutTashkeel(List<String> detailWithoutTashkeel) {
        this.detailWithoutTashkeel = detailWithoutTashkeel;
    }
}
