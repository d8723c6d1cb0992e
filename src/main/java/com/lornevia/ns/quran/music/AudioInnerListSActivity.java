/*
 * Shows one reciter's sura audio list. It builds one DownloadBean per entry of
 * HomeActivity.listSuraInfo, with a download URL and storage folder taken from the intent's
 * VoiceID extra and the sura number. A bean is marked downloaded when its sura folder holds enough
 * mp3 files for that sura's aya count from the database helper. AudioListAdapter's receivers are
 * registered here and unregistered in onDestroy.
 */
package com.lornevia.ns.quran.music;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lornevia.ns.quran.HomeActivity;
import com.lornevia.ns.quran.R;
import com.lornevia.ns.quran.spaceo.AppController;
import com.lornevia.ns.quran.spaceo.DownloadBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AudioInnerListSActivity extends Activity {
	ListView listViewAudioInner;
	ImageView imageButtonBack;
	TextView quareename;
	List<DownloadBean> mDownloadBeansList = new ArrayList<>();
	AudioListAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.audio_inner_screen);
		initControls();

	}

	private void initControls() {

		// The launching intent must carry extras with a String under quareeName; getExtras returns
		// null otherwise and this line throws.
		String quareename1 = (String) getIntent().getExtras().get("quareeName");
		quareename  = (TextView) findViewById(R.id.quareename);
		quareename.setText(quareename1);
		imageButtonBack = (ImageView) findViewById(R.id.imageButtonBack);
		imageButtonBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		listViewAudioInner = (ListView) findViewById(R.id.listViewAudioInner);
		listViewAudioInner.setCacheColorHint(Color.TRANSPARENT);
		mDownloadBeansList.clear();
		// Sura numbers are 1-based (i + 1) while uid keeps the 0-based index; a missing VoiceID
		// extra defaults to 0, giving the folder qareed0.
		for (int i = 0; i <HomeActivity.listSuraInfo.size();i++) {

			DownloadBean downloadBean = new DownloadBean();
			downloadBean.setSuraname(HomeActivity.listSuraInfo.get(i).getSuraName());
			String url = "https://quran-audio.example/QuranBackend/AppController.php?serviceName=zipMp3ForSora&rewayaId=1&qareeId="+getIntent().getIntExtra("VoiceID",0)+"&soraNo=" + (i + 1);
			Log.e("test", url);
			downloadBean.setUrl(url);
			downloadBean.setPosition(i + 1);
			downloadBean.uid = String.valueOf(i);
			downloadBean.qareed = "qareed"+getIntent().getIntExtra("VoiceID",0);

			// Sura folders are named by three-digit zero-padded numbers, so sura 7 is looked up as
			// folder 007 under the reciter folder.
			if (checkAudioExist(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + getPackageName() + "/files/mushaf_qatar_4/" + downloadBean.qareed, String.format(Locale.US,"%03d", (i + 1)))) {
				downloadBean.setDownloaded(true);
				downloadBean.setFlag(2); //Already Downloaded
			} else {
				downloadBean.setFlag(0);//NOt Downloading
				downloadBean.setDownloaded(false);
			}

			mDownloadBeansList.add(downloadBean);
		}
		mAdapter = new AudioListAdapter(this, mDownloadBeansList,getIntent().getIntExtra("VoiceID",0));
		mAdapter.registerReceivers();
		listViewAudioInner.setAdapter(mAdapter);

		LinearLayout linearMainCont = (LinearLayout) findViewById(R.id.mainLayout);
		linearMainCont.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent m) {
				finish();
				// Returning false leaves the touch unconsumed after finish has been requested.
				return false;
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Any exception from unregistering is printed rather than thrown, so teardown continues.
		try {
			mAdapter.unregisterReceivers();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int countAudioForSura(String rootPath,String suraNum) {
		int count = 0;
		File file = new File(rootPath);
		// listFiles returns null when rootPath does not exist or is not a directory, which leaves
		// the count at 0.
		File[] fileList = file.listFiles();
		if (fileList != null) {
			for (File reciterFolder:fileList) {
				File[] filesInFolder=reciterFolder.listFiles();
				if (reciterFolder.getName().equals(suraNum)) {
					for (File individualFile : filesInFolder) {
						// Only the child named exactly suraNum is scanned, and file names match
						// .mp3 in any letter case.
						if (individualFile.getName().toLowerCase().endsWith(".mp3")) {
							count = count + 1;
						}
					}
				}
			}
		}
		Log.e("count Audio ",suraNum+" // "+count);
		return count;
	}

	public boolean checkAudioExist(String rootPath,String suraNum){
		int count=countAudioForSura(rootPath, suraNum);
		int actualAyatVerses = AppController.getInstance().getDatabasehelper().suraAyatsNum(Integer.parseInt(suraNum));
		Log.e("test count",actualAyatVerses+"//"+count);
		// Sura 1 passes with at least as many files as ayat; any other sura needs exactly that
		// many or one more, so a 10-aya sura passes with 10 or 11 files and fails with 9 or 12.
		if (Integer.parseInt(suraNum)==1) {
			if ((count >= actualAyatVerses) ) {

				return true;
			} else{
				return false;
			}
		} else {
			if ((count == actualAyatVerses) || (count - 1 == actualAyatVerses)) {
				return true;
			} else {
				return false;
			}
		}
	}

}
