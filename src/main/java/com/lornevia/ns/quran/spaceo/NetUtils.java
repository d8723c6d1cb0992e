package com.lornevia.ns.quran.spaceo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtils {

	/**
	 * Check whether internet connection is available or not.
	 * 
	 * @param context
	 *            Usually, it will be <b>this</b> if code is placed in
	 *            <i>Activity</i>
	 * @return - <b>true</b> if connected to internet<br>
	 *         <b>false</b> otherwise
	 */
	public static boolean isConnected(Context context) {
		if (context == null) {
			throw new IllegalArgumentException("Context cannot be null.");
		}
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo ni = cm.getActiveNetworkInfo();
			if (ni != null) {
				return ni.isConnected();
			}
		}
		return false;
	}
	public static boolean isNetworkOnline(Context context) {
	    boolean status = false;
	    try {
	        ConnectivityManager cm = (ConnectivityManager) context
	                .getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo netInfo = cm.getNetworkInfo(0);
	        if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED) {
	            status = true;
	        } else {
	            netInfo = cm.getNetworkInfo(1);
	            if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED)
	                status = true;
	        }
	    } catch (Exception e) {
	        e.printStackTrace();
	        return false;
	    }
	    return status;

	}
}
