/*
 * A Serializable holder for an id, a text, sura, aya and page numbers, a sura name, a note and
 * note id, and three theme-named strings. Each field has a plain getter and setter, with no
 * validation or derived values.
 */
package com.lornevia.ns.quran.spaceo;

import java.io.Serializable;

public class DBbean implements Serializable {

	/**
	 * Numeric fields start at 0 and string fields at null. An int left unset therefore reads the
	 * same as a stored zero.
	 */
	private int id = 0;
	private String text1 = null;
	private int sura_no = 0;
	private int aya_no = 0;
	private int page_no = 0;
	private String sora_name = null;
	private String note = null;

	public String getSora_name() {
		return sora_name;
	}

	public void setSora_name(String sora_name) {
		this.sora_name = sora_name;
	}

	/**
	 * The note id is a String, while id is an int.
	 */
	private String note_id = null;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNote_id() {
		return note_id;
	}

	public void setNote_id(String note_id) {
		this.note_id = note_id;
	}

	public String getText1() {
		return text1;
	}

	public void setText1(String text1) {
		this.text1 = text1;
	}

	public int getSura_no() {
		return sura_no;
	}

	public void setSura_no(int sura_no) {
		this.sura_no = sura_no;
	}

	public int getAya_no() {
		return aya_no;
	}

	public void setAya_no(int aya_no) {
		this.aya_no = aya_no;
	}

	public int getPage_no() {
		return page_no;
	}

	public void setPage_no(int page_no) {
		this.page_no = page_no;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	/**
	 * These join art_android, which is declared after its accessors, as the three theme-named
	 * strings. Each is null until set.
	 */
	private String red_android = null;
	private String blue_android = null;

	public String getRed_android() {
		return red_android;
	}

	public void setRed_android(String red_android) {
		this.red_android = red_android;
	}

	public String getBlue_android() {
		return blue_android;
	}

	public void setBlue_android(String blue_android) {
		this.blue_android = blue_android;
	}

	public String getArt_android() {
		return art_android;
	}

	public void setArt_android(String art_android) {
		this.art_android = art_android;
	}

	private String art_android = null;

}
