/*
 * Lets the user copy one verse to the clipboard in either of two stored text forms. Sura and aya
 * numbers come from the launching intent's extras. The verse is fetched through the app's database
 * helper, and its aya number and sura name are shown. Both text forms and a citation string are
 * kept in fields. Each copy button passes one form to copyAya and then closes the screen.
 */
package com.lornevia.ns.quran.spaceo;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornevia.ns.quran.R;
import com.lornevia.ns.quran.data.SuraInfo;

import java.util.ArrayList;

public class CopyAyaActivity extends Activity {

	
	ImageView close = null;
	String m_ayaText = null;
	String m_ayaText_D = null;
	String m_takhreej = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.copy_aya_screen);
		initControls();
	}

	private void initControls() {

		close = (ImageView) findViewById(R.id.close);
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();

			}
		});
		// Both extras must be present: getExtras() must not return null, and each value must be an
		// Integer or the cast throws ClassCastException.
		Integer suraNo = (Integer) getIntent().getExtras().get("sura");
		Integer ayaNo = (Integer) getIntent().getExtras().get("aya");
		
		TextView ayaText = (TextView)findViewById(R.id.ayatext);
		TextView surText = (TextView)findViewById(R.id.suratext);
		ImageView copyAya_d = (ImageView)findViewById(R.id.copyAya_D);
		ImageView copyAya_simple = (ImageView)findViewById(R.id.copyAya);

		// Only the first row is used, so the lookup must return at least one row or get(0) throws.
		ArrayList<SuraInfo> suraInfo = AppController.getInstance()
				.getDatabasehelper().getAyaInfo(ayaNo, suraNo);
		ayaText.setText(getResources().getString(R.string.aya)+" : "+ suraInfo.get(0).getAyaNo());
		surText.setText(getResources().getString(R.string.surat)+" : "+ suraInfo.get(0).getSuraName());
		m_ayaText = suraInfo.get(0).ayaText;
		m_ayaText_D = suraInfo.get(0).ayaTextD;
		// The citation is the sura name, a space and the aya number from the intent. For sura name
		// X and aya 5 it is "X 5".
		m_takhreej = suraInfo.get(0).getSuraName()+" "+ayaNo;
		
		copyAya_simple.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				copyAya(m_ayaText);
				finish();
			}
		});
		
		// Does the same as the simple button, but copies the second text form.
		copyAya_d.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				copyAya(m_ayaText_D);
				finish();
			}
		});

	}

	public void copyAya(String ayaText){
		
			 ClipboardManager clipboard = (ClipboardManager)  getSystemService(CLIPBOARD_SERVICE);
			     String textMessage = getString(R.string.app_name);
			     // Builds a clip with two forms, each with the app name as its label. The plain
			     // form has the verse in parentheses, the citation, a line break and the app name.
			     // The HTML form has the same verse and citation, then a break and the app name as
			     // a link.
			     ClipData clip = ClipData.newHtmlText(textMessage,"("+ayaText+") "+m_takhreej+"\n\r"+getString(R.string.app_name),"("+ayaText+") "+m_takhreej+"<br/><a href='google.com'>"+getString(R.string.app_name)+"</a>");
			    clipboard.setPrimaryClip(clip);
		
	}
	
	
}
