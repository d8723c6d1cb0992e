/*
 * Hosts the page reader: a 604-position ViewPager of PageFragment pages, header and footer bars,
 * two sliding side menus and the recitation player bar. Pager positions run opposite to printed
 * pages: position p shows page 604 - p and page info index 603 - p, so the default position 603 is
 * page 1. onCreate wires every listener, loads the sura and page tables into static fields and
 * restores the last saved position, and each page change then goes through updateUIData, which
 * persists the position and repaints the bookmark, seek bars, footer text and page borders. Footer
 * buttons and popups reach the visible page by calling instantiateItem on the current position and
 * then call its PageContentView for highlighting, playback and overlays. A local "ThemeChange"
 * broadcast rebuilds the adapter so every page redraws, and one popUp field is shared by all
 * popups.
 */
package com.lornevia.ns.quran;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.lornevia.ns.quran.data.ApplicationConstants;
import com.lornevia.ns.quran.data.PageInfo;
import com.lornevia.ns.quran.data.SuraInfo;
import com.lornevia.ns.quran.search.SearchActivity;
import com.lornevia.ns.quran.spaceo.AppController;
import com.lornevia.ns.quran.spaceo.ArebicPlayer;
import com.lornevia.ns.quran.spaceo.AyaSubjectsActivity;
import com.lornevia.ns.quran.spaceo.BookBean;
import com.lornevia.ns.quran.spaceo.CustomToast;
import com.lornevia.ns.quran.spaceo.CustomViewPager;
import com.lornevia.ns.quran.spaceo.DBbean;
import com.lornevia.ns.quran.spaceo.MStorePref;
import com.lornevia.ns.quran.spaceo.MusicPlayerHelper;
import com.lornevia.ns.quran.spaceo.PageContentView;
import com.lornevia.ns.quran.tafseer.TafseerDiaplyActivity;
import com.lornevia.ns.quran.util.ReadXlFile;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.warkiz.widget.IndicatorSeekBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements LeftFragement.OnSurahClick so the sura list shown in the sliding menu can report a
 * chosen entry through onSurahClickItem.
 */
