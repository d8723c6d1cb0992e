/*
 * Holds the download URLs of three theme zip archives as public static strings that any code can
 * reassign.
 */
package com.lornevia.ns.quran.spaceo;

public class LocalPathUtils {

	// Path variables
	public static String redThemezip = "http://downloads.example/android/red.zip";
	public static String blueThemezip = "http://downloads.example/android/blue.zip";
	public static String artThemezip = "http://downloads.example/android/art.zip";

}
