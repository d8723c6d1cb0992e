/*
 * Wraps the app's SharedPreferences file MPREF with typed getters and setters for reader settings.
 * These cover theme download flags, background color, keep-on, rotation, sound and singer indexes,
 * last page, search options, continuous play and a set of bookmarked pages. Each getter gives its
 * own default when the key is absent. Setters commit synchronously, except setBookmarkPageNo,
 * which uses apply.
 */
package com.lornevia.ns.quran.spaceo;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class MStorePref {
	private SharedPreferences sharedPref;

	/**
	 * Each setter reassigns this editor before using it, so no pending edits carry over from one
	 * write to the next.
	 */
	private Editor editor;

	public MStorePref(Context context) {

		// Mode 0 is Context.MODE_PRIVATE.
		sharedPref = context.getSharedPreferences("MPREF", 0);
	}

	public void saveBlueDownloadStatus(Boolean didFinish) {
		editor = sharedPref.edit();
		editor.putBoolean("isBlueDownload", didFinish);
		editor.commit();
	}

	/**
	 * The three download-status getters read false until a status is saved.
	 */
	public Boolean getBlueDownloadStatus() {
		return sharedPref.getBoolean("isBlueDownload", false);
	}

	public void saveRedDownloadStatus(Boolean didFinish) {
		editor = sharedPref.edit();
		editor.putBoolean("isRedDownload", didFinish);
		editor.commit();
	}

	public Boolean getRedDownloadStatus() {
		return sharedPref.getBoolean("isRedDownload", false);
	}

	public void saveArtDownloadStatus(Boolean didFinish) {
		editor = sharedPref.edit();
		editor.putBoolean("isArtDownload", didFinish);
		editor.commit();
	}

	public Boolean getArtDownloadStatus() {
		return sharedPref.getBoolean("isArtDownload", false);
	}

	/**
	 * Defaults to 1 when never saved.
	 */
	public int getBGColorType() {
		return sharedPref.getInt("BGColorType", 1);
	}

	public void saveBGColorType(final int colorType) {
		editor = sharedPref.edit();
		editor.putInt("BGColorType", colorType);
		editor.commit();
	}

	public int getCustomBGColor() {
		// The default is opaque white, 0xFFFFFFFF.
		return sharedPref.getInt("CustomBGColor", Color.rgb(255, 255, 255));
	}

	public void saveCustomBGColor(int colorVal) {
		editor = sharedPref.edit();
		editor.putInt("CustomBGColor", colorVal);
		editor.commit();
	}

	public boolean getKeepOn() {
		return sharedPref.getBoolean("KeepOn", true);
	}

	public void saveKeepOn(boolean val) {
		editor = sharedPref.edit();
		editor.putBoolean("KeepOn", val);
		editor.commit();
	}

	/**
	 * Adds one page string to the stored set. A page already present leaves the set unchanged.
	 * apply makes the change visible to later reads at once, but writes it to disk in the
	 * background.
	 */
	public void setBookmarkPageNo(String pageNo) {
		Set<String> bookmarkSet = sharedPref.getStringSet("BookmarkSet", null);
		if (bookmarkSet == null)
			bookmarkSet = new HashSet<String>();
		else
			// the set returned by getStringSet must not be modified
			bookmarkSet = new HashSet<String>(bookmarkSet);
		bookmarkSet.add(pageNo);
		editor = sharedPref.edit();
		editor.putStringSet("BookmarkSet", bookmarkSet);
		Log.i("//////bookmarkSet ", bookmarkSet.toString());
		editor.apply();
	}

	/**
	 * Returns null, not an empty set, when no bookmark has been saved.
	 */
	public Set<String> getBookmarkSet() {
		return sharedPref.getStringSet("BookmarkSet", null);
	}

	/**
	 * Replaces the whole stored bookmark set, for example after removing pages. Unlike
	 * setBookmarkPageNo, this commits synchronously.
	 */
	public void setBookmarkSets(Set<String> tempSet) {
		editor = sharedPref.edit();
		editor.putStringSet("BookmarkSet", tempSet);
		editor.commit();
	}

	public void saveSoundIndex(int newIndex) {
		editor = sharedPref.edit();
		editor.putInt("SoundIndex", newIndex);
		editor.commit();
	}

	public int getSoundIndex() {
		return sharedPref.getInt("SoundIndex", 1);
	}

	public void writeBoolean(String key, boolean value) {
		editor = sharedPref.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * Unlike most named boolean getters here, a missing key reads as true.
	 */
	public boolean getBooleanValueOf(String key) {
		return sharedPref.getBoolean(key, true);
	}

	public void writeInteger(String key, int value) {
		editor = sharedPref.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	/**
	 * A missing key reads as -1.
	 */
	public int getIntValueOf(String key) {
		return sharedPref.getInt(key, -1);
	}

	public void saveDefaultTheme(int index) {
		editor = sharedPref.edit();
		editor.putInt("THEMEINDEX", index);
		editor.commit();
	}

	public int getDefaultTheme() {
		// Defaults to theme index 3.
		return sharedPref.getInt("THEMEINDEX", 3);
	}

	public void saveSingerNameIndex(int index) {
		editor = sharedPref.edit();
		editor.putInt("SINGERNAME", index);
		editor.commit();
	}

	public int getSingerNameIndex() {
		// The sound index and the singer index both default to 1.
		return sharedPref.getInt("SINGERNAME", 1);
	}

	/**
	 * Removes every key in MPREF, including bookmarks, download flags and the last page.
	 */
	public void clear() {
		editor = sharedPref.edit();
		editor.clear();
		editor.commit();
	}

	public boolean getRotate() {
		return sharedPref.getBoolean("Rotate", true);
	}

	public void saveRotate(boolean val) {
		editor = sharedPref.edit();
		editor.putBoolean("Rotate", val);
		editor.commit();
	}

	public int getLastPageSaved() {
		// Defaults to page 603 when nothing has been saved.
		return sharedPref.getInt("LPS",603);
	}

	public void saveLastPageSaved(int val) {
		editor = sharedPref.edit();
		editor.putInt("LPS", val);
		editor.commit();
	}
	
	public boolean getExactMatch() {
		return sharedPref.getBoolean("ExactMatch", false);
	}

	public void saveExactMatch(boolean val) {
		editor = sharedPref.edit();
		editor.putBoolean("ExactMatch", val);
		editor.commit();
	}
	public int getOrdered() {
		return sharedPref.getInt("Ordered", 0);
	}

	public void saveOrdered(int val) {
		editor = sharedPref.edit();
		editor.putInt("Ordered", val);
		editor.commit();
	}
	public boolean getContinousePlay() {
		return sharedPref.getBoolean("ContinousPlay", false);
	}

	public void saveContinousePlay(boolean val) {
		editor = sharedPref.edit();
		editor.putBoolean("ContinousPlay", val);
		editor.commit();
	}
}
