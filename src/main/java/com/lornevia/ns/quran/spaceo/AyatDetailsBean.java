/*
 * Plain holder of the public string fields ayat_no, sura_no, book_name, book_no, page_from,
 * page_to, part and ayat_tafseer, each also reachable through a getter and setter that neither
 * checks nor converts the value.
 */
package com.lornevia.ns.quran.spaceo;

public class AyatDetailsBean {
	public String ayat_no;
	public String sura_no;
	public String book_name;
	public String book_no;
	public String page_from;
	public String page_to;
	public String part;
	public String ayat_tafseer;
	/**
	 * qareeId has no getter or setter, so it is read and written only as a public field.
	 */
	public String  qareeId;
	public String getSura_no() {
		return sura_no;
	}
	public void setSura_no(String sura_no) {
		this.sura_no = sura_no;
	}
	
	public String getAyat_no() {
		return ayat_no;
	}
	public void setAyat_no(String ayat_no) {
		this.ayat_no = ayat_no;
	}
	public String getBook_name() {
		return book_name;
	}
	public void setBook_name(String book_name) {
		this.book_name = book_name;
	}
	public String getBook_no() {
		return book_no;
	}
	public void setBook_no(String book_no) {
		this.book_no = book_no;
	}
	public String getPage_from() {
		return page_from;
	}
	public void setPage_from(String page_from) {
		this.page_from = page_from;
	}
	public String getPage_to() {
		return page_to;
	}
	public void setPage_to(String page_to) {
		this.page_to = page_to;
	}
	public String getPart() {
		return part;
	}
	public void setPart(String part) {
		this.part = part;
	}
	public String getAyat_tafseer() {
		return ayat_tafseer;
	}
	public void setAyat_tafseer(String ayat_tafseer) {
		this.ayat_tafseer = ayat_tafseer;
	}
	
}
