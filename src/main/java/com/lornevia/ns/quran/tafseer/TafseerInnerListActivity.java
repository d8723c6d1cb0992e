/*
 * Shows one row per sura for a single tafseer book and lets the row adapter track whether each
 * sura's tafseer is stored locally. onCreate reads the book id from the launching intent and then
 * builds the rows in initControls. Each row carries a download URL for the sura and book, a flag
 * from the database check, and its list index. The adapter registers its broadcast receivers here,
 * and onDestroy unregisters them.
 */
package com.lornevia.ns.quran.tafseer;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lornevia.ns.quran.HomeActivity;
import com.lornevia.ns.quran.R;
import com.lornevia.ns.quran.spaceo.AppController;
import com.lornevia.ns.quran.spaceo.DownloadBean;
import com.lornevia.ns.quran.util.QuranUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TafseerInnerListActivity extends Activity {
	ImageButton imageButtonBack;
	private String bookeId;
	ListView listViewTFinner; 
	List<DownloadBean> mDownloadBeansList = new ArrayList<>();
	TafseerSuraListAdapter mAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tafseer_inner_screen);
		// The book id comes from the "BookID" extra. Every row's URL, uid and database check use
		// it.
		bookeId= getIntent().getStringExtra("BookID");
		Log.e("bookID", bookeId);
		
		
		initControls();
	}
	
	private void initControls() {
		imageButtonBack = (ImageButton) findViewById(R.id.imageButtonBack); 
		imageButtonBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listViewTFinner=(ListView)findViewById(R.id.listViewTFinner);
		listViewTFinner.setCacheColorHint(0);
		mDownloadBeansList.clear();
		// One row per sura, each pointing at the tafseer service for this book
		for (int i = 0; i < HomeActivity.listSuraInfo.size(); i++) {
			DownloadBean downloadBean = new DownloadBean();
			// List indexes start at 0 but sura numbers start at 1, so index 0 becomes soraNo=1 in
			// the URL and sura 1 in the existence check.
			int suraNumber=i+1;
			// The converted id replaces the field, so later iterations and the adapter get the
			// value returned by arabicToDecimal.
			if(QuranUtils.isProbablyArabic(bookeId)){
				bookeId=QuranUtils.arabicToDecimal(bookeId);
			}
			downloadBean.setSuraname(HomeActivity.listSuraInfo.get(i).getSuraName());
			downloadBean.setDownloaded(false);
			downloadBean.url = "https://backend.example/QuranBackend/AppController.php?serviceName=getTafseerInfoJSONArray&soraNo=" + suraNumber + "&bookNo=" + bookeId;
			downloadBean.uid = bookeId;
			downloadBean.setPosition(i);

			// A stored tafseer gives flag 2 and a missing one gives flag 0.
			boolean isTafDownLoaded = AppController.getInstance().getDatabasehelper().checkTafseerExist(suraNumber, String.format(Locale.US, bookeId));
			if (isTafDownLoaded) {
				downloadBean.setFlag(2);
			} else {
				downloadBean.setFlag(0);
			}
			mDownloadBeansList.add(downloadBean);
		}
		mAdapter=new TafseerSuraListAdapter(this, mDownloadBeansList, bookeId);
		// This registration is undone in onDestroy.
		mAdapter.registerReceivers();
		listViewTFinner.setAdapter(mAdapter);
		((LinearLayout) findViewById(R.id.mainLayout)).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				finish();
				return false;
			}
		});
		
		listViewTFinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}

		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// If unregistering throws, the error is only printed, so teardown carries on.
		try {
			mAdapter.unregisterReceivers();
		}catch (Exception e){
			e.printStackTrace();
		}
	}
}