public class HomeActivity extends SlidingFragmentActivity implements
		LeftFragement.OnSurahClick {
	/**
	 * Static so the static showAudioControlBar and showSubAudioControlBar can reach it. It holds
	 * the player view found by the most recent onCreate and is null before that.
	 */
	public static ArebicPlayer mArabicPlayer = null;
	ImageButton imageButtonPlay = null;
	ImageButton imageButtonRepeat = null;
	ImageButton imageButtonGroup = null;
	ImageButton imageButtonNextSura = null;
	ImageButton imageButtonNextAya = null;
	ImageButton imageButtonPrevSura = null;
	ImageButton imageButtonPrevAya = null;
	private DBbean mAyaDBBean = null;
	MusicPlayerHelper mMusicHelper = null;
	int lastSlectedPosition = 0;
	LinearLayout linearview;
	LinearLayout linearviewpading;
	ScrollView scrollview;
	public CustomViewPager vpPager;
	private MyPagerAdapter adapterViewPager;
	/**
	 * Current pager position from 0 to 603, not the printed page number. It is written by
	 * onPageSelected, selectedSurah and the saved-page restore, and read by updateUIData,
	 * bookmarks, theme images and orientation layout.
	 */
	private int currPageNum;
	/**
	 * Static tables loaded in onCreate from ReadXlFile and the database helper, shared with other
	 * classes.
	 */
	public static ArrayList<SuraInfo> listSuraInfo;
	/**
	 * Indexed by 603 minus the pager position, so entry 0 belongs to position 603.
	 */
	public static ArrayList<PageInfo> listPageInfo;
	public static ArrayList<BookBean> listBookbeans;
	private ImageButton btnBookmark;
	private TextView txtViewPara;
	public ImageView mushaf_page_bg_l;
	public ImageView mushaf_page_bg_r;
	public ImageView mushaf_page_bg_w_l;
	public ImageView mushaf_page_bg_w_r;
	private TextView footer_hezb_name, footer_part_number, footer_sura_name,
			footer_page_number;
	private TextView zuzuImage;
	private IndicatorSeekBar seek;
	private SeekBar seekBar;
	private FrameLayout pageImageBackgroung;
	/**
	 * One slot shared by the page-info, theme and reciter popups. Each show method dismisses
	 * whatever is still showing before storing its own window here.
	 */
	private PopupWindow popUp;
	private DrawerLayout drawerLayout;

	private LeftNavAdapter searchAdapter1;
	private ListView searchList1;
	public ArrayList<SuraInfo> searchlistSuraInfo;
	public ArrayList<SuraInfo> searchlistQuranInfo;
	public static LinearLayout footer_search;
	public static LinearLayout footer_setting;
	public static LinearLayout footer_tafseer;
	public static FrameLayout footerLayout;
	public static LinearLayout footer_telawa;
	private RelativeLayout mainLayout;
	public static RelativeLayout headerLayout;
	public static LinearLayout footer_page;
	TextView tvPageNum;
	SlidingMenu sm;
	public static Fragment settingsMenu;
	/**
	 * Loading dialog for theme images. It is replaced at each load start and closed through
	 * dismissLoadingDialog.
	 */
	private ProgressDialog pDialog;
	MStorePref mStorePref;
	public static ImageButton imageButtonShare;
	ImageView themeImageview;
	public static RelativeLayout mushaf_background_color;
	public static ImageButton imageButtonSuraList = null;
	Animation animFadeOut;
	Animation animFadein;
	private ImageView ribonImage;
	/**
	 * Both fragments are created on first use and reused, so switching the right container between
	 * the sura list and the settings doesn't build new fragments.
	 */
	LeftFragement leftFrame;
	RightFragement rightFrame;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mArabicPlayer.stopAllMusic();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				mThemeChange);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Unregistering first leaves a single registration even when onResume runs many times.
		// Removing a receiver that isn't registered has no effect in LocalBroadcastManager.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mThemeChange);
		LocalBroadcastManager.getInstance(this).registerReceiver(mThemeChange,
				new IntentFilter("ThemeChange"));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mStorePref = new MStorePref(this);

		// Stored preferences are applied before any view exists: whether the screen stays on,
		// whether continuous play is on, and whether rotation is allowed or the activity is fixed
		// to portrait.
		if (mStorePref.getKeepOn()) {

			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		ApplicationConstants.CONTINUES_PLAY = mStorePref.getContinousePlay();

		if (mStorePref.getRotate()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		// SlidingMenu needs its behind view set in onCreate. left_frame is the primary menu here,
		// and right_frame, set below, is the secondary menu.
		setBehindContentView(R.layout.left_frame);

		// settingsMenu is static, so only the first activity instance creates it and later
		// instances reuse it.
		if (settingsMenu == null) {
			settingsMenu = new SettingsActivity();
		}

		// On recreation the fragment manager has already restored the left fragment, so it is
		// looked up by id instead of being created.
		if (savedInstanceState != null) {
			mFrag = (LeftFragement) getSupportFragmentManager()
					.findFragmentById(R.id.leftFrame);
		}

		// customize the SlidingMenu
		sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);
		// LEFT_RIGHT enables both a primary and a secondary menu. The full-screen touch mode is
		// set here, but sliding by touch is turned off further down.
		sm.setMode(SlidingMenu.LEFT_RIGHT);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		// Window features must be requested before setContentView, which the next call makes.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.home_page);

		sm.setSecondaryMenu(R.layout.right_frame);
		sm.setSecondaryShadowDrawable(R.drawable.shadowright);
		// The settings fragment fills the right container at start. The footer settings button and
		// the sura list button later replace each other there.
		Fragment rightFragment = new RightFragement();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.rightFrame, rightFragment).commit();

		// With sliding disabled, menus open only through the buttons wired in
		// setUpSlidingMenuButtons and the footer settings listener.
		sm.setSlidingEnabled(false);

		setUpSlidingMenuButtons();

		scrollview = (ScrollView) findViewById(R.id.scrollview);

		mMusicHelper = new MusicPlayerHelper(this);

		// The static player must be assigned before showAudioControlBar, which dereferences it, so
		// the bar starts hidden.
		mArabicPlayer = (ArebicPlayer) findViewById(R.id.musicFrameLayout);
		mArabicPlayer.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return false;
			}
		});

		showAudioControlBar(false);
		mushaf_background_color = (RelativeLayout) findViewById(R.id.mushaf_background_color);
		headerLayout = (RelativeLayout) findViewById(R.id.relativeLayout1);

		footerLayout = (FrameLayout) findViewById(R.id.relativeLayoutFooter);
		themeImageview = (ImageView) findViewById(R.id.ThemeImage);

		// The theme image overlay starts hidden and with its listeners cleared.
		// loadThemeImageForTheme makes it visible once an image has loaded.
		themeImageview.setOnClickListener(null);
		themeImageview.setOnTouchListener(null);
		themeImageview.setOnLongClickListener(null);
		themeImageview.setVisibility(View.GONE);

		imageButtonShare = (ImageButton) findViewById(R.id.imageButtonShare);
		imageButtonShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shares, as plain text through the system chooser, a store listing address built
				// from this app's package name.
				String url = getPackageName();
				Intent sharingIntent = new Intent();
				sharingIntent.setAction(android.content.Intent.ACTION_SEND);
				String msg = "https://play.google.com/store/apps/details?id="
						+ url;
				sharingIntent.putExtra(Intent.EXTRA_TEXT, msg);
				sharingIntent.setType("text/plain");
				Intent chooserIntent = Intent.createChooser(sharingIntent, null);
				startActivity(chooserIntent);
			}
		});
		footer_hezb_name = (TextView) findViewById(R.id.footer_hezb_name);
		footer_part_number = (TextView) findViewById(R.id.footer_part_number);
		footer_sura_name = (TextView) findViewById(R.id.footer_sura_name);
		footer_page_number = (TextView) findViewById(R.id.footer_page_number);
		footer_page = (LinearLayout) findViewById(R.id.footer_page);

		footer_tafseer = (LinearLayout) findViewById(R.id.footer_tafseer);
		footer_tafseer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// instantiateItem on the current position returns the fragment the pager already
				// holds for it, so this reads the visible page. The page's aya list needs at least
				// one entry, or get(0) throws.
				PageFragment pageFrag = (PageFragment) adapterViewPager
						.instantiateItem(vpPager, vpPager.getCurrentItem());
				PageContentView pageContentView = pageFrag.getPageViewControl();
				List<DBbean> ayaNoList = pageContentView.ayatData;
				showTafseerFor(ayaNoList.get(0));
			}
		});

		footer_telawa = (LinearLayout) findViewById(R.id.footer_telawa);
		footer_telawa.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Starts continuous recitation from the first aya of the visible page.
				PageFragment pageFrag = (PageFragment) adapterViewPager
						.instantiateItem(vpPager, vpPager.getCurrentItem());
				PageContentView pageContentView = pageFrag.getPageViewControl();

				// The reciter popup layout is inflated only to read the label text for the saved
				// reciter index, 1 to 6. It is never shown here, and any other index leaves the
				// player's reciter label unchanged.
				LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				View popupView = layoutInflater.inflate(
						R.layout.popup_qareed, null, false);

				LinearLayout soundLayout1 = (LinearLayout) popupView
						.findViewById(R.id.soundLayout1);
				LinearLayout soundLayout2 = (LinearLayout) popupView
						.findViewById(R.id.soundLayout2);
				LinearLayout soundLayout3 = (LinearLayout) popupView
						.findViewById(R.id.soundLayout3);
				LinearLayout soundLayout4 = (LinearLayout) popupView
						.findViewById(R.id.soundLayout4);
				LinearLayout soundLayout5 = (LinearLayout) popupView
						.findViewById(R.id.soundLayout5);
				LinearLayout soundLayout6 = (LinearLayout) popupView
						.findViewById(R.id.soundLayout6);

				TextView mTxtReciterName = (TextView)mArabicPlayer.findViewById(R.id.reciter);

				if (mStorePref.getSingerNameIndex() == 1) {
					TextView textSound = (TextView) soundLayout1
							.findViewById(R.id.textSound1);
					mTxtReciterName.setText(textSound.getText());

				} else if (mStorePref.getSingerNameIndex() == 2) {
					TextView textSound = (TextView) soundLayout2
							.findViewById(R.id.textSound2);
					mTxtReciterName.setText(textSound.getText());

				} else if (mStorePref.getSingerNameIndex() == 3) {
					TextView textSound = (TextView) soundLayout3
							.findViewById(R.id.textSound3);
					mTxtReciterName.setText(textSound.getText());

				} else if (mStorePref.getSingerNameIndex() == 4) {
					TextView textSound = (TextView) soundLayout4
							.findViewById(R.id.textSound4);
					mTxtReciterName.setText(textSound.getText());

				} else if (mStorePref.getSingerNameIndex() == 5) {
					TextView textSound = (TextView) soundLayout5
							.findViewById(R.id.textSound5);
					mTxtReciterName.setText(textSound.getText());

				} else if (mStorePref.getSingerNameIndex() == 6) {
					TextView textSound = (TextView) soundLayout6
							.findViewById(R.id.textSound6);
					mTxtReciterName.setText(textSound.getText());
				}


				// The first aya becomes the page view's selection and is highlighted, so playback
				// begins there.
				List<DBbean> ayaNoList = pageContentView.ayatData;
				pageContentView.mAyaDBBean = ayaNoList.get(0);
				pageContentView.highlightSelectedAyaById(ayaNoList.get(0)
						.getAya_no() + "", ayaNoList.get(0).getSura_no(), true);

				// Continuous play is forced on and persisted, and the player's toggle image is set
				// to match, before the bar is shown and playback starts.
				ApplicationConstants.CONTINUES_PLAY = true;

				mStorePref
						.saveContinousePlay(ApplicationConstants.CONTINUES_PLAY);
				ImageView imageConBtn = (ImageView) mArabicPlayer
						.findViewById(R.id.continuous_recit);
				imageConBtn
						.setBackgroundResource(com.lornevia.quran.R.drawable.on_off_on_menu);
				showAudioControlBar(true);

				pageContentView.playMusicArebic();
			}
		});

		footer_search = (LinearLayout) findViewById(R.id.footer_search);
		footer_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 6202 is also used by showAyaSubjectFor. onActivityResult handles
				// both in the same way, reading Page, AyaNum and SuraNum from the result.
				Intent i = new Intent(getApplicationContext(),
						SearchActivity.class);
				i.putExtra("subjectSaerch", false);
				startActivityForResult(i, 6202);
			}
		});

		footer_setting = (LinearLayout) findViewById(R.id.footer_setting);
		footer_setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Paging is disabled while the menu is open so that swipes don't turn pages
				// underneath it. The OnClosedListener turns paging back on. Open on the settings,
				// this button closes it; open on the sura index, it switches to the settings.
				if (getSlidingMenu().isSecondaryMenuShowing() && getSupportFragmentManager()
						.findFragmentById(R.id.rightFrame) instanceof RightFragement) {
					vpPager.setPagingEnabled(true);
					getSlidingMenu().toggle();
					return;
				} else {
					vpPager.setPagingEnabled(false);
					getSlidingMenu().showSecondaryMenu();
				}

				getSlidingMenu().setSecondaryShadowDrawable(
						R.drawable.shadowright);
				if (rightFrame == null) {
					rightFrame = new RightFragement();
				}
				// The settings fragment and the sura list opened by imageButtonSuraList share the
				// rightFrame container, so each button replaces whatever the other left there.
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.rightFrame, rightFrame).commit();
				getSlidingMenu().showSecondaryMenu();
				footerLayout.setVisibility(View.GONE);
				headerLayout.setVisibility(View.GONE);
			}
		});

		// The sura and page tables load before topbarSetupUI and the pager, since updateUIData and
		// the page fragments read them. searchlistSuraInfo is a separate list holding the same
		// sura entries.
		listSuraInfo = (ArrayList<SuraInfo>) ReadXlFile
				.readXlSuraInfo(HomeActivity.this);
		// Default position 603 is page 1 (604 - 603) and page info index 0. It applies only when
		// no page was saved.
		currPageNum = 603;
		listPageInfo = (ArrayList<PageInfo>) ReadXlFile
				.readXlPageInfo(HomeActivity.this);
		listBookbeans = AppController.getInstance().getDatabasehelper()
				.listTafseerBooks();

		searchlistSuraInfo = new ArrayList<SuraInfo>(listSuraInfo);
		topbarSetupUI();

		tvPageNum = (TextView) findViewById(R.id.tv_page_num);
		txtViewPara = (TextView) findViewById(R.id.textView1);
		zuzuImage = (TextView) findViewById(R.id.zuzuImage);
		vpPager = (CustomViewPager) findViewById(R.id.pager);
		adapterViewPager = new MyPagerAdapter(getSupportFragmentManager());
		Log.i("//// currPageNum:", "" + currPageNum);
		seek = (IndicatorSeekBar) findViewById(R.id.custom_seek_bar);

		pageImageBackgroung = (FrameLayout) findViewById(R.id.linearLayout1);
		mushaf_page_bg_l = (ImageView) findViewById(R.id.mushaf_page_bg_l);
		mushaf_page_bg_r = (ImageView) findViewById(R.id.mushaf_page_bg_r);

		// The adapter is set before setCurrentItem, so the restored position exists in the pager.
		vpPager.setAdapter(adapterViewPager);

		// A saved value of -1 means nothing was stored yet. Otherwise the pager returns to the
		// last position that updateUIData persisted.
		int lastPageSaved = mStorePref.getLastPageSaved();
		if (lastPageSaved != -1) {
			Log.i("//// PageNum:", "" + lastPageSaved);
			vpPager.setCurrentItem(lastPageSaved);
			currPageNum = lastPageSaved;
		} else {
			vpPager.setCurrentItem(currPageNum);
		}

		// A context click and a plain click on the pager both bring back the footer after a menu
		// has hidden it. Returning false leaves the context click unconsumed.
		ApiCompatHelper.setContextClickListener(vpPager,
				new View.OnContextClickListener() {
					@Override
					public boolean onContextClick(View v) {
						footerLayout.setVisibility(View.VISIBLE);
						return false;
					}
				});

		vpPager.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				footerLayout.setVisibility(View.VISIBLE);
			}
		});
		vpPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				Log.e("XXX", "Page swipe");

				currPageNum = position;
				Log.i("////onPageSelected", position + "");
				updateUIData();

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		// The indicator bar's progress is the pager position plus one. While dragging, the bubble
		// shows page 605 - progress and details from index 604 - progress. For example, progress
		// 601 shows page 4 and index 3, and releasing moves the pager to position 600.
		seek.setOnSeekChangeListener(new IndicatorSeekBar.OnSeekBarChangeListener() {
			int progressChanged = 0;

			@Override
			public void onProgressChanged(IndicatorSeekBar seekBar,
										  int progress, float progressFloat, boolean fromUserTouch) {
				this.progressChanged = progress;
				TextView info_pgno, Info2, Info3, info4;
				try {
					View v = seek.getIndicator().getmContentView();
					info_pgno = (TextView) v.findViewById(R.id.tv_progress);
					Info2 = (TextView) v.findViewById(R.id.textInfo2);
					Info3 = (TextView) v.findViewById(R.id.textInfo3);
					info4 = (TextView) v.findViewById(R.id.textInfo4);

					Info2.setVisibility(View.VISIBLE);
					int pageNo = 604 - progressChanged;
					info_pgno.setText((605 - progressChanged) + "");
					// Index 604 and above has no page info entry, so the detail lines are hidden.
					// Progress 0 gives that case.
					if (pageNo < 604) {

						String[] pageDetails = listPageInfo.get(pageNo)
								.getPageDetailsSeprate();
						Info2.setText(pageDetails[1] + "");
						Info3.setText(pageDetails[2] + "");
						info4.setText(pageDetails[3] + "");
					} else {
						Info2.setVisibility(View.GONE);
						Info3.setVisibility(View.GONE);
						info4.setVisibility(View.GONE);

					}
				} catch (NullPointerException e) {

				}
			}

			@Override
			public void onStartTrackingTouch(IndicatorSeekBar seekBar, int thumbPosV) {
			}

			@Override
			public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
				vpPager.setCurrentItem(progressChanged - 1);
			}

			@Override
			public void onSectionChanged(IndicatorSeekBar seekBar, int thumbPosOnTick, String textBelowTick, boolean fromUserTouch) {

			}
		});

		seekBar = (SeekBar) findViewById(R.id.seekBar1);
		// The plain bar's progress equals the pager position directly. The pager moves only when
		// the drag ends.
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			int progressChanged = 0;

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
										  boolean fromUser) {
				this.progressChanged = progress;
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				vpPager.setCurrentItem(progressChanged);
			}
		});

		linearview = (LinearLayout) findViewById(R.id.linearview);
		linearviewpading = (LinearLayout) findViewById(R.id.linearviewpading);
		// The page-change listener was added after the initial setCurrentItem, so the first
		// repaint is made here directly.
		updateUIData();
		// Applies the portrait or landscape layout for the starting configuration.
		adjustOrientation(getResources().getConfiguration());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 6202) {
			if (data != null && data.getExtras() != null) {
				// Page is a printed page number that selectedSurah maps to pager position 604 -
				// Page. For example, page 50 goes to position 554.
				Integer page = (Integer) data.getExtras().get("Page");
				if (vpPager.getCurrentItem() == 604 - page) {
					selectedSurah(page - 1);
				}
				selectedSurah(page);
				PageFragment pageFrag = (PageFragment) adapterViewPager
						.instantiateItem(vpPager, vpPager.getCurrentItem());
				PageContentView pageControl = pageFrag.getPageViewControl();
				// Marks the search hit on the page view of the fragment now current, after
				// navigation; the hit is applied when its coordinates (re)load.
				pageControl.hitAya = data.getExtras().get("AyaNum").toString();
				pageControl.hitSura = (Integer) data.getExtras().get("SuraNum");
				pageControl.loadAyaCoordinates();
			}
		}
	}

	@Override
	public void onSurahClickItem(int position) {
		getSlidingMenu().toggle();
		selectedSurah(position);
	}

	public void selectedSurah(int page_num) {
		Log.e("XXX", "selectedSurah");
		// Converts a page number to a pager position: page 1 goes to 603 and page 604 goes to 0.
		// When the position actually changes, onPageSelected sets currPageNum again and repaints.
		currPageNum = 604 - page_num;
		Log.e("current Page", "" + currPageNum);

		vpPager.setCurrentItem(currPageNum);
	}

	LeftFragement mFrag;

	/**
	 * Paging state toggled by imageButtonSuraList. It is reset to true whenever the sliding menu
	 * closes.
	 */
	boolean pagingEnabled = true;

	private void setUpSlidingMenuButtons() {

		// Closing a menu by any means turns paging back on and resets the flag, so the next sura
		// list click starts from the enabled state.
		getSlidingMenu().setOnClosedListener(new SlidingMenu.OnClosedListener() {
			@Override
			public void onClosed() {
				vpPager.setPagingEnabled(true);
				pagingEnabled = true;
			}
		});

		imageButtonSuraList = (ImageButton) findViewById(R.id.imageButtonSetting);
		imageButtonSuraList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				footerLayout.setVisibility(View.GONE);
				headerLayout.setVisibility(View.GONE);
				// Each click flips the flag. A click from the enabled state disables paging while
				// the list is open.
				if (pagingEnabled == true) {
					pagingEnabled = false;
				} else {
					pagingEnabled = true;
				}
				vpPager.setPagingEnabled(pagingEnabled);
				// Hides any soft keyboard attached to this window before the menu opens.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

				getSlidingMenu().setSecondaryShadowDrawable(
						R.drawable.shadowright);
				FragmentTransaction transaction = getSupportFragmentManager()
						.beginTransaction();
				if (leftFrame == null) {
					leftFrame = new LeftFragement();
				}
				// The sura list goes into the same right container as the settings fragment,
				// replacing it, and the secondary menu then shows it.
				transaction.replace(R.id.rightFrame, leftFrame);
				transaction.commit();
				getSlidingMenu().showSecondaryMenu();
			}
		});

	}

	public void updateUIData() {
		// A fresh MStorePref is created on every call and replaces the field. The current position
		// is saved at once, so a restart returns here.
		mStorePref = new MStorePref(this);
		mStorePref.saveLastPageSaved(currPageNum);
		Log.i("//// *currPageNum Pref:", "" + currPageNum);
		// Bookmarks are keyed by pager position, the same key the header bookmark button stores
		// and removes.
		boolean isBookmarked = AppController.getInstance()
				.getDatabasehelper().getBookMark(currPageNum);
		if (isBookmarked) {
			btnBookmark
					.setBackgroundResource(com.lornevia.quran.R.drawable.header_bookmark_s);
		} else {
			btnBookmark
					.setBackgroundResource(com.lornevia.quran.R.drawable.header_bookmark);
		}
		// The plain bar takes the pager position; the indicator bar takes it plus one, as its release
		// (progress - 1) and its bubble (page 605 - progress) read it.
		seekBar.setProgress(currPageNum);
		seek.setProgress(currPageNum + 1);
		// the pager runs in reverse order of the page info list
		int pageno = 603 - currPageNum;

		// Positions whose index falls outside the page list hide the part and sura labels instead
		// of reading past the end of the list. The footer labels keep their last text in that
		// case.
		if (pageno < listPageInfo.size()) {
			PageInfo pageQuran = listPageInfo.get(pageno);
			txtViewPara.setText(pageQuran.getSuraName());

			String imagePath = "zuzu" + pageQuran.paraNo;
			Log.e("ZUZU Image>>>>>", imagePath);

			zuzuImage.setText(getResources().getString(R.string.part) + " "
					+ pageQuran.paraNo);
			zuzuImage.setVisibility(View.VISIBLE);

			// Every occurrence of the fixed word shown here is removed from the sura name before
			// it goes in the footer.
			footer_sura_name.setText(pageQuran.getSuraName().replace("سورة",
					""));
			footer_part_number.setText(getResources().getString(R.string.part)
					+ " " + pageQuran.paraNo);
			footer_page_number.setText(getResources().getString(R.string.page)
					+ " " + pageQuran.pageNo);
			// The chapter text is split on single spaces. Three words are rejoined with every
			// occurrence of the shown two-letter string removed, two words are rejoined unchanged,
			// and any other count clears the label.
			String chapterWords[] = pageQuran.getChapter().split(" ");

			if (chapterWords.length == 3) {
				footer_hezb_name.setText((chapterWords[0] + " " + chapterWords[1]
						+ " " + chapterWords[2]).replace("ال", ""));
			} else {
				if (chapterWords.length == 2) {
					footer_hezb_name
							.setText(chapterWords[0] + " " + chapterWords[1]);
				} else {
					footer_hezb_name.setText("");
				}
			}

			txtViewPara.setVisibility(View.VISIBLE);
		} else {
			zuzuImage.setVisibility(View.INVISIBLE);
			txtViewPara.setVisibility(View.INVISIBLE);
		}

		// In portrait, even positions show the left page border and odd positions show the right
		// one. Landscape hides both, matching adjustOrientation.
		if (currPageNum % 2 == 0) {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				mushaf_page_bg_l.setVisibility(View.VISIBLE);
				mushaf_page_bg_r.setVisibility(View.GONE);
			} else {
				mushaf_page_bg_l.setVisibility(View.GONE);
				mushaf_page_bg_r.setVisibility(View.GONE);
			}
		} else {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				mushaf_page_bg_r.setVisibility(View.VISIBLE);
				mushaf_page_bg_l.setVisibility(View.GONE);
			} else {
				mushaf_page_bg_r.setVisibility(View.GONE);
				mushaf_page_bg_l.setVisibility(View.GONE);
			}
		}
	}

	private BroadcastReceiver mThemeChange = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A new adapter discards every cached page fragment, so pages rebuild with the new
			// theme. The pager is then put back at the current position.
			adapterViewPager = new MyPagerAdapter(getSupportFragmentManager());
			vpPager.setAdapter(adapterViewPager);
			vpPager.setCurrentItem(currPageNum);
		}
	};

	/**
	 * FragmentStatePagerAdapter keeps only nearby fragments and saves the state of the rest, so a
	 * page fragment can be rebuilt at any time from its arguments.
	 */
	private class MyPagerAdapter extends FragmentStatePagerAdapter {
		public MyPagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		// Returns total number of pages
		@Override
		public int getCount() {
			return 604;
		}

		// Returns the fragment to display for that page
		@Override
		public Fragment getItem(int position) {
			PageFragment pageFragment = new PageFragment();
			Bundle args = new Bundle();
			// PageNum carries the pager position, not the printed page number (604 - position).
			args.putInt("PageNum", position);
			pageFragment.setArguments(args);
			return pageFragment;
		}
	}

	public void refresh() {
		// The same rebuild as the ThemeChange receiver, callable directly.
		adapterViewPager = new MyPagerAdapter(getSupportFragmentManager());
		vpPager.setAdapter(adapterViewPager);
		vpPager.setCurrentItem(currPageNum);

		PageFragment pageFrag = (PageFragment) adapterViewPager
				.instantiateItem(vpPager, vpPager.getCurrentItem());
		PageContentView pageContentView = pageFrag.getPageViewControl();
	}

	private void setupSearchSuraList() {
		searchAdapter1 = new LeftNavAdapter(this, searchlistSuraInfo);
		LayoutInflater inflater = getLayoutInflater();
		View header = inflater.inflate(
				R.layout.left_nav_header, null);
		// addHeaderView shifts list positions by one, so position - 1 is the adapter index. That
		// same index is what selectedSurah receives below.
		searchList1.addHeaderView(header);
		searchList1.setAdapter(searchAdapter1);

		searchList1.setOnItemClickListener(new ListView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
									int position, long id) {
				drawerLayout.closeDrawers();
				selectedSurah(position - 1);

				SuraInfo quranInfo = searchAdapter1.getItem(position - 1);
				Log.e("Page_no", quranInfo.arabicPageNo + ">>>>"
						+ quranInfo.pageNo + ">>>>" + String.valueOf(position));
			}

		});
	}

	private void topbarSetupUI() {

		animFadein = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.move);
		// When the move animation ends it only clears itself, leaving the ribbon visible. When
		// move_above ends it also makes the ribbon invisible.
		animFadein.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				ribonImage.clearAnimation();
			}
		});

		animFadeOut = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.move_above);
		animFadeOut.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				ribonImage.setVisibility(View.INVISIBLE);
				ribonImage.clearAnimation();
			}
		});

		ribonImage = (ImageView) findViewById(R.id.ribonImage);
		// The ribbon starts hidden and is shown only through the animations above.
		ribonImage.setVisibility(View.GONE);

		btnBookmark = (ImageButton) findViewById(R.id.imageButtonBookmark);
		btnBookmark.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				int currPageNumbr = 604 - currPageNum;

				if (currPageNumbr <= 604) {
					Log.i("////currPageNum", currPageNum + "");
					// Toggles the bookmark for the current pager position in the database and
					// swaps the header icon to match, using the same key that updateUIData reads.
					if (AppController.getInstance().getDatabasehelper()
							.getBookMark(currPageNum)) {
						// Remove the BookMarked entry
						AppController
								.getInstance()
								.getDatabasehelper()
								.removeBookMark(HomeActivity.this.currPageNum);
						btnBookmark
								.setBackgroundResource(com.lornevia.quran.R.drawable.header_bookmark);
					} else {
						AppController.getInstance().getDatabasehelper()
								.insertBookMark(currPageNum);
						btnBookmark
								.setBackgroundResource(com.lornevia.quran.R.drawable.header_bookmark_s);
					}
				} else {
					Toast.makeText(HomeActivity.this,
							"Can not bookmark coz no page info here",
							Toast.LENGTH_SHORT).show();

					new CustomToast(HomeActivity.this)
							.makeText("Can not bookmark coz no page info here")
							.show();
				}

			}
		});

	}

	private void showPageInfo(View hoveredView) {

		if (popUp != null && popUp.isShowing()) {
			popUp.dismiss();
		}
		int[] location = new int[2];
		hoveredView.getLocationOnScreen(location);

		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(
				R.layout.popup_pageinfo, null, false);

		TextView textInfo1 = (TextView) popupView.findViewById(R.id.textInfo1);
		TextView textInfo2 = (TextView) popupView.findViewById(R.id.textInfo2);
		TextView textInfo3 = (TextView) popupView.findViewById(R.id.textInfo3);
		TextView textInfo4 = (TextView) popupView.findViewById(R.id.textInfo4);

		// Index 603 - currPageNum gives the same page entry that updateUIData shows. The first
		// four detail strings fill the four lines of the popup.
		int pageIndex = 603 - currPageNum;

		String[] pageDetails = listPageInfo.get(pageIndex).getPageDetailsSeprate();

		textInfo1.setText(pageDetails[0] + "");
		textInfo2.setText(pageDetails[1] + "");
		textInfo3.setText(pageDetails[2] + "");
		textInfo4.setText(pageDetails[3] + "");

		int width = ViewGroup.LayoutParams.WRAP_CONTENT;
		int height = ViewGroup.LayoutParams.WRAP_CONTENT;
		popUp = new PopupWindow(popupView, width, height, true);

		popUp.setBackgroundDrawable(null);

		popUp.setTouchable(true);
		popUp.setFocusable(true);
		popUp.setOutsideTouchable(true);

		// The popup drops below the header, shifted right by half the anchor's on-screen x.
		popUp.showAsDropDown(headerLayout, location[0] / 2, 0);

		// Trigger on screen touch
		popupView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popUp.dismiss();
			}
		});

		// Trigger on screen touch
		popUp.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				popUp.dismiss();

				if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_OUTSIDE) {
					popUp.dismiss();
					return true;
				}
				return false;
			}
		});
	}

	private void showThemePopup(View hoveredView) {

		if (popUp != null && popUp.isShowing()) {
			popUp.dismiss();
		}
		int[] location = new int[2];
		hoveredView.getLocationOnScreen(location);

		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(
				R.layout.theme_popup, null, false);

		ImageButton imageButtonTheme1 = (ImageButton) popupView
				.findViewById(R.id.imageButtonTheme1);

		ImageButton imageButtonTheme2 = (ImageButton) popupView
				.findViewById(R.id.imageButtonTheme2);
		// The popup offers the two themes other than the stored default: default 1 offers blue and
		// red, 2 offers art and red, and 3 offers art and blue. The tag becomes the folder name in
		// loadThemeImageForTheme.
		if (mStorePref.getDefaultTheme() == 1) {
			imageButtonTheme1.setImageResource(com.lornevia.quran.R.drawable.theme2);
			imageButtonTheme1.setTag("blue");
			imageButtonTheme2.setImageResource(com.lornevia.quran.R.drawable.theme1);
			imageButtonTheme2.setTag("red");
		} else if (mStorePref.getDefaultTheme() == 2) {
			imageButtonTheme1.setImageResource(com.lornevia.quran.R.drawable.theme3);
			imageButtonTheme1.setTag("art");
			imageButtonTheme2.setImageResource(com.lornevia.quran.R.drawable.theme1);
			imageButtonTheme2.setTag("red");
		} else if (mStorePref.getDefaultTheme() == 3) {
			imageButtonTheme1.setImageResource(com.lornevia.quran.R.drawable.theme3);
			imageButtonTheme1.setTag("art");
			imageButtonTheme2.setImageResource(com.lornevia.quran.R.drawable.theme2);
			imageButtonTheme2.setTag("blue");
		}

		imageButtonTheme1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popUp.dismiss();
				String theme = v.getTag().toString();
				loadThemeImageForTheme(theme);
			}
		});

		imageButtonTheme2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popUp.dismiss();
				String theme = v.getTag().toString();
				loadThemeImageForTheme(theme);
			}
		});

		popUp = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

		popUp.setBackgroundDrawable(null);

		popUp.setTouchable(true);
		popUp.setFocusable(true);
		popUp.setOutsideTouchable(true);

		popUp.showAsDropDown(headerLayout, location[0] / 2, 0);

	}

	/** Dismisses the theme image's loading dialog, if one is showing. */
	private void dismissLoadingDialog() {
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.dismiss();
		}
	}

	public void loadThemeImageForTheme(String theme) {

		String url = "";
		String baseUrl = "http://images.example/android/";

		Log.e("Theme:>>>>", theme);
		// The image file name is the printed page number zero-padded to three digits. Position 603
		// gives page 1 and 001.png, position 550 gives 054.png, and position 100 gives 504.png.
		int page_no = 604 - currPageNum;
		if (page_no < 10) {
			url = baseUrl
					+ theme
					+ "/"
					+ "00"
                    + page_no + ".png";
		} else {
			if (page_no < 100) {
				url = baseUrl
						+ theme
						+ "/"
						+ "0"
						+ page_no + ".png";
			} else {
				url = baseUrl
						+ theme
						+ "/" + page_no + ".png";
			}
		}

		// ImageLoader draws into themeImageview itself, using the app's simple display options.
		// The listener only manages the dialog and reveals the view.
		ImageLoader.getInstance().displayImage(url,
				themeImageview, AppController.getInstance()
						.getDisplayOptionSimple(),
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

						// A new dialog is created for every load; the end of the load, whatever its
						// outcome, dismisses it.
						dismissLoadingDialog();
						pDialog = new ProgressDialog(HomeActivity.this);
						pDialog.setMessage("Loading.......");
						pDialog.setIndeterminate(false);
						pDialog.setCancelable(true);
						pDialog.setCanceledOnTouchOutside(false);
						pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {
							}
						});
						pDialog.show();

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
												FailReason failReason) {
						dismissLoadingDialog();
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
												  Bitmap loadedImage) {
						dismissLoadingDialog();

						// The overlay becomes visible only after a successful load. Its touch
						// listener returns false, which leaves each event to the view's own
						// handling.
						themeImageview.setVisibility(View.VISIBLE);
						themeImageview.setOnTouchListener(new View.OnTouchListener() {

							@Override
							public boolean onTouch(View v, MotionEvent event) {
								return false;
							}
						});

					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						dismissLoadingDialog();
					}
				});


	}

	/**
	 * Static and acting on the static mArabicPlayer, so it needs no activity reference but works
	 * only after onCreate has assigned the player.
	 */
	public static void showAudioControlBar(boolean isOpen) {

		if (isOpen) {
			mArabicPlayer.setVisibility(View.VISIBLE);
		} else {
			mArabicPlayer.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows either the sub-recitation area or the show button, never both at once.
	 */
	public static void showSubAudioControlBar(boolean isOpen) {

		if (isOpen) {
			mArabicPlayer.findViewById(R.id.subRecitationArea).setVisibility(
					View.VISIBLE);
			mArabicPlayer.findViewById(R.id.show).setVisibility(View.GONE);
		} else {
			mArabicPlayer.findViewById(R.id.subRecitationArea).setVisibility(
					View.GONE);
			mArabicPlayer.findViewById(R.id.show).setVisibility(View.VISIBLE);
		}
	}

	public void adjustOrientation(Configuration newConfig) {

		// The sizes below are dp values converted to pixels as dp * density + 0.5, truncated,
		// which rounds them. At density 2.0, 9 dp becomes 18 px and 22 dp becomes 44 px.
		float density = getResources().getDisplayMetrics().density;
		PageFragment pageFrag = (PageFragment) adapterViewPager
				.instantiateItem(vpPager, vpPager.getCurrentItem());
		PageContentView pageContentView = pageFrag.getPageViewControl();
		// Overlays are cleared before the layout changes, and the page is redrawn at the end. Both
		// uses of the page view are guarded against null.
		if (pageContentView != null) {
			pageContentView.clearAllOverlays();
		}

		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

			// In portrait, the page container takes its parent's height and gets 9 dp side, 22 dp
			// top and 12 dp bottom padding, and any landscape background is removed.
			ViewGroup.LayoutParams layoutParams = linearview
					.getLayoutParams();
			layoutParams.height = ((View) linearview.getParent())
					.getLayoutParams().height;

			linearview.setLayoutParams(layoutParams);
			int dpwidth = (int) (9.0f * density + 0.5f);
			int dpBottomPadd = (int) (12.0f * density + 0.5f);
			int dpHeight = (int) (22.0f * density + 0.5f);
			linearviewpading.setPadding(dpwidth, dpHeight, dpwidth,
					dpBottomPadd);
			linearview.requestLayout();
			linearview.setBackgroundResource(0);

			if (currPageNum % 2 == 0) {
				mushaf_page_bg_l.setVisibility(View.VISIBLE);
				mushaf_page_bg_r.setVisibility(View.GONE);

			} else {

				mushaf_page_bg_r.setVisibility(View.VISIBLE);
				mushaf_page_bg_l.setVisibility(View.GONE);

			}
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			int dpHeightPixels = metrics.heightPixels;
			float scaleHeight = metrics.density;
			dpHeightPixels = (int) (dpHeightPixels / scaleHeight);

			int dpWidthPixels = metrics.widthPixels;
			float scaleWidth = metrics.density;
			// The behind menu width is 80% of the screen width in pixels, for example 864 px on a
			// 1080 px wide screen.
			dpWidthPixels = (int) (dpWidthPixels * 0.8);
			sm.setBehindWidth(dpWidthPixels);

		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

			// In landscape, the scroll view returns to the top. Pages numbered 2 or less get no
			// padding and a fixed background, and all other pages get 85 dp side and 80 dp top and
			// bottom padding with the background of stored theme 1, 2 or 3.
			scrollview.fullScroll(ScrollView.FOCUS_UP);
			ViewGroup.LayoutParams layoutParams = linearview
					.getLayoutParams();
			if (pageContentView != null && pageContentView.getPageNo() <= 2) {
				int dpwidth = (int) (0.0f * density + 0.5f);
				int dpHeight = (int) (0.0f * density + 0.5f);

				linearviewpading.setPadding(dpwidth, dpHeight, dpwidth,
						dpHeight);
				linearview.setBackgroundResource(R.drawable.mushaf_page_bg_w_12);
			} else {
				int dpwidth = (int) (85.0f * density + 0.5f);
				int dpHeight = (int) (80.0f * density + 0.5f);

				linearviewpading.setPadding(dpwidth, dpHeight, dpwidth,
						dpHeight);

				if (mStorePref.getDefaultTheme() == 1) {
					linearview
							.setBackgroundResource(R.drawable.mushaf_page_bg_w_art);
				} else if (mStorePref.getDefaultTheme() == 2) {
					linearview
							.setBackgroundResource(R.drawable.mushaf_page_bg_w_blue);
				} else if (mStorePref.getDefaultTheme() == 3) {
					linearview
							.setBackgroundResource(R.drawable.mushaf_page_bg_w);
				}
			}

			linearview.setLayoutParams(layoutParams);
			linearview.requestLayout();
			// Both side borders are hidden in landscape, as updateUIData also does.
			mushaf_page_bg_r.setVisibility(View.GONE);
			mushaf_page_bg_l.setVisibility(View.GONE);
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			int dpHeightPixels = metrics.heightPixels;
			float scaleHeight = metrics.density;
			dpHeightPixels = (int) (dpHeightPixels / scaleHeight);

			int dpWidthPixels = metrics.widthPixels;
			float scaleWidth = metrics.density;
			dpWidthPixels = (int) (dpWidthPixels / scaleWidth);
			sm.setBehindWidth(dpHeightPixels * 2);

		}

		// The page is looked up again after the layout change, so the visible page view redraws at
		// the new size.
		PageFragment pageFragment = (PageFragment) adapterViewPager
				.instantiateItem(vpPager, vpPager.getCurrentItem());
		PageContentView pageView = pageFragment.getPageViewControl();
		if (pageView != null) {
			pageView.draw();
		}
	}

	public void playNextPrevAyats() {
		Log.e("XXX", "playNextPrevAyats");
		PageFragment pageFrag = (PageFragment) adapterViewPager
				.instantiateItem(vpPager, vpPager.getCurrentItem());
		PageContentView pageContentView = pageFrag.getPageViewControl();
		// The visible page's content view chooses the aya to play.
		pageContentView.setPlaySelection();
	}

	/**
	 * Same as playNextPrevAyats, but for a given aya and sura.
	 */
	public void playNextPrevAyatsNew(Integer aya_no, Integer sura_no) {
		PageFragment pageFrag = (PageFragment) adapterViewPager
				.instantiateItem(vpPager, vpPager.getCurrentItem());
		PageContentView pageContentView = pageFrag.getPageViewControl();
		Log.e("XXX", "playNextPrevAyatsNew--" + aya_no);

		pageContentView.setPlaySelection(aya_no, sura_no);
	}

	public void hideSingerSelectionPopup() {

		// Dismisses whatever popup currently holds popUp, not only the reciter popup.
		if (popUp != null && popUp.isShowing()) {
			popUp.dismiss();
		}
	}

	public void showSingerSelectionPopup(View hoveredView) {
		if (popUp != null && popUp.isShowing()) {
			popUp.dismiss();
		}
		int[] location = new int[2];
		hoveredView.getLocationOnScreen(location);

		hoveredView.requestFocus();

		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(R.layout.popup_qareed, null, false);
		layoutInflater.inflate(R.layout.music_player, null, false);
		TextView mTxtReciterName = (TextView)mArabicPlayer.findViewById(R.id.reciter);

		LinearLayout soundLayout1 = (LinearLayout) popupView
				.findViewById(R.id.soundLayout1);
		LinearLayout soundLayout2 = (LinearLayout) popupView
				.findViewById(R.id.soundLayout2);
		LinearLayout soundLayout3 = (LinearLayout) popupView
				.findViewById(R.id.soundLayout3);
		LinearLayout soundLayout4 = (LinearLayout) popupView
				.findViewById(R.id.soundLayout4);
		LinearLayout soundLayout5 = (LinearLayout) popupView
				.findViewById(R.id.soundLayout5);
		LinearLayout soundLayout6 = (LinearLayout) popupView
				.findViewById(R.id.soundLayout6);

		final ImageView imageViewCheck1 = (ImageView) popupView
				.findViewById(R.id.imageViewCheck1);
		final ImageView imageViewCheck2 = (ImageView) popupView
				.findViewById(R.id.imageViewCheck2);
		final ImageView imageViewCheck3 = (ImageView) popupView
				.findViewById(R.id.imageViewCheck3);
		final ImageView imageViewCheck4 = (ImageView) popupView
				.findViewById(R.id.imageViewCheck4);
		final ImageView imageViewCheck5 = (ImageView) popupView
				.findViewById(R.id.imageViewCheck5);
		final ImageView imageViewCheck6 = (ImageView) popupView
				.findViewById(R.id.imageViewCheck6);

		// When the popup opens, the check mark of the saved reciter index is shown and the others
		// are hidden, and the player's reciter label is set from that row's text. Indexes outside
		// 1 to 6 leave the marks as inflated.
		if (mStorePref.getSingerNameIndex() == 1) {
			imageViewCheck1.setVisibility(View.VISIBLE);
			imageViewCheck2.setVisibility(View.INVISIBLE);
			imageViewCheck3.setVisibility(View.INVISIBLE);
			imageViewCheck4.setVisibility(View.INVISIBLE);
			imageViewCheck5.setVisibility(View.INVISIBLE);
			imageViewCheck6.setVisibility(View.INVISIBLE);
			TextView textSound = (TextView) soundLayout1
					.findViewById(R.id.textSound1);
			mTxtReciterName.setText(textSound.getText());

		} else if (mStorePref.getSingerNameIndex() == 2) {
			imageViewCheck2.setVisibility(View.VISIBLE);
			imageViewCheck1.setVisibility(View.INVISIBLE);
			imageViewCheck3.setVisibility(View.INVISIBLE);
			imageViewCheck4.setVisibility(View.INVISIBLE);
			imageViewCheck5.setVisibility(View.INVISIBLE);
			imageViewCheck6.setVisibility(View.INVISIBLE);
			TextView textSound = (TextView) soundLayout2
					.findViewById(R.id.textSound2);
			mTxtReciterName.setText(textSound.getText());

		} else if (mStorePref.getSingerNameIndex() == 3) {
			imageViewCheck3.setVisibility(View.VISIBLE);
			imageViewCheck1.setVisibility(View.INVISIBLE);
			imageViewCheck2.setVisibility(View.INVISIBLE);
			imageViewCheck4.setVisibility(View.INVISIBLE);
			imageViewCheck5.setVisibility(View.INVISIBLE);
			imageViewCheck6.setVisibility(View.INVISIBLE);
			TextView textSound = (TextView) soundLayout3
					.findViewById(R.id.textSound3);
			mTxtReciterName.setText(textSound.getText());

		} else if (mStorePref.getSingerNameIndex() == 4) {
			imageViewCheck4.setVisibility(View.VISIBLE);
			imageViewCheck1.setVisibility(View.INVISIBLE);
			imageViewCheck2.setVisibility(View.INVISIBLE);
			imageViewCheck3.setVisibility(View.INVISIBLE);
			imageViewCheck5.setVisibility(View.INVISIBLE);
			imageViewCheck6.setVisibility(View.INVISIBLE);
			TextView textSound = (TextView) soundLayout4
					.findViewById(R.id.textSound4);
			mTxtReciterName.setText(textSound.getText());

		} else if (mStorePref.getSingerNameIndex() == 5) {
			imageViewCheck5.setVisibility(View.VISIBLE);
			imageViewCheck1.setVisibility(View.INVISIBLE);
			imageViewCheck2.setVisibility(View.INVISIBLE);
			imageViewCheck4.setVisibility(View.INVISIBLE);
			imageViewCheck3.setVisibility(View.INVISIBLE);
			imageViewCheck6.setVisibility(View.INVISIBLE);
			TextView textSound = (TextView) soundLayout5
					.findViewById(R.id.textSound5);
			mTxtReciterName.setText(textSound.getText());
		} else if (mStorePref.getSingerNameIndex() == 6) {
			imageViewCheck6.setVisibility(View.VISIBLE);
			imageViewCheck1.setVisibility(View.INVISIBLE);
			imageViewCheck2.setVisibility(View.INVISIBLE);
			imageViewCheck4.setVisibility(View.INVISIBLE);
			imageViewCheck5.setVisibility(View.INVISIBLE);
			imageViewCheck3.setVisibility(View.INVISIBLE);
			TextView textSound = (TextView) soundLayout6
					.findViewById(R.id.textSound6);
			mTxtReciterName.setText(textSound.getText());
		}
		// Each row saves its index, moves the check mark, copies its label to the player, calls
		// playSelectedData and closes the popup.
		soundLayout1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mStorePref.saveSingerNameIndex(1);
				imageViewCheck1.setVisibility(View.VISIBLE);
				imageViewCheck2.setVisibility(View.INVISIBLE);
				imageViewCheck3.setVisibility(View.INVISIBLE);
				imageViewCheck4.setVisibility(View.INVISIBLE);
				imageViewCheck5.setVisibility(View.INVISIBLE);
				imageViewCheck6.setVisibility(View.INVISIBLE);
				TextView textSound = (TextView) v.findViewById(R.id.textSound1);
				((TextView) mArabicPlayer.findViewById(R.id.reciter)).setText(textSound.getText());
				mArabicPlayer.playSelectedData();
				hideSingerSelectionPopup();
			}
		});

		soundLayout2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mStorePref.saveSingerNameIndex(2);
				imageViewCheck2.setVisibility(View.VISIBLE);
				imageViewCheck1.setVisibility(View.INVISIBLE);
				imageViewCheck3.setVisibility(View.INVISIBLE);
				imageViewCheck4.setVisibility(View.INVISIBLE);
				imageViewCheck5.setVisibility(View.INVISIBLE);
				imageViewCheck6.setVisibility(View.INVISIBLE);
				TextView textSound = (TextView) v.findViewById(R.id.textSound2);
				((TextView) mArabicPlayer.findViewById(R.id.reciter)).setText(textSound.getText());
				mArabicPlayer.playSelectedData();
				hideSingerSelectionPopup();
			}
		});
		soundLayout3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mStorePref.saveSingerNameIndex(3);
				imageViewCheck3.setVisibility(View.VISIBLE);
				imageViewCheck1.setVisibility(View.INVISIBLE);
				imageViewCheck2.setVisibility(View.INVISIBLE);
				imageViewCheck4.setVisibility(View.INVISIBLE);
				imageViewCheck5.setVisibility(View.INVISIBLE);
				imageViewCheck6.setVisibility(View.INVISIBLE);
				TextView textSound = (TextView) v.findViewById(R.id.textSound3);
				((TextView) mArabicPlayer.findViewById(R.id.reciter)).setText(textSound.getText());
				mArabicPlayer.playSelectedData();
				hideSingerSelectionPopup();
			}
		});
		soundLayout4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mStorePref.saveSingerNameIndex(4);
				imageViewCheck4.setVisibility(View.VISIBLE);
				imageViewCheck1.setVisibility(View.INVISIBLE);
				imageViewCheck2.setVisibility(View.INVISIBLE);
				imageViewCheck3.setVisibility(View.INVISIBLE);
				imageViewCheck5.setVisibility(View.INVISIBLE);
				imageViewCheck6.setVisibility(View.INVISIBLE);
				TextView textSound = (TextView) v.findViewById(R.id.textSound4);
				((TextView) mArabicPlayer.findViewById(R.id.reciter)).setText(textSound.getText());
				mArabicPlayer.playSelectedData();
				hideSingerSelectionPopup();
			}
		});
		soundLayout5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mStorePref.saveSingerNameIndex(5);
				imageViewCheck5.setVisibility(View.VISIBLE);
				imageViewCheck1.setVisibility(View.INVISIBLE);
				imageViewCheck2.setVisibility(View.INVISIBLE);
				imageViewCheck4.setVisibility(View.INVISIBLE);
				imageViewCheck3.setVisibility(View.INVISIBLE);
				imageViewCheck6.setVisibility(View.INVISIBLE);
				TextView textSound = (TextView) v.findViewById(R.id.textSound5);
				((TextView) mArabicPlayer.findViewById(R.id.reciter)).setText(textSound.getText());
				mArabicPlayer.playSelectedData();
				hideSingerSelectionPopup();
			}
		});

		soundLayout6.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mStorePref.saveSingerNameIndex(6);
				imageViewCheck6.setVisibility(View.VISIBLE);
				imageViewCheck1.setVisibility(View.INVISIBLE);
				imageViewCheck2.setVisibility(View.INVISIBLE);
				imageViewCheck4.setVisibility(View.INVISIBLE);
				imageViewCheck5.setVisibility(View.INVISIBLE);
				imageViewCheck3.setVisibility(View.INVISIBLE);
				TextView textSound = (TextView) v.findViewById(R.id.textSound6);
				((TextView) mArabicPlayer.findViewById(R.id.reciter)).setText(textSound.getText());
				mArabicPlayer.playSelectedData();
				hideSingerSelectionPopup();

			}
		});

		popUp = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popUp.setBackgroundDrawable(null);
		popUp.setTouchable(true);
		popUp.setFocusable(true);
		popUp.setOutsideTouchable(true);

		Log.e("XXX", "--" + popupView.getHeight() + "---"
				+ (int) getResources().getDimension(R.dimen.qareed_popup_height));
		// The popup is placed at half the anchor's x minus 50 px, and raised by the
		// qareed_popup_height dimension above the anchor's top so it opens over the button.
		popUp.showAtLocation(mArabicPlayer, Gravity.NO_GRAVITY, location[0] / 2 - 50, location[1] - (int) getResources().getDimension(R.dimen.qareed_popup_height));
		popupView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popUp.dismiss();
			}
		});
	}

	public void showAyaSubjectFor(final DBbean mAyaData) {
		Intent intent = new Intent(HomeActivity.this,
				AyaSubjectsActivity.class);
		intent.putExtra("sura", mAyaData.getSura_no());
		intent.putExtra("aya", mAyaData.getAya_no());
		// Uses request code 6202, so a page returned from the subjects screen navigates and marks
		// the aya as a search result does.
		startActivityForResult(intent, 6202);
	}

	public void showTafseerFor(final DBbean mAyaDB) {
		Intent intent = new Intent(HomeActivity.this,
				TafseerDiaplyActivity.class);
		// The aya bean travels as the MyObject extra, which putExtra accepts only as a
		// Serializable or a Parcelable.
		intent.putExtra("MyObject", mAyaDB);
		startActivity(intent);
	}

	@Override
	protected void onStart() {
		super.onStart();
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wakeLock = pm.newWakeLock(
				PowerManager.SCREEN_DIM_WAKE_LOCK, "MyWakelockTag");
		wakeLock.acquire();
		wakeLock.release();
	}
}
