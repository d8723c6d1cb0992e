/*
 * Carries one sura or aya row in public string fields. The name and type getters turn null into an
 * empty string and store it, and the number getters render digits as Arabic-Indic characters.
 */
package com.lornevia.ns.quran.data;

import com.lornevia.ns.quran.util.QuranUtils;

public class SuraInfo {
    public String id;
    public String suraNo;
    public String pageNo;
    public String arabicPageNo;
    public String arabicId;
    public String ayaNo;
    public String ayaText;
    public String ayaTextD;
    public String suraName;
    public String type;
    public String ayatCount;
    public String getSuraNo() {
        return suraNo;
    }

    public void setSuraNo(String suraNo) {
        this.suraNo = suraNo;
    }

    public String getAyaNo() {
        return ayaNo;
    }

    public void setAyaNo(String ayaNo) {
        this.ayaNo = ayaNo;
    }

    public int getSectionType() {
        return sectionType;
    }

    public void setSectionType(int sectionType) {
        this.sectionType = sectionType;
    }

    public int sectionType=0;
    public int section;

    public int getSection() {
        return section;
    }

    public void setSection(int section) {
        this.section = section;
    }

    public String getSuraType() {
        // Writes the empty string back into the field, so later direct reads of type also see
        // empty rather than null.
        if(type==null){
            type = "";
        }
        return type;
    }

    public String getSuraName() {
        if(suraName==null){
            suraName = "";
        }
        return suraName;
    }

    /**
     * Treats a null pageNo as "0" and stores it. Each digit character is replaced by the character
     * at the same index of QuranUtils.arabicToDecimal(pageNo), read as an offset from '0' into
     * mixE; other characters are copied from that converted string.
     */
    public String getPageNum() {
        if(pageNo ==null){
            pageNo = "0";
        }
        StringBuilder str = new StringBuilder();
        // Index n holds the Arabic-Indic form of digit n, so an offset of 3 yields the glyph for
        // three.
        char[] mixE = new char[] {'٠','١','٢','٣','٤','٥','٦','٧','٨','٩'};
        for(int i=0;i<pageNo.length();i++){
            if(Character.isDigit(pageNo.charAt(i))){
                str.append(mixE[QuranUtils.arabicToDecimal(pageNo).charAt(i) - '0']);
            }else{
                str.append(QuranUtils.arabicToDecimal(pageNo).charAt(i));
            }
        }
        return str.toString();
    }

    public String getSuraNum() {
        if(arabicId ==null){
            arabicId = "0";
        }
        StringBuilder str = new StringBuilder();
        char[] mixE = new char[] {'٠','١','٢','٣','٤','٥','٦','٧','٨','٩'};
        for(int i=0;i<arabicId.length();i++){
            if(Character.isDigit(arabicId.charAt(i))){
                str.append(mixE[QuranUtils.arabicToDecimal(arabicId).charAt(i) - '0']);
            }else{
                str.append(QuranUtils.arabicToDecimal(arabicId).charAt(i));
            }
        }
        return str.toString();
    }

    /**
     * Returns 0 only when arabicPageNo is null; any other text must parse as an integer, or
     * Integer.parseInt throws NumberFormatException.
     */
    public int getPageNumber() {
        if(arabicPageNo !=null){
            return Integer.parseInt(arabicPageNo);
        }else return 0;

    }
}
