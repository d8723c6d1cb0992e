/*
 * A Toast whose view is inflated from the toast_custom layout. makeText puts the message in that
 * layout's text view and returns this same toast.
 */
package com.lornevia.ns.quran.spaceo;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lornevia.ns.quran.R;

public class CustomToast extends Toast {

	public CustomToast(Context context) {
		super(context);
		// The context must be an Activity, or the cast throws.
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		View layout = inflater.inflate(R.layout.toast_custom,
				(ViewGroup) ((Activity) context)
						.findViewById(R.id.custom_toast_container));
		this.setView(layout);
	}

	/**
	 * Unlike the static Toast.makeText, this reuses this toast and its view instead of creating a
	 * new one.
	 */
	public Toast makeText(String msz) {
		View view = getView();
		TextView tv = (TextView) view.findViewById(R.id.text);
		tv.setText(msz);
		return this;
	}

}
