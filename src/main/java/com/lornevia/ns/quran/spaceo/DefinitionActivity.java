/*
 * Pages through a fixed range of PNG images from the app's assets, under redTheme, numbered 605 to
 * 621. The screen opens on page 605. The previous and next buttons move currentPage by one inside
 * that range and reload the image through getBitmapFromAssets.
 */
package com.lornevia.ns.quran.spaceo;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lornevia.ns.quran.R;

import java.io.IOException;
import java.io.InputStream;

public class DefinitionActivity extends Activity {

	/**
	 * currentPage stays within firstPage..lastPage because each click moves it one step and stops
	 * at the ends. Previous on 605 stays on 605, and next on 621 stays on 621.
	 */
	int currentPage = 605;
	int firstPage = 605;
	int lastPage = 621;
	ImageView definition_image = null;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.definition_screen);
		initControls();
	}

	private void initControls() {
		
		final ImageView close_icon = (ImageView)findViewById(R.id.close_icon);
		close_icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		final ImageView prev =(ImageView)findViewById(R.id.def_prev);
		prev.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(currentPage == firstPage)return;
				else {
					currentPage --;
					// The asset name comes from the page number, so page 606 loads
					// redTheme/606.png.
					definition_image.setImageBitmap(getBitmapFromAssets("redTheme/"+currentPage+".png"));
				}
				
				
			}
		});
		
		final ImageView next =(ImageView)findViewById(R.id.def_next);
		next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(currentPage == lastPage)return;
				else{
					currentPage++;
					definition_image.setImageBitmap(getBitmapFromAssets("redTheme/"+currentPage+".png"));
				}
				
			}
		});
		
		
		 // This is assigned after the listeners are set up. That works because they only read it
		 // when clicked.
		 definition_image =(ImageView)findViewById(R.id.definition_image);
		 definition_image.setImageBitmap(getBitmapFromAssets("redTheme/605.png"));
		
	}
	/**
	 * If opening fails, the exception is only logged and the null stream still goes to
	 * decodeStream. The stream is closed after decoding if it was opened.
	 */
	private Bitmap getBitmapFromAssets(String fileName)

	{

    AssetManager am = getAssets();

    InputStream is = null;

	try {
		is = am.open(fileName);
	} catch (IOException e) {
		e.printStackTrace();
	}

    Bitmap bitmap = BitmapFactory.decodeStream(is);
	try {
		if (is != null)
			is.close();
	} catch (IOException e) {
		e.printStackTrace();
	}
    return bitmap;

	}
}
