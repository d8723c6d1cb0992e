/*
 * Holds the text fields that describe one page and formats them for display, converting Western
 * digits to Arabic-Indic digits. The getters replace null fields with empty strings. The details
 * methods split suraName on hyphens, and up to three resulting parts take priority over the page's
 * other fields. getPageDetails joins four values into newline-separated text,
 * getPageDetailsSeprate returns them as an array, and getPageDetailsForBookmark returns only the
 * page number and the first sura part.
 */
package com.lornevia.ns.quran.data;

import android.util.Log;

public class PageInfo {

	public String chapter;

	public String pageNo;

	public String gozo;

	public String paraNo;

	public String suraName;

	public String id;

	public String additional;

	public String getChapter() {
		// Writes the empty string back into the field, so later direct reads of chapter see an
		// empty string rather than null.
		if (chapter == null)
			chapter = "";
		return chapter;
	}

	public String getPara() {
		if (gozo == null)
			gozo = "";
		return gozo;
	}

	public String getSuraName() {
		if (suraName == null)
			suraName = "";
		return suraName;
	}

	public int getPageNumber() {
		if (pageNo != null) {
			// Only null falls back to 0; a pageNo holding non-digit text makes parseInt throw
			// NumberFormatException.
			return Integer.parseInt(pageNo);
		} else {
			return 0;
		}
	}

	public String getPageNum() {
		if (pageNo == null) {
			pageNo = "0";
		}
		char[] arabicChars = { '٠', '١', '٢', '٣', '٤', '٥', '٦', '٧', '٨', '٩' };
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < pageNo.length(); i++) {
			if (Character.isDigit(pageNo.charAt(i))) {
				// Each ASCII digit indexes the table by its offset from '0'; for example, "45"
				// uses indexes 4 and 5, and any non-digit character is copied unchanged.
				builder.append(arabicChars[(pageNo.charAt(i)) - '0']);
			} else {
				builder.append(pageNo.charAt(i));
			}
		}
		return builder.toString();
	}

	public String convertToArabic(String value) {
		// Concatenating with an empty string turns a null value into the text "null" instead of
		// throwing.
		String newValue = ("" + value);
		newValue = newValue.replaceAll("1", "١");
		newValue = newValue.replaceAll("2", "٢");
		newValue = newValue.replaceAll("3", "٣");
		newValue = newValue.replaceAll("4", "٤");
		newValue = newValue.replaceAll("5", "٥");
		newValue = newValue.replaceAll("6", "٦");
		newValue = newValue.replaceAll("7", "٧");
		newValue = newValue.replaceAll("8", "٨");
		newValue = newValue.replaceAll("9", "٩");
		newValue = newValue.replaceAll("0", "٠");
		return newValue;
	}

	public String getPageDetails() {
		String strChapter = getChapter();
		Log.e("strChapter 11>>> ", strChapter);
		String[] strChapterArray = strChapter.split(" ");
		// Only a chapter of more than one word is rewritten: its last word's digits are converted
		// and the words are rejoined with no spaces, so "A 12" becomes "A" followed directly by
		// the converted 12.
		if (!getChapter().equalsIgnoreCase("") && strChapterArray.length > 1) {
			String strArabicNoEng = convertToArabic(strChapterArray[strChapterArray.length - 1]);
			Log.e("English no >>> ", strChapterArray[strChapterArray.length - 1]);
			Log.e("Arabic No >>> ", strArabicNoEng);
			strChapterArray[strChapterArray.length - 1] = strArabicNoEng;
			strChapter = "";
			for (int i = 0; i < strChapterArray.length; i++) {
				Log.e("strChapterArray>>>", i + " ---- " + strChapterArray[i]);
				strChapter += strChapterArray[i];
			}
			Log.e("strChapter 22 >>> ", strChapter);
		}

		Log.e("Length>>>", String.valueOf(strChapterArray.length));
		// Each hyphen-separated sura part wins when present; otherwise the lines fall back to the
		// whole sura name, the rewritten chapter and then additional.
		String[] strTemp = getSuraName().split("-");
		String strFinal = "صفحة رقم " + convertToArabic(pageNo) + "\n" + (strTemp.length > 0 ? strTemp[0] : getSuraName()) + "\n"
				+ (strTemp.length > 1 ? strTemp[1] : strChapter) + "\n" + (strTemp.length > 2 ? strTemp[2] : additional);
		return strFinal;
	}

	public String[] getPageDetailsSeprate() {
		String strChapter = getChapter();
		String[] strChapterArray = strChapter.split(" ");
		if (!getChapter().equalsIgnoreCase("") && strChapterArray.length > 1) {
			String strArabicNoEng = convertToArabic(strChapterArray[strChapterArray.length - 1]);
			Log.e("English no >>> ", strChapterArray[strChapterArray.length - 1]);
			Log.e("Arabic No >>> ", strArabicNoEng);
			strChapterArray[strChapterArray.length - 1] = strArabicNoEng;
			strChapter = "";
			for (int i = 0; i < strChapterArray.length; i++) {
				Log.e("strChapterArray>>>", i + " ---- " + strChapterArray[i]);
				strChapter += strChapterArray[i];
			}
			Log.e("strChapter 22 >>> ", strChapter);
		}
		Log.e("Length>>>", String.valueOf(strChapterArray.length));
		String[] strTemp = getSuraName().split("-");
		// Same four values and fallbacks as getPageDetails, returned as separate array entries
		// instead of newline-joined text.
		return new String[] { "صفحة رقم " + convertToArabic(pageNo), strTemp.length > 0 ? strTemp[0] : getSuraName(),
				strTemp.length > 1 ? strTemp[1] : strChapter, strTemp.length > 2 ? strTemp[2] : additional };
	}

	public String[] getPageDetailsForBookmark() {
		String[] strTemp = getSuraName().split("-");
		return new String[] { convertToArabic(pageNo), strTemp.length > 0 ? strTemp[0] : getSuraName() };
	}

}
