/*
 * Lets the user pick one of three page themes. Two of them, art and blue, need image sets
 * downloaded into the "art" and "blue" subfolders of the app's external "mushaf_qatar_4" folder;
 * the third is always selectable. A download button starts a background service once the network
 * and free-space checks pass. The service's broadcasts drive a progress bar, and a broadcast
 * carrying "NAME" stops the service, sets the theme's download flag in MStorePref and refreshes
 * the buttons. A downloaded theme counts as present only if its flag is set and its folder holds
 * at least 606 files. Selecting a theme saves its number (art 1, blue 2, third 3) and sends a
 * local "ThemeChange" broadcast.
 */
package com.lornevia.ns.quran.spaceo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lornevia.ns.quran.service.ArtDownloadService;
import com.lornevia.ns.quran.service.BlueDownloadService;
import com.lornevia.ns.quran.util.QuranUtils;
import com.lornevia.quran.R;

import java.io.File;

public class ThemeActivity extends Activity {
	/**
	 * Column 1 belongs to art, column 2 to blue and column 3 to the third theme. The template
	 * previews are mapped the other way round: template 1 passes theme 3 and template 3 passes
	 * theme 1.
	 */
	ImageView imageViewTemplate1, imageViewTemplate2, imageViewTemplate3;
	ImageView imageViewTheme1, imageViewTheme2, imageViewTheme3;
	ImageButton buttonDownload1, buttonDownload2, buttonDownload3;
	ImageView imageViewLoaded1, imageViewLoaded2, imageViewLoaded3;
	ProgressBar progressBarDown1,progressBarDown2,progressBarDown3;
	LinearLayout mainLayout;
	MStorePref mStorePref;
	File mFile = null;
	File blueFiles = null;
	File artFiles = null;

