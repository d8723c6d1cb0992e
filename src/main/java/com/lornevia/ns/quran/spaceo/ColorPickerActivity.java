/*
 * Shows the color_picker layout and at once opens a ColorPickerDialog over this activity, with red
 * as the dialog's starting color.
 */
package com.lornevia.ns.quran.spaceo;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;

import com.lornevia.ns.quran.R;

import net.margaritov.preference.colorpicker.ColorPickerDialog;

public class ColorPickerActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.color_picker);
		initControls();
	}

	private void initControls(){
		// The activity itself is the dialog's context, so the dialog is tied to this activity's
		// window.
		ColorPickerDialog colorPicker = new ColorPickerDialog(this, Color.RED);
		colorPicker.show();
		
	}
}
