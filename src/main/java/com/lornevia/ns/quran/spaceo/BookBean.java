/*
 * Holds three public string fields, ID, tablename and BookName, each with a plain getter and
 * setter; no field is checked or derived.
 */
package com.lornevia.ns.quran.spaceo;

public class BookBean {

	public String ID;
	public String tablename;
	public String BookName;
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getTablename() {
		return tablename;
	}
	public void setTablename(String tablename) {
		this.tablename = tablename;
	}
	public String getBookName() {
		return BookName;
	}
	public void setBookName(String bookName) {
		BookName = bookName;
	}
}
