/*
 * Shows the same sura audio list as a Fragment. After the view is inflated, it builds one
 * DownloadBean per entry of HomeActivity.listSuraInfo, taking the reciter's VoiceID from the host
 * activity's intent for the URL and storage folder. A bean is marked downloaded when its sura
 * folder holds the required number of mp3 files for that sura's aya count. Adapter receivers are
 * registered with the view and unregistered in onDestroyView, so they follow the view's lifecycle
 * rather than the fragment's.
 */
package com.lornevia.ns.quran.music;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lornevia.ns.quran.HomeActivity;
import com.lornevia.ns.quran.R;
import com.lornevia.ns.quran.spaceo.AppController;
import com.lornevia.ns.quran.spaceo.DownloadBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AudioInnerListSFragemnt extends Fragment {
	ListView listViewAudioInner;
	ImageButton imageButtonBack;
	List<DownloadBean> mDownloadBeansList = new ArrayList<DownloadBean>();
	AudioListAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.audio_inner_screen, container, false);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initControls(view);
	}




	private void initControls(View view) {
		imageButtonBack = (ImageButton) view.findViewById(R.id.imageButtonBack);

		imageButtonBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing finishes the whole host activity, not just this fragment.
				getActivity().finish();

			}
		});

		listViewAudioInner = (ListView) view.findViewById(R.id.listViewAudioInner);
		listViewAudioInner.setCacheColorHint(Color.TRANSPARENT);
		// The list field outlives a destroyed view, so it is cleared before refilling to keep
		// exactly one bean per sura when the view is recreated.
		mDownloadBeansList.clear();
		for (int i = 0; i <HomeActivity.listSuraInfo.size();i++) {

			DownloadBean downloadBean = new DownloadBean();
			downloadBean.setSuraname(HomeActivity.listSuraInfo.get(i).getSuraName());
			// getActivity() must be non-null here; a missing VoiceID extra defaults to 0, so the
			// folder becomes qareed0.
			String url = "https://quran-audio.example/QuranBackend/AppController.php?serviceName=zipMp3ForSora&rewayaId=1&qareeId="+getActivity().getIntent().getIntExtra("VoiceID",0)+"&soraNo=" + (i + 1);
			Log.e("test", url);
			downloadBean.setUrl(url);
			downloadBean.setPosition(i + 1);
			downloadBean.uid = String.valueOf(i);
			downloadBean.qareed = "qareed"+getActivity().getIntent().getIntExtra("VoiceID",0);

			// Folder names are three-digit zero-padded, so sura 12 is checked in folder 012.
			if (checkAudioExist(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + getActivity().getPackageName() + "/files/mushaf_qatar_4/" + downloadBean.qareed, String.format(Locale.US,"%03d", (i + 1)))) {
				downloadBean.setDownloaded(true);
				downloadBean.setFlag(2); //Already Downloaded
			} else {
				downloadBean.setFlag(0);//NOt Downloading
				downloadBean.setDownloaded(false);
			}

			mDownloadBeansList.add(downloadBean);
		}
		mAdapter = new AudioListAdapter(getActivity(), mDownloadBeansList,getActivity().getIntent().getIntExtra("VoiceID",0));
		mAdapter.registerReceivers();
		listViewAudioInner.setAdapter(mAdapter);

		LinearLayout linearMainCont = (LinearLayout) view.findViewById(R.id.mainLayout);
		linearMainCont.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent m) {
				getActivity().finish();
				// Returning false leaves the touch unconsumed after finish has been requested.
				return false;
			}
		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		try {
			mAdapter.unregisterReceivers();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int countAudioForSura(String rootPath,String suraNum) {
		int count = 0;
		File file = new File(rootPath);
		// A missing or non-directory rootPath makes listFiles return null, so the count stays 0
		// and the sura shows as not downloaded.
		File[] fileList = file.listFiles();
		if (fileList != null) {
			for (File reciterFolder:fileList) {
				File[] filesInFolder=reciterFolder.listFiles();
				if (reciterFolder.getName().equals(suraNum)) {
					for (File individualFile : filesInFolder) {
						// The match is case-sensitive, so a file ending in .MP3 is not counted.
						if (individualFile.getName().endsWith(".mp3")) {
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
		// Sura 1 needs exactly as many files as ayat; other suras pass with that count or one
		// more, so a 10-aya sura passes with 10 or 11 files and fails with 9 or 12.
		if (Integer.parseInt(suraNum)==1) {
			if ((count == actualAyatVerses) ) {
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