	private IntentFilter mfilterBlue;
	private IntentFilter mfilterArt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Permitting everything stops StrictMode from flagging the disk work done on the main
		// thread, such as the file listing in isAllDataExist.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		setContentView(com.lornevia.ns.quran.R.layout.theme_screen);
		mStorePref = new MStorePref(this);
		mFile = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/Android/data/" + getPackageName()
				+ "/files/" + "mushaf_qatar_4/");
		if (!mFile.exists()) {
			mFile.mkdirs();
		}
		// Both subfolders are created up front, so their existence alone says nothing about
		// whether a download finished; isAllDataExist counts files for that reason.
		blueFiles = new File(mFile, "blue");
		artFiles = new File(mFile, "art");
		if (!blueFiles.exists()) {
			blueFiles.mkdirs();
		}
		if (!artFiles.exists()) {
			artFiles.mkdirs();
		}
		mfilterBlue = new IntentFilter(
				QuranUtils.ACTION_SERVICE_LOAD_BLUE_THEME);

		mfilterArt = new IntentFilter(QuranUtils.ACTION_SERVICE_LOAD_ART_THEME);
		// On newer releases the flags overload is used with RECEIVER_NOT_EXPORTED; older releases
		// use the plain overload.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(myReceiverBlue, mfilterBlue, Context.RECEIVER_NOT_EXPORTED);
            registerReceiver(myReceiverArt, mfilterArt, Context.RECEIVER_NOT_EXPORTED);
        }else {
            registerReceiver(myReceiverBlue, mfilterBlue);
            registerReceiver(myReceiverArt, mfilterArt);
        }

		// Receivers run on the main thread, so none can run before initControls fills in the view
		// fields they touch.
		initControls();
		mainLayout = (LinearLayout) findViewById(com.lornevia.ns.quran.R.id.mainLayout);
	}

	/**
	 * The receivers stay registered from onCreate to here, so a download that ends while the
	 * screen is paused still updates it.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
        // These calls balance the two registerReceiver calls in onCreate. Without them the system
        // reports a leaked receiver when the activity is destroyed.
        unregisterReceiver(myReceiverBlue);
        unregisterReceiver(myReceiverArt);
	}

	/**
	 * Every broadcast first hides the blue download button. An int "PBar" extra updates the
	 * progress bar (0 if it is not an int); only when "PBar" is absent is a "NAME" extra treated
	 * as completion. A broadcast with no extras returns after hiding the button.
	 */
	private BroadcastReceiver myReceiverBlue = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			buttonDownload2.setVisibility(View.INVISIBLE);
			Log.d("onReceive--", "recevie..Blue");
             Bundle b = intent.getExtras();
             if (b == null) {
                 return;
             }
             if (b.containsKey("PBar")) {
                 progressBarDown2.setVisibility(View.VISIBLE);
                 int progress = intent.getIntExtra("PBar", 0);
                 progressBarDown2.setProgress(progress);
                 Log.d("Progress Receiver", String.valueOf(progress));
             } else if (b.containsKey("NAME")) {
                 String name = intent.getStringExtra("NAME");
                 Log.d("Text Receiver", name);
                 // The flag is saved before setUIButtons runs. That method also requires 606
                 // files, so an incomplete folder brings the download button back.
                 stopService(new Intent(ThemeActivity.this, BlueDownloadService.class));
                 mStorePref.saveBlueDownloadStatus(true);
                 setUIButtons();
             }
		}
	};

	/**
	 * Same handling as the blue receiver, applied to the art service and column 1.
	 */
	private BroadcastReceiver myReceiverArt = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			buttonDownload1.setVisibility(View.INVISIBLE);
			Log.d("onReceive--", "recevie..ART");
             Bundle b = intent.getExtras();
             if (b == null) {
                 return;
             }
             if (b.containsKey("PBar")) {
                 progressBarDown1.setVisibility(View.VISIBLE);
                 int progress = intent.getIntExtra("PBar", 0);
                 progressBarDown1.setProgress(progress);
                 Log.d("Progress Receiver", String.valueOf(progress));
             } else if (b.containsKey("NAME")) {
                 String name = intent.getStringExtra("NAME");
                 Log.d("Text Receiver", name);
                 stopService(new Intent(ThemeActivity.this, ArtDownloadService.class));
                 mStorePref.saveArtDownloadStatus(true);
                 setUIButtons();
             }
		}
	};

	/**
	 * For art and blue, shows the loaded indicator only when the flag is set and the folder is
	 * complete; otherwise it shows the download button. Column 3 always shows its indicator.
	 * setDefaultThemeUI then decides which indicator is drawn as selected.
	 */
	public void setUIButtons() {
		if (mStorePref.getBlueDownloadStatus() && isAllDataExist("blue")) {
			progressBarDown2.setVisibility(View.INVISIBLE);
			imageViewLoaded2.setVisibility(View.VISIBLE);
			buttonDownload2.setVisibility(View.INVISIBLE);
		} else {
			progressBarDown2.setVisibility(View.INVISIBLE);
			imageViewLoaded2.setVisibility(View.INVISIBLE);
			buttonDownload2.setVisibility(View.VISIBLE);

		}
		progressBarDown3.setVisibility(View.INVISIBLE);
		imageViewLoaded3.setVisibility(View.VISIBLE);
		buttonDownload3.setVisibility(View.INVISIBLE);

		if (mStorePref.getArtDownloadStatus() && isAllDataExist("art")) {
			progressBarDown1.setVisibility(View.INVISIBLE);
			imageViewLoaded1.setVisibility(View.VISIBLE);
			buttonDownload1.setVisibility(View.INVISIBLE);

		} else {
			progressBarDown1.setVisibility(View.INVISIBLE);
			imageViewLoaded1.setVisibility(View.INVISIBLE);
			buttonDownload1.setVisibility(View.VISIBLE);
		}
		setDefaultThemeUI();
	}

	private void initControls() {
		ImageView imageViewClose = (ImageView) findViewById(com.lornevia.ns.quran.R.id.close);
		imageViewClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		imageViewTemplate1 = (ImageView) findViewById(com.lornevia.ns.quran.R.id.imageViewTemplate1);
		imageViewTemplate2 = (ImageView) findViewById(com.lornevia.ns.quran.R.id.imageViewTemplate2);
		imageViewTemplate3 = (ImageView) findViewById(com.lornevia.ns.quran.R.id.imageViewTemplate3);

		imageViewTheme1 = (ImageView) findViewById(com.lornevia.ns.quran.R.id.imageViewTheme1);
		imageViewTheme2 = (ImageView) findViewById(com.lornevia.ns.quran.R.id.imageViewTheme2);
		imageViewTheme3 = (ImageView) findViewById(com.lornevia.ns.quran.R.id.imageViewTheme3);

		buttonDownload1 = (ImageButton) findViewById(com.lornevia.ns.quran.R.id.buttonDownload1);
		buttonDownload2 = (ImageButton) findViewById(com.lornevia.ns.quran.R.id.buttonDownload2);
		buttonDownload3 = (ImageButton) findViewById(com.lornevia.ns.quran.R.id.buttonDownload3);

		imageViewLoaded1 = (ImageView) findViewById(com.lornevia.ns.quran.R.id.imageViewLoaded1);
		imageViewLoaded2 = (ImageView) findViewById(com.lornevia.ns.quran.R.id.imageViewLoaded2);
		imageViewLoaded3 = (ImageView) findViewById(com.lornevia.ns.quran.R.id.imageViewLoaded3);
		progressBarDown1 = (ProgressBar) findViewById(com.lornevia.ns.quran.R.id.progressBarDown1);
		progressBarDown2 = (ProgressBar) findViewById(com.lornevia.ns.quran.R.id.progressBarDown2);
		progressBarDown3 = (ProgressBar) findViewById(com.lornevia.ns.quran.R.id.progressBarDown3);
		

		// These starting visibilities are overwritten by setUIButtons immediately below.
		progressBarDown1.setVisibility(View.INVISIBLE);
		progressBarDown2.setVisibility(View.INVISIBLE);
		progressBarDown3.setVisibility(View.INVISIBLE);

		buttonDownload1.setVisibility(View.VISIBLE);
		buttonDownload2.setVisibility(View.VISIBLE);
		buttonDownload3.setVisibility(View.VISIBLE);
		imageViewLoaded1.setVisibility(View.VISIBLE);
		imageViewLoaded2.setVisibility(View.INVISIBLE);
		imageViewLoaded3.setVisibility(View.INVISIBLE);

		setUIButtons();
		setDefaultThemeUI();

		// For each theme, the preview image and the indicator share one listener, so tapping
		// either one selects that theme.
		imageViewTheme1.setOnClickListener(mArtLoadButton);// this is
															// art click
		imageViewLoaded1.setOnClickListener(mArtLoadButton);// this is
															// art click
		imageViewTheme2.setOnClickListener(mBlueLoadButton);// this is
															// blue
															// click
		imageViewLoaded2.setOnClickListener(mBlueLoadButton);// this is
																// blue
																// click
		imageViewTheme3.setOnClickListener(mRedLoadButton);// this is red
															// click
		imageViewLoaded3.setOnClickListener(mRedLoadButton);// this is red
																// click
		imageViewTemplate1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ThemeActivity.this,
						ViewThemeActivity.class);
				intent.putExtra("theme", 3);
				startActivity(intent);

			}
		});

		imageViewTemplate2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ThemeActivity.this,
						ViewThemeActivity.class);
				intent.putExtra("theme", 2);
				startActivity(intent);
			}
		});

		imageViewTemplate3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ThemeActivity.this,
						ViewThemeActivity.class);
				intent.putExtra("theme", 1);
				startActivity(intent);

			}
		});

		buttonDownload1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The progress bar is shown before the first "PBar" broadcast arrives; if
				// startDownlod returns false, the button stays.
				if (startDownlod("art")) {
					progressBarDown1.setVisibility(View.VISIBLE);
					buttonDownload1.setVisibility(View.INVISIBLE);
				}
			}
		});

		buttonDownload2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (startDownlod("blue")) {
					progressBarDown2.setVisibility(View.VISIBLE);
					buttonDownload2.setVisibility(View.INVISIBLE);
				}
			}
		});

		// Behaves like mRedLoadButton: saves theme 3 and marks column 3 as the selected one.
		buttonDownload3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				mStorePref.saveDefaultTheme(3);
				sendBrodCastForTheme();
				setUIButtons();
				imageViewLoaded3
						.setImageResource(R.drawable.loaded);
				imageViewLoaded2
						.setImageResource(R.drawable.radio);
				imageViewLoaded1
						.setImageResource(R.drawable.radio);

			}
		});
	}

	/**
	 * Counts the entries in mushaf_qatar_4/<pathChild>. For example, 605 files returns false and
	 * 606 returns true. A missing folder also returns false.
	 */
	public boolean isAllDataExist(String pathChild) {

		String path = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ "/Android/data/"
				+ getPackageName()
				+ "/files/"
				+ "mushaf_qatar_4/" + pathChild;
		File file = new File(path);
		if (file.exists()) {
			Log.e("TAG", "directory exist");
			if (file.listFiles().length >= 606) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	private int getDefaultTheme() {
		MStorePref mStorePref = new MStorePref(this);
		return mStorePref.getDefaultTheme();
	}

	/**
	 * Selects theme 3 without any download or file check.
	 */
	View.OnClickListener mRedLoadButton = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			mStorePref.saveDefaultTheme(3);
			sendBrodCastForTheme();
			setUIButtons();
			imageViewLoaded2
					.setImageResource(R.drawable.radio);
			imageViewLoaded2
					.setImageResource(R.drawable.radio);
			imageViewLoaded1
					.setImageResource(R.drawable.radio);
			imageViewLoaded3
					.setImageResource(R.drawable.loaded);
		}
	};

	/**
	 * Selects blue only when its flag is set and its folder is complete; otherwise it shows the
	 * download prompt and leaves the saved theme unchanged.
	 */
	View.OnClickListener mBlueLoadButton = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mStorePref.getBlueDownloadStatus()
					&& isAllDataExist("blue")) {
				mStorePref.saveDefaultTheme(2);
				sendBrodCastForTheme();
				setUIButtons();
				imageViewLoaded1
						.setImageResource(R.drawable.radio);
				imageViewLoaded3
						.setImageResource(R.drawable.radio);
				imageViewLoaded2
						.setImageResource(R.drawable.loaded);

			} else {
				showDownloadingDialog();
			}
		}
	};

	View.OnClickListener mArtLoadButton = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mStorePref.getArtDownloadStatus()
					&& isAllDataExist("art")) {
				mStorePref.saveDefaultTheme(1);
				sendBrodCastForTheme();
				setUIButtons();
				imageViewLoaded1
						.setImageResource(R.drawable.loaded);
				imageViewLoaded2
						.setImageResource(R.drawable.radio);
				imageViewLoaded3
						.setImageResource(R.drawable.radio);

			} else {
				showDownloadingDialog();
			}
		}
	};

	/**
	 * Draws the saved theme's indicator with the "loaded" image and the others with "radio". Art
	 * and blue are marked only when their folders are complete. For example, with a saved theme of
	 * 1 and only 500 art files, the first branch is skipped and the else-if shows the download
	 * button instead. Hiding all progress bars at the end also hides a running download's bar
	 * until its next "PBar" broadcast shows it again.
	 */
	private void setDefaultThemeUI() {

		if (mStorePref.getDefaultTheme() == 1
				&& isAllDataExist("art")) {
			imageViewLoaded1
					.setImageResource(R.drawable.loaded);
			imageViewLoaded2
					.setImageResource(R.drawable.radio);
			imageViewLoaded3.setImageResource(R.drawable.radio);
			imageViewLoaded1.setVisibility(View.VISIBLE);

		} else if (!isAllDataExist("art") ||( !mStorePref.getArtDownloadStatus())) {
			buttonDownload1.setVisibility(View.VISIBLE);

			imageViewLoaded1.setVisibility(View.INVISIBLE);
		}

		if (mStorePref.getDefaultTheme() == 2
				&& isAllDataExist("blue")) {
			imageViewLoaded1.setImageResource(R.drawable.radio);
			imageViewLoaded2
					.setImageResource(R.drawable.loaded);
			imageViewLoaded3
					.setImageResource(R.drawable.radio);
			imageViewLoaded2.setVisibility(View.VISIBLE);

		} else if (!isAllDataExist("blue") ||( !mStorePref.getBlueDownloadStatus()) ) {

			buttonDownload2.setVisibility(View.VISIBLE);
			imageViewLoaded2.setVisibility(View.INVISIBLE);

		}
		if (mStorePref.getDefaultTheme() == 3) {
			imageViewLoaded1.setImageResource(R.drawable.radio);
			imageViewLoaded2.setImageResource(R.drawable.radio);
			imageViewLoaded3
					.setImageResource(R.drawable.loaded);
			imageViewLoaded3.setVisibility(View.VISIBLE);

		} else {
			imageViewLoaded3
					.setImageResource(R.drawable.radio);

			buttonDownload3.setVisibility(View.INVISIBLE);

		}
		progressBarDown1.setVisibility(View.INVISIBLE);
		progressBarDown2.setVisibility(View.INVISIBLE);
		progressBarDown3.setVisibility(View.INVISIBLE);
	}

	/**
	 * Only receivers registered with LocalBroadcastManager in this process receive "ThemeChange".
	 */
	private void sendBrodCastForTheme() {
		Intent intent = new Intent("ThemeChange");
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	/**
	 * The dialog is not cancelable, so the user must tap OK, whose listener only lets the dialog
	 * close.
	 */
	private void showDownloadingDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(com.lornevia.ns.quran.R.string.app_name));
		builder.setMessage("قم بتنزيل شكل ونمط المصحف")
				.setCancelable(false)
				.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
							}
						});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Does nothing when there is no network. The download of theme "blue" or "art" is started
	 * only with more than 200 MB free on external storage; the result tells whether there was
	 * room for it.
	 */
	public boolean startDownlod(String theme) {
		if (NetUtils.isConnected(this)) {

			StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
					.getPath());
			// Both getters return int, so the product is taken in doubles; an int product would
			// overflow above 2 GiB.
			double space = (double) stat.getAvailableBlocks()
					* (double) stat.getBlockSize();

			double freeGigabytes = space / (1024.0 * 1024*1024);
			// Multiplying the GiB by 1024 gives MiB. For example, 157286400 bytes
			// free gives 0.146484375 GiB, which is 150.0 MiB. That is below 200, so the toast is
			// shown instead.
			double freeMegabytes = freeGigabytes * 1024.0;

			// Any theme string passes this check and returns true, but only "blue" and "art" start
			// a service.
			if (freeMegabytes > 200.0) {
				if (theme.equals("blue")) {
					startService(new Intent(this, BlueDownloadService.class));
				} else if (theme.equals("art")) {
					startService(new Intent(this, ArtDownloadService.class));
				}
				return true;

			} else {
				// Not enough room: the message is shown and false is returned, so the caller keeps
				// its download button visible.
				CustomToast toast = new CustomToast(
						ThemeActivity.this);
				toast.makeText("Need more space").show();
			}
		}
		return false;
	}

}
