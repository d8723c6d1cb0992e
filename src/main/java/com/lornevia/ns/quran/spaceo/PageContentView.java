/*
 * Shows one mushaf page as an image chosen from the theme setting and page number, with a
 * translucent rounded-rectangle overlay over the selected aya and over every aya that has a saved
 * note. draw() loads the image and starts a background task that fills ayatData with the aya
 * coordinate rows of the page. Each row's coordinate string is parsed into rectangles and scaled
 * to the view size for drawing and for hit testing. onTouchEvent records the touch point that the
 * click and long-click handlers then test against. The quick-action popup, note popup and audio
 * player callbacks all act on the shared mAyaDBBean. Highlight and playback calls need ayatData,
 * which is null until the loader has finished; setPlaySelection polls the asyncTaskDone flag for
 * that reason.
 */
package com.lornevia.ns.quran.spaceo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.lornevia.ns.quran.DownloaderActivity;
import com.lornevia.ns.quran.HomeActivity;
import com.lornevia.ns.quran.R;
import com.lornevia.ns.quran.data.ApplicationConstants;
import com.lornevia.ns.quran.data.SuraInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("ViewConstructor")
public class PageContentView extends ImageView implements View.OnClickListener,
		View.OnLongClickListener {

	/**
	 * Time of the most recent onClick on any instance, since the field is static; the delayed
	 * runnable that hides the header and footer compares against it.
	 */
	static Long tsLong;

	private Context context;
	private int pageNumber;
	TextView tvPageNum;
	private CustomPopup quickActionPop;
	private CustomPopup notePop;
	/**
	 * Last touch position in view pixels, written by onTouchEvent; hit testing moves it to the
	 * centre of the hit rectangle so the popups anchor on the aya line rather than on the finger.
	 */
	private Point touchedPoint;
	/**
	 * Aya number and sura to highlight once the coordinates finish loading; onPostExecute reads
	 * these two fields, so callers set them before the loader completes.
	 */
	public String hitAya;
	public int hitSura;

	private int quickActPopWidth;
	private int quickActPopHeight;
	private int actionbarHeight;
	/**
	 * The currently selected aya row, shared by the note popup, copy, share, tafseer, subject and
	 * audio actions; the prev/next helpers reassign it as a side effect.
	 */
	public DBbean mAyaDBBean = null;
	private AyaCoordinateService ayaCoordinateService;
	public List<DBbean> ayatData;
	/**
	 * Rectangles of the selected aya, drawn on top of the note rectangles; cleared whenever the
	 * selection changes or a popup is dismissed.
	 */
	private List<Rect> rectOverlays;
	/**
	 * One rectangle list per aya with a note, rebuilt by highlightAyaNote; these stay drawn when
	 * clearAllOverlays empties the selection.
	 */
	private List<List<Rect>> rectAyaNotes;
	/**
	 * Aya rows with notes, keyed by the aya number string alone.
	 */
	private HashMap<String, DBbean> notesAyatData;
	private String currentAyaNo;
	 /**
	  * Pixel size of the page image that the stored coordinates refer to;
	  * calcNewCoordinateForOverlay scales from this size to the view size.
	  */
	 final double ORIGINAL_WIDTH = 730;
	 final double ORIGINAL_HEGIHT = 1090;

	MStorePref mStorePref = null;
	/**
	 * False from the loader's onPreExecute until its onPostExecute, so the setPlaySelection
	 * overloads wait while ayatData is being replaced.
	 */
	boolean asyncTaskDone = false;
	/**
	 * Set by the highlight methods when the matched aya is the last or first row of ayatData; the
	 * player callbacks use them to decide between moving within the page and turning the page.
	 */
	boolean lastIdex = false, firstIdex = false;

	/**
	 * initLayout runs before draw() because draw() reads mStorePref, and the coordinate service is
	 * created before draw() because draw() starts the loader that uses it.
	 */
	public PageContentView(Context context, int pageNo) {
		super(context);
		this.context = context;
		this.pageNumber = pageNo;

		this.ayaCoordinateService = new AyaCoordinateService(context);
		initLayout();
		setLongClickable(true);
		setOnLongClickListener(this);
		setOnClickListener(this);
		setId(R.id.imgPageContent);
		draw();
		((HomeActivity) context).adjustOrientation(context.getResources()
				.getConfiguration());
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		((HomeActivity) context).adjustOrientation(newConfig);
		// The popups were positioned for the old orientation, so they are dismissed rather than
		// left misplaced; notePop exists only after the first note popup, hence its null check.
		quickActionPop.dismiss();
		if (notePop != null)
			notePop.dismiss();
	}

	/**
	 * The quick-action popup width is fixed here from the orientation at construction: the full
	 * screen width in portrait and half of it otherwise. Only its height is recomputed later, in
	 * showQuickActionPopup.
	 */
	private void initLayout() {
		mStorePref = new MStorePref(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

		setScaleType(ImageView.ScaleType.FIT_XY);
		setLayoutParams(params);

		DisplayMetrics dm = context.getResources().getDisplayMetrics();

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			quickActPopWidth = dm.widthPixels;
		else
			quickActPopWidth = dm.widthPixels / 2;
		quickActPopHeight = context.getResources().getDimensionPixelSize(
				R.dimen.pop_quick_height);
		actionbarHeight = context.getResources().getDimensionPixelSize(
				R.dimen.actionbar_layout_height);
		quickActionPop = new CustomPopup(context, R.layout.popup_quick_action,
				quickActPopWidth, quickActPopHeight);
	}

	/**
	 * Only changes the number and empties the selection; the image and ayatData stay those of the
	 * previous page until draw() runs.
	 */
	public void setPageNo(int pageNo) {
		if (rectOverlays != null) {
			rectOverlays.clear();
		}
		this.pageNumber = pageNo;
	}

	/**
	 * Resets the touch point and selection, loads the page image for the current theme and
	 * background, then starts the coordinate loader. The loader starts on both the success and the
	 * IOException path, so ayatData is requested even when no image is shown.
	 */
	public void draw() {
		this.touchedPoint = null;
		if (rectOverlays == null) {
			rectOverlays = new ArrayList<Rect>();
		} else {
			rectOverlays.clear();
		}
		
		InputStream is = null;
		Configuration config = getResources().getConfiguration();
		
		 int INITIAL_APK_VERSION =
		 DownloaderActivity.initialAPKVersionCode;
		 try {
		 // An IOException from opening the expansion file is only printed, and page loading
		 // continues.
		 APKExpansionSupport.getAPKExpansionZipFile(this.context,
		 INITIAL_APK_VERSION,
		 INITIAL_APK_VERSION);
		 } catch (IOException e) {
		 e.printStackTrace();
		 }
		

		String imageURI;
		// Page 7 gives "007.png"; in landscape, pages 1 and 2 use the "_" variant, so page 2 gives
		// "002_.png".
		if(config.orientation != Configuration.ORIENTATION_PORTRAIT && pageNumber <= 2 ){
			
			 imageURI = String.format(Locale.US, "%03d_.png", pageNumber);	
		}else{
		imageURI = String.format(Locale.US, "%03d.png", pageNumber);	
		}
		
			try {
				// Themes 1 and 2 read from the app's external files folder, while theme 3 reads
				// from bundled assets; a missing file throws FileNotFoundException, which the
				// IOException catch below handles.
				if (mStorePref.getDefaultTheme() == 2) {
					Log.e("test arabic num", pageNumber + "");
					String path = Environment.getExternalStorageDirectory()
							.getAbsolutePath()
							+ "/Android/data/"
							+ this.context.getPackageName()
							+ "/files/mushaf_qatar_4/blue/" + imageURI;

					is = new FileInputStream(path);

				} else if (mStorePref.getDefaultTheme() == 3) {
								is = this.context.getAssets().open("redTheme/" + imageURI);

				} else if (mStorePref.getDefaultTheme() == 1) {
					String path = Environment.getExternalStorageDirectory()
							.getAbsolutePath()
							+ "/Android/data/"
							+ this.context.getPackageName()
							+ "/files/mushaf_qatar_4/art/" + imageURI;

					is = new FileInputStream(path);

				}
				
				Drawable d = Drawable.createFromStream(is, null);
				if (is != null)
					is.close();
				// Each background type sets the shared background view in HomeActivity; only type
				// 0 also recolours the page drawable itself.
				if (mStorePref.getBGColorType() == 0) { // Black
					HomeActivity.mushaf_background_color
							.setBackgroundColor(Color.parseColor("#000000"));
					// Inverts the page colours
					d.setColorFilter(new ColorMatrixColorFilter(new float[] { -1, 0, 0,
							0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0,
							0, 1, 0 }));

				} else if (mStorePref.getBGColorType() == 1) {// White
					HomeActivity.mushaf_background_color
							.setBackgroundColor(Color.parseColor("#ffffff"));

				} else if (mStorePref.getBGColorType() == 2) {// Yellow
					HomeActivity.mushaf_background_color
							.setBackgroundColor(Color.parseColor("#fcf1d3"));

				} else if (mStorePref.getBGColorType() == 3) {// Custom
					HomeActivity.mushaf_background_color
							.setBackgroundColor(mStorePref.getCustomBGColor());

				}

				this.setImageDrawable(d);
			} catch (IOException e) {
				// On a missing image the page stays blank, but the coordinates still load, so
				// taps and recitation on it work.
				loadAyaCoordinates();
				return;
			}
	
		loadAyaCoordinates();
	}
	/**
	 * Walks the folder recursively, decodes every file into a bitmap and stores it in the database
	 * under its file name with the label "Red". ExportDB runs once at the end of each folder
	 * level, nested folders included.
	 */
	private void writImagesInDataBase(File imgFile) {
		Log.e("test", imgFile.getAbsolutePath() + "");
		
		if (imgFile.exists()) {
			Log.e("TAG", "directory exist");

			File list[] = imgFile.listFiles();

			for (int i = 0; i < list.length; i++) {
				if (list[i].isDirectory()) {
					writImagesInDataBase(list[i]);

				} else {
					Bitmap bitmap = BitmapFactory.decodeFile(list[i]
							.getAbsolutePath());
					Log.e("TAG", "save image in database");
					AppController.getInstance()
							.getDatabasehelper()
							.insertBitmapPage(list[i].getName(), bitmap,
									"Red");
				}
			}
			AppController.getInstance().getDatabasehelper().ExportDB();
		}
	}

	/**
	 * Each call starts a fresh AsyncTask, which replaces ayatData and then redoes the note and
	 * hitAya highlights.
	 */
	public void loadAyaCoordinates() {
		new LoadAyaCoordinates().execute();
	}

	public void setPoint(Point point) {
		touchedPoint = point;
	}

	public int getPageNo() {
		return pageNumber;
	}

	/**
	 * Note rectangles are drawn first and the selected aya's rectangles after, so a selected aya
	 * that has a note gets both translucent layers. rectOverlays is safe to read here because the
	 * constructor's draw() creates it.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (rectAyaNotes != null && !rectAyaNotes.isEmpty()) {
			for (List<Rect> rect : rectAyaNotes) {
				Iterator<Rect> rIterator = rect.iterator();
				while (rIterator.hasNext()) {
					Rect rectangle = rIterator.next();
					Paint p2 = new Paint();
					p2.setStyle(Paint.Style.FILL_AND_STROKE);
					p2.setStrokeWidth(10);
					p2.setARGB(55, 137, 33, 91);

					canvas.drawRoundRect(new RectF(rectangle.left, rectangle.top,
							rectangle.right, rectangle.bottom), 20f, 20f, p2);
				}

			}

		}
		
		if (!rectOverlays.isEmpty()) {
			for (Rect rect : rectOverlays) {
				Paint p = new Paint();
				p.setStyle(Paint.Style.FILL_AND_STROKE);
				p.setStrokeWidth(10);
				p.setARGB(55, 137, 33, 91);
				canvas.drawRoundRect(new RectF(rect.left, rect.top, rect.right,
						rect.bottom), 20f, 20f, p);
			}
		}

	}

	/**
	 * For 180 the popup sits below the touch point, so the background with the indicator at the
	 * top is used and 22 px move from the bottom padding to the top. For example, an indicator
	 * padding of 30 and a vertical padding of 40 become 52 on top and 18 below. Otherwise the
	 * indicator padding goes at the bottom.
	 */
	private void rotateQuickActionPopup(int degree) {
		View popupView = quickActionPop.getView();
		if (popupView != null) {
			LinearLayout rlPopupQuickAction = (LinearLayout) popupView
					.findViewById(R.id.rlPopupQuickAction);
			int upperPadding = context.getResources().getDimensionPixelSize(
					R.dimen.pop_quick_padding_indicator);
			int verticalPadding = context.getResources().getDimensionPixelSize(
					R.dimen.pop_quick_padding_vertical);
			int horizontalPadding = context.getResources()
					.getDimensionPixelSize(R.dimen.pop_quick_padding_horizontal);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

			LinearLayout ctrlLo = (LinearLayout) popupView
					.findViewById(R.id.ctrllo);

			if (degree == 180) {
				rlPopupQuickAction
						.setBackgroundResource(com.lornevia.quran.R.drawable.screen_service_bg);
				upperPadding = upperPadding + 22;
				verticalPadding = verticalPadding - 22;
				popupView.setPadding(horizontalPadding, upperPadding,
						horizontalPadding, verticalPadding);
			} else {
				rlPopupQuickAction
						.setBackgroundResource(com.lornevia.quran.R.drawable.services_bar);
				popupView.setPadding(horizontalPadding, verticalPadding,
						horizontalPadding, upperPadding);

			}
			
			ctrlLo.setLayoutParams(params);
		}
	}

	/**
	 * Needs touchedPoint, which the hit test has moved to the centre of the aya rectangle. The
	 * popup view is reused across calls, so the button listeners are set again on each show.
	 */
	private void showQuickActionPopup() {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			quickActPopHeight = context.getResources().getDimensionPixelSize(
					R.dimen.pop_quick_height);
		else
			quickActPopHeight = context.getResources().getDimensionPixelSize(
					R.dimen.pop_quick_height_w);

		quickActionPop.getPopupWindow().setHeight(quickActPopHeight);
		// Positions the popup centred horizontally on the touch point, raised by two thirds of its
		// height. For example, a height of 150 gives a yMargin of 100, so a touch at (500, 400)
		// with a width of 1080 gives xPos -40 and yPos 300.
		int yMargin = (int) (quickActPopHeight / 1.5);
		int xPos = touchedPoint.x - (quickActPopWidth / 2);
		int yPos = touchedPoint.y - yMargin;

		// If the popup would overlap the action bar, it is moved below the touch point and
		// flipped. For example, a touch at y=200 with a margin of 100 and a bar of 120 gives yPos
		// 100, which becomes 100 + 150 + 120 = 370.
		if (yPos <= actionbarHeight) {
			yPos += yMargin * 1.5 + actionbarHeight;
			rotateQuickActionPopup(180);
		} else {
			rotateQuickActionPopup(0);
		}

		quickActionPop.showAtLocation(xPos, yPos);
		// Dismissing the popup by any route clears the selection highlight, unless an action
		// removes this listener first.
		quickActionPop.getPopupWindow().setOnDismissListener(
				new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						clearAllOverlays();
					}
				});
		View popupView = quickActionPop.getView();
		ImageView imgBtnQuickActionShareAyaViaEmail = (ImageView) popupView
				.findViewById(R.id.rl_imgSendEmail);
		imgBtnQuickActionShareAyaViaEmail.setOnClickListener(this);
		ImageView imgBtnQuickActionPlayAudio = (ImageView) popupView
				.findViewById(R.id.rl_imgPlayAudio);
		imgBtnQuickActionPlayAudio.setOnClickListener(this);
		ImageView imgBtnQuickActionCopyAyaAsText = (ImageView) popupView
				.findViewById(R.id.rl_imgCopyAsText);
		imgBtnQuickActionCopyAyaAsText.setOnClickListener(this);
		ImageView imgBtnQuickActionAddEditAyaNote = (ImageView) popupView
				.findViewById(R.id.rl_imgAddNote);
		imgBtnQuickActionAddEditAyaNote.setOnClickListener(this);
		ImageView imgBtnQuickActionPlayAyaUptoEnd = (ImageView) popupView
				.findViewById(R.id.rl_imgPlayFullAudio);
		imgBtnQuickActionPlayAyaUptoEnd.setOnClickListener(this);
		ImageView imgBtnShowsubjectForAya = (ImageView) popupView
				.findViewById(R.id.list_aya_subject);
		imgBtnShowsubjectForAya.setOnClickListener(this);
		ImageView imgBtnQuickActionTafseer = (ImageView) popupView
				.findViewById(R.id.rl_imgTafseer);
		imgBtnQuickActionTafseer.setOnClickListener(this);
	}

	/**
	 * Builds a new note popup on every call for mAyaDBBean, which must already be set. It shows
	 * the existing note text, with save and delete actions that update the database, notesAyatData
	 * and rectAyaNotes together.
	 */
	private void showNotePopup() {

		int mNoteHeight = context.getResources().getDimensionPixelSize(
				R.dimen.pop_note_height);
		int actionbarHeight = context.getResources().getDimensionPixelSize(
				R.dimen.actionbar_layout_height);
		notePop = new CustomPopup(context, R.layout.popup_note, 0, 0);
		notePop.setDimissWhenLostFocus(true);
		notePop.getPopupWindow().setOnDismissListener(
				new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						clearAllOverlays();

					}
				});
		// Uses the same offset rule as the quick-action popup, then caps the popup so its bottom
		// stays above half the screen height. For example, a screen height of 2000, a note height
		// of 600, a bar of 120 and yPos 700 give 1300 > 1000, so yPos becomes 1000 - 600 + 60 =
		// 460.
		int yMargin = (int) (quickActPopHeight / 1.5), xPos, yPos;

		Display display = ((Activity) context).getWindowManager()
				.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int height = size.y;

		xPos = touchedPoint.x - (quickActPopWidth / 2);
		yPos = touchedPoint.y - yMargin;
		
		if (yPos <= this.actionbarHeight) {
			yPos += yMargin * 1.5 + actionbarHeight;
		}
		if ((yPos + mNoteHeight) > height / 2) {
			yPos = (height / 2) - mNoteHeight + actionbarHeight / 2;
		}

		notePop.showAtLocation(xPos, yPos);
		notePop.setFocusable(true);
		View popupView = notePop.getView();
		ImageView imgBtnClose = (ImageView) popupView.findViewById(R.id.close);
		imgBtnClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				notePop.dismiss();
			}
		});
final EditText txtNoteContent = (EditText) popupView.findViewById(R.id.txtNoteContent);
		txtNoteContent.setFocusable(true);
		txtNoteContent.setText(AppController
				.getInstance().mDatabasehelper
				.getNoteFor(mAyaDBBean));
		TextView ayatext = (TextView) popupView.findViewById(R.id.ayatext);
		TextView suratext = (TextView) popupView.findViewById(R.id.suratext);
		// The labels read only the first row that getAyaInfo returns for the aya and sura.
		ArrayList<SuraInfo> listAyaAyaInfo = AppController
				.getInstance()
				.getDatabasehelper()
				.getAyaInfo(mAyaDBBean.getAya_no(),
						mAyaDBBean.getSura_no());
		ayatext.setText(getResources().getString(R.string.aya) + " : " +  listAyaAyaInfo
						.get(0).getAyaNo());
		
		suratext.setText(getResources().getString(R.string.surat) + " : " +
				listAyaAyaInfo.get(0)
				.getSuraName());
ImageView imgBtnSave = (ImageView) popupView
				.findViewById(R.id.l_imgBtnNoteSave);
		imgBtnSave.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Saves only non-blank text after trimming; blank input shows a toast and keeps
				// the popup open.
				if (txtNoteContent.getText().toString().trim().length() != 0) {
					String note = txtNoteContent.getText().toString().trim();
					AppController
							.getInstance()
							.mDatabasehelper
							.saveNote(note,
									mAyaDBBean);
					notesAyatData.put(
							mAyaDBBean.getAya_no() + "", mAyaDBBean);
					// The contains check compares the lists element by element, and Rect equality
					// is by coordinates, so saving the same aya twice does not add a second layer.
					if (!rectAyaNotes
							.contains(getRectOverlayFromCoordinateString(getCordinate(mAyaDBBean))))
						rectAyaNotes
								.add(getRectOverlayFromCoordinateString(getCordinate(mAyaDBBean)));
					notePop.dismiss();
				} else {
					new CustomToast(context).makeText(context.getResources().getString(
							R.string.enter_note)).show();
				}
			
			
			}
		});

		ImageView imgBtnClose_popup = (ImageView) popupView
				.findViewById(R.id.l_imgBtnNoteClose);

		
		imgBtnClose_popup.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Deletion asks for confirmation first. On yes, the note is removed from the
				// database, the map and the note rectangles, and the selection is cleared.
				new AlertDialog.Builder(context)
						.setTitle(
								getResources().getString(R.string.confirm))
						.setMessage(
								getResources().getString(
										R.string.confirmDeleteNote))
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setPositiveButton(
								android.R.string.yes,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										Log.e("test aya", mAyaDBBean.getAya_no() + "");
										AppController
												.getInstance()
												.mDatabasehelper
												.removeNote(mAyaDBBean);
										notesAyatData
												.remove(mAyaDBBean
														.getAya_no() + "");
										// The lists are rebuilt from the same coordinate string
										// and view size, so this list equals the stored one and
										// remove finds it.
										List<Rect> r = getRectOverlayFromCoordinateString(getCordinate(mAyaDBBean));
										if (rectAyaNotes.contains(r))
											rectAyaNotes
													.remove(r);
										clearAllOverlays();
										notePop.dismiss();

									}
								})
						.setNegativeButton(android.R.string.no,
								null).show();

				

			}
		});
	}

	/**
	 * Shows a centred popup and dismisses it after 3 seconds through a Handler on the calling
	 * thread.
	 */
	private void showCopyIndicatingDialog() {

		final CustomPopup dialog = new CustomPopup(context,
				R.layout.popup_copy_indicating, context.getResources()
						.getDimensionPixelSize(
								R.dimen.pop_copy_indicating_width), context
						.getResources().getDimensionPixelSize(
								R.dimen.pop_copy_indicating_height));
		dialog.showAtCenter();
		Handler h = new Handler();

		h.postDelayed(new Runnable() {

			@Override
			public void run() {
				dialog.dismiss();
			}
		}, 3000);

	}

	/**
	 * Each match reads "[(" followed by five digit runs separated by non-digits and ending with
	 * "]". Groups 3 and 4 give the left and top edges, group 1 the right edge, and groups 2 + 5
	 * the bottom edge. For example, "[(300, 200), (100, 150), 40]" gives Rect(100, 150, 300, 240)
	 * before scaling. An aya can have several matches, one per line it spans.
	 */
	private List<Rect> getRectOverlayFromCoordinateString(String coorString) {
		List<Rect> list = new ArrayList<Rect>();
		String regex = "\\[\\((\\d+)[^\\d]+(\\d+)[^\\d]+(\\d+)[^\\d]+(\\d+)[^\\d]+(\\d+)\\]";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(coorString);
		Rect rect;
		while (matcher.find()) {
			rect = new Rect(Integer.valueOf(matcher.group(3)),
					Integer.valueOf(matcher.group(4)),
					Integer.valueOf(matcher.group(1)),
					Integer.valueOf(matcher.group(2))
							+ Integer.valueOf(matcher.group(5)));
			calcNewCoordinateForOverlay(rect);
			list.add(rect);

		}
		return list;
	}

	// Scales a rectangle from the original page image size to the view size.
	private void calcNewCoordinateForOverlay(Rect r) {
		if (r == null)
			return;

		int h = getHeight();
		int w = getWidth();

		if (w == 0)
			w = (int) ORIGINAL_WIDTH;
		if (h == 0)
			h = (int) ORIGINAL_HEGIHT;

		double w_o = (double) w / ORIGINAL_WIDTH;
		double h_o = (double) h / ORIGINAL_HEGIHT;

		
		int top = (int) (h_o * r.top)  ;
		int 
		left = (int) (w_o * r.left );
		 h = (int) (h_o * r.bottom - 1);
		 w = (int) (w_o * r.right - 1);
		top = top + 10;
		if (w < 0)
			w = 0;
		if (h < 0)
			h = 0;
		r.set(left, top, w, h);

	}

	/**
	 * rectOverlays is emptied for each row and then filled with that row's rectangles, so after a
	 * hit it holds exactly the hit aya's rectangles. The loop stops at the first row with any
	 * rectangle under the point.
	 */
	private String getAyaIdWhenLongClick() {
		String aya_id = null;
		for (DBbean dBbean : ayatData) {
			rectOverlays.clear();
			if (getCordinate(dBbean) == null)
				continue;
			List<Rect> rects= getRectOverlayFromCoordinateString(getCordinate(dBbean));
			for (Rect rect : rects) {
				if (rect.contains(touchedPoint.x, touchedPoint.y)) {
					Log.e("XXX", "rectOverlays.add---" + dBbean.getText1()
							+ "-----" + dBbean.getAya_no());
					mAyaDBBean = dBbean;
					aya_id = dBbean.getAya_no() + "";
					touchedPoint.set(rect.centerX(), rect.centerY());
				}
				rectOverlays.add(rect);
			}

			if (aya_id != null) {
				break;
			}

		}
		return aya_id;
	}

	/**
	 * Returns the aya number under touchedPoint, or null when nothing is hit. Rows without
	 * coordinates for the current theme are skipped. On a hit it stores the row in mAyaDBBean and
	 * moves touchedPoint to the centre of the rectangle. If no hit occurs, mAyaDBBean keeps its
	 * earlier value.
	 */
	private String getAyaIdClick() {
		String aya_id = null;
		if (ayatData != null) {
			for (DBbean dBbean : ayatData) {
				if(getCordinate(dBbean)==null)
					continue;
				List<Rect> rects= getRectOverlayFromCoordinateString(getCordinate(dBbean));
				
				for (Rect rect : rects) {
					if (rect.contains(touchedPoint.x, touchedPoint.y)) {
						mAyaDBBean = dBbean;
						aya_id = dBbean.getAya_no() + "";
						touchedPoint.set(rect.centerX(), rect.centerY());
					}
				}

				if (aya_id != null) {
					break;
				}

			}
		}
		if (mAyaDBBean == null && ayatData != null) {
			for (int i = 0; i < ayatData.size(); i++) {
				if ((ayatData.get(i).getAya_no() + "")
						.equals(aya_id)) {
					mAyaDBBean = ayatData.get(i);
					break;
				}
			}

		}
		return aya_id;

	}


	/**
	 * Matches on aya number and the given sura, then replaces rectOverlays with the match's
	 * rectangles and sets firstIdex and lastIdex from its position. With overlay false, or with no
	 * match, the selection is unchanged apart from the two flags being reset.
	 */
	public void highlightSelectedAyaById(String id, Integer sura_no, boolean overlay) {
		Log.e("TTT", "ayatNo; "+id);
        lastIdex = false;
        firstIdex = false;
        if (overlay == true) {
        
        	for (int i = 0; i < ayatData.size(); i++) {
        		if(mAyaDBBean != null){
	            if ((ayatData.get(i).getAya_no() + "").equals(id) && sura_no.equals(ayatData.get(i).getSura_no())) {
	                rectOverlays.clear();
	                Log.e("XXX", "rectOverlays.addAll---" + ayatData.get(i).getId() + "-----" + ayatData.get(i).getAya_no());
	                mAyaDBBean = ayatData.get(i);
	                if(ayatData.size()-1 == i)
	                	lastIdex = true;
	                if(i == 0)
	                	firstIdex = true;
	                List<Rect> rect = getRectOverlayFromCoordinateString(getCordinate(ayatData.get(i)));
	                rectOverlays.addAll(rect);
	                break;
	            }
        		}else{
        			   if ((ayatData.get(i).getAya_no() + "").equals(id) && sura_no.equals(ayatData.get(i).getSura_no())) {
        	                rectOverlays.clear();
        	                Log.e("XXX", "rectOverlays.addAll---" + ayatData.get(i).getId() + "-----" + ayatData.get(i).getAya_no());
        	                mAyaDBBean = ayatData.get(i);
        	                if(ayatData.size()-1 == i)
        	                	lastIdex = true;
        	                if(i == 0)
        	                	firstIdex = true;
        	                List<Rect> rect = getRectOverlayFromCoordinateString(getCordinate(ayatData.get(i)));
        	                rectOverlays.addAll(rect);
        	                break;
        	            }
        		}
        		

        	}

        }
        invalidate();
    }
	/**
	 * Reloads ayatData synchronously on the calling thread for the given page, bypassing the
	 * loader and leaving pageNumber unchanged.
	 */
	public void highlightSelectedAyaByPageId(String id, Integer sura_no, boolean overlay, int pageNo) {
		ayatData = ayaCoordinateService.getAyaCoordinatesByPageNo(pageNo);
		highlightSelectedAyaById(id, sura_no, overlay);
	}
	public void highlightSelectedAyaById(String id, boolean overlay) {
		 
		Log.e("TTT", "ayatNo; "+id);
        lastIdex = false;
        firstIdex = false;
        if (overlay == true) {
        
        	for (int i = 0; i < ayatData.size(); i++) {
        		if(mAyaDBBean != null){
        			Log.e("test", mAyaDBBean.getSura_no()+"" );
	            // Matches on aya number and the sura of mAyaDBBean, which every caller has just set
	            // to the wanted aya, because one page can hold the same aya number from two suras.
	            if ((ayatData.get(i).getAya_no() + "").equals(id) && ayatData.get(i).getSura_no() == mAyaDBBean.getSura_no()) {
	                rectOverlays.clear();
	                Log.e("XXX", "rectOverlays.addAll---" + ayatData.get(i).getId() + "-----" + ayatData.get(i).getAya_no());
	                mAyaDBBean = ayatData.get(i);
	                if(ayatData.size()-1 == i)
	                	lastIdex = true;
	                if(i == 0)
	                	firstIdex = true;
	                List<Rect> rect = getRectOverlayFromCoordinateString(getCordinate(ayatData.get(i)));
	                rectOverlays.addAll(rect);
	                break;
	            }
        		}else{
        			   // Without a current row the sura is unknown, so the first row with this aya
        			   // number on the page is taken.
        			   if ((ayatData.get(i).getAya_no() + "").equals(id) ) {
        	                rectOverlays.clear();
        	                Log.e("XXX", "rectOverlays.addAll---" + ayatData.get(i).getId() + "-----" + ayatData.get(i).getAya_no());
        	                mAyaDBBean = ayatData.get(i);
        	                if(ayatData.size()-1 == i)
        	                	lastIdex = true;
        	                if(i == 0)
        	                	firstIdex = true;
        	                List<Rect> rect = getRectOverlayFromCoordinateString(getCordinate(ayatData.get(i)));
        	                rectOverlays.addAll(rect);
        	                break;
        	            }
        		}
        		

        	}

        }
        invalidate();
    }

	/**
	 * The coordinate column must match the image folder that draw() chose: theme 1 uses art, 2
	 * uses blue, and 3 or any other value uses red. A null result means this aya has no rectangles
	 * for the theme.
	 */
	private String getCordinate(DBbean dBbean) {
		String coordinate = dBbean.getRed_android();
		if (mStorePref.getDefaultTheme() == 1) {
			coordinate = dBbean.getArt_android();
		} else if (mStorePref.getDefaultTheme() == 2) {
			coordinate = dBbean.getBlue_android();
		}else if (mStorePref.getDefaultTheme() == 3) {
			coordinate = dBbean.getRed_android();
		}
		return coordinate;
	}

	/**
	 * Rebuilds both note collections from the rows whose note id is "1"; it needs ayatData to be
	 * loaded, which is why onPostExecute calls it.
	 */
	public void highlightAyaNote() {
		if (rectAyaNotes == null)

			rectAyaNotes = new ArrayList<List<Rect>>();
		else
			rectAyaNotes.clear();

		if (notesAyatData == null)
			notesAyatData = new HashMap<String, DBbean>();
		else
			notesAyatData.clear();

		for (int k = 0; k < ayatData.size(); k++) {
			if (ayatData.get(k).getNote_id().equals("1")) {
				List<Rect> rList = getRectOverlayFromCoordinateString(getCordinate(ayatData
						.get(k)));
				rectAyaNotes.add(rList);
				notesAyatData.put(ayatData.get(k).getAya_no()
						+ "", ayatData.get(k));
			}
		}
	}

	private boolean highlightSelectedNoteAyaByTouchedPoint() {
		return false;
	}

	/**
	 * The two-argument highlight matches on the sura of mAyaDBBean, which getAyaIdClick has just
	 * set to the hit row.
	 */
	private boolean highlightSelectedAyaByTouchedPoint() {
		currentAyaNo = getAyaIdClick();
		Log.d("XXX", "Aya_no" + currentAyaNo);
		if (currentAyaNo != null) {
			highlightSelectedAyaById(currentAyaNo, true);
			return true;
		}
		return false;
	}

	/**
	 * Stops any recitation and hides the audio bar before showing the actions for the pressed aya.
	 * Returning true consumes the long press, so no click follows it.
	 */
	@Override
	public boolean onLongClick(View v) {
		if (highlightSelectedAyaByTouchedPoint()) {
			showQuickActionPopup();
			HomeActivity.mArabicPlayer.stopAllMusic();
			((HomeActivity) context).showAudioControlBar(false);
		}

		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		touchedPoint = new Point();
		touchedPoint.set((int) event.getX(), (int) event.getY());
		// The point is stored before super so the click and long-click handlers that super
		// triggers can see it. Returning true keeps this view receiving the rest of the gesture.
		super.onTouchEvent(event);
		return true;
	}

	/**
	 * Handles taps on the page itself and on every quick-action button, since all of them register
	 * this view as their listener; every tap refreshes tsLong first.
	 */
	@Override
	public void onClick(View v) {
		tsLong = System.currentTimeMillis();

		switch (v.getId()) {
		case R.id.recitationArea:
			break;
		case R.id.imgPageContent:
			if (((HomeActivity) context).getSlidingMenu().isMenuShowing()) {
				((HomeActivity) context).getSlidingMenu()
						.toggle();
			} else if (highlightSelectedNoteAyaByTouchedPoint()) {
				quickActionPop.getPopupWindow().setOnDismissListener(
						null);
				quickActionPop.dismiss();
				if (!AppController.getInstance().mDatabasehelper.getNoteFor(mAyaDBBean).isEmpty())
					showNotePopup();
			} else {
				
				// Tapping the page toggles the header and footer. After a show, the delayed check
				// hides them only if no onClick happened in the last 5 seconds. For example, a
				// show at 0 and a button tap at 3000 give 2000 < 5000 at the check, so they stay
				// visible.
				if (HomeActivity.footerLayout.getVisibility() == View.GONE) {
					HomeActivity.footerLayout.setVisibility(View.VISIBLE);
					HomeActivity.headerLayout.setVisibility(View.VISIBLE);

					// Hide the header and footer again after five seconds without another click
					Handler h = new Handler();
					h.postDelayed(new Runnable() {

						@Override
						public void run() {
							long tsLong = System.currentTimeMillis();
							if (tsLong - PageContentView.tsLong >= 5000) {
								HomeActivity.footerLayout.setVisibility(View.GONE);
								HomeActivity.headerLayout.setVisibility(View.GONE);
							}

						}
					}, 5000);

				} else {
					HomeActivity.footerLayout.setVisibility(View.GONE);
					HomeActivity.headerLayout.setVisibility(View.GONE);
				}
				// While the player is visible the recitation highlight is kept; otherwise a page
				// tap clears the selection.
				if (HomeActivity.mArabicPlayer
						.getVisibility() != View.VISIBLE)
					clearAllOverlays();
			}

			break;
		case R.id.rl_imgAddNote:

			// The dismiss listener is removed first so that closing the quick-action popup does
			// not clear the highlight of the aya the next action works on; share and subject keep
			// it and so clear the highlight.
			quickActionPop.getPopupWindow().setOnDismissListener(
					null);
			quickActionPop.dismiss();

			showNotePopup();

			break;

		case R.id.rl_imgCopyAsText:

			Intent copyIntent = new Intent(getContext(),
					CopyAyaActivity.class);
			copyIntent.putExtra("sura", mAyaDBBean.getSura_no());
			copyIntent.putExtra("aya", mAyaDBBean.getAya_no());
			context.startActivity(copyIntent);

			quickActionPop.getPopupWindow().setOnDismissListener(
					null);
			quickActionPop.dismiss();
			break;

		case R.id.rl_imgSendEmail:

			try {
				Intent it = new Intent();
				it.setAction(Intent.ACTION_SEND);
				// The shared text is the aya text in parentheses, then the sura name, aya number
				// and app name. listSuraInfo is indexed from 0, so sura n is at n - 1. Any
				// exception, such as no app accepting the intent, is printed.
				it.putExtra(
						Intent.EXTRA_TEXT,
						"("+mAyaDBBean.getText1() + ") "
								+ HomeActivity.listSuraInfo
										.get(mAyaDBBean
												.getSura_no() - 1)
										.getSuraName() + " "
								+ mAyaDBBean.getAya_no() + " "
								+  context.getString(R.string.app_name) );
				it.setType("text/plain");
				Intent chooser = Intent.createChooser(it, null);
				context.startActivity(chooser);
			} catch (Exception e) {
				e.printStackTrace();
			}
			quickActionPop.dismiss();
			break;
		case R.id.rl_imgPlayAudio:

			quickActionPop.getPopupWindow().setOnDismissListener(
					null);
			quickActionPop.dismiss();
			// The reciter layout is inflated only to read the names shown for indexes 1 to 6; any
			// other index leaves the player's reciter label unchanged.
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View singerlayout = inflater.inflate(R.layout.popup_qareed,
					null, false);

			LinearLayout sound1Layout = (LinearLayout) singerlayout
					.findViewById(R.id.soundLayout1);
			LinearLayout sound2Layout = (LinearLayout) singerlayout
					.findViewById(R.id.soundLayout2);
			LinearLayout sound3Layout = (LinearLayout) singerlayout
					.findViewById(R.id.soundLayout3);
			LinearLayout sound4Layout = (LinearLayout) singerlayout
					.findViewById(R.id.soundLayout4);
			LinearLayout sound5Layout = (LinearLayout) singerlayout
					.findViewById(R.id.soundLayout5);
			LinearLayout sound6Layout = (LinearLayout) singerlayout
					.findViewById(R.id.soundLayout6);

			TextView reciter = (TextView) HomeActivity.mArabicPlayer
					.findViewById(R.id.reciter);
			if (mStorePref.getSingerNameIndex() == 1)
				reciter.setText(((TextView) sound1Layout
						.findViewById(R.id.textSound1)).getText());
			else if (mStorePref.getSingerNameIndex() == 2)
				reciter.setText(((TextView) sound2Layout
						.findViewById(R.id.textSound2)).getText());
			else if (mStorePref.getSingerNameIndex() == 3)
				reciter.setText(((TextView) sound3Layout
						.findViewById(R.id.textSound3)).getText());
			else if (mStorePref.getSingerNameIndex() == 4)
				reciter.setText(((TextView) sound4Layout
						.findViewById(R.id.textSound4)).getText());
			else if (mStorePref.getSingerNameIndex() == 5)
				reciter.setText(((TextView) sound5Layout
						.findViewById(R.id.textSound5)).getText());
			else if (mStorePref.getSingerNameIndex() == 6)
				reciter.setText(((TextView) sound6Layout
						.findViewById(R.id.textSound6)).getText());

			((HomeActivity) context).showAudioControlBar(true);
			playMusicArebic();

			break;

		case R.id.rl_imgTafseer:
			quickActionPop.getPopupWindow().setOnDismissListener(null);
			quickActionPop.dismiss();
			((HomeActivity) context).showTafseerFor(mAyaDBBean);
			break;
		case R.id.list_aya_subject:
				((HomeActivity) context).showAyaSubjectFor(mAyaDBBean);
			quickActionPop.dismiss();

			break;

		case R.id.rl_imgPlayFullAudio:

			quickActionPop.getPopupWindow().setOnDismissListener(
					null);
			quickActionPop.dismiss();
			// Continuous play is set in the shared constant and persisted before playback starts.
			ApplicationConstants.CONTINUES_PLAY = true;
			mStorePref.saveContinousePlay(ApplicationConstants.CONTINUES_PLAY);

			((HomeActivity) context).showAudioControlBar(true);
			playMusicArebic();
			break;

		default:
			this.clearAllOverlays();
		}

	}

	/**
	 * Starts recitation of mAyaDBBean. The callbacks move the selection between ayas, pages and
	 * suras and call this method again to play the new aya.
	 */
	public void playMusicArebic() {
		HomeActivity.mArabicPlayer.playSelected(mAyaDBBean, new ArebicPlayer.MusicPlayerResponseAction() {

			@Override
			public void onCompletePlay() {
			}

			@Override
			public void onSuraPrevButtonClick() {
				// The first two entries of the sura lookup are passed on as a page number and as
				// the second argument of playNextPrevAyatsNew. An empty result, as for sura 0,
				// throws IndexOutOfBoundsException, which is ignored.
				int suraNo = mAyaDBBean.getSura_no() - 1;
				ArrayList<Integer> list = AppController.getInstance().getDatabasehelper()
						.getAlldataForSuraNumber(suraNo);
				try {
					if(list.get(0) != null ){
					Log.d("XXX", "prev page: " + list.get(0));
					ApplicationConstants.MUSIC_ON = 2;
					((HomeActivity) context).selectedSurah(list.get(0));
					((HomeActivity) context).playNextPrevAyatsNew(list.get(1), suraNo);
					}
				} catch (IndexOutOfBoundsException e) {
				}
			}

			@Override
			public void onSuraNextButtonClick() {
				int suraNo = mAyaDBBean.getSura_no() + 1;
				ArrayList<Integer> list = AppController.getInstance().getDatabasehelper()
						.getAlldataForSuraNumber(suraNo);
				try {
					// 604 is the highest page this file navigates to. A failed lookup past the
					// last sura stops continuous play.
					if(list.get(0)<=604){
					Log.e("XXX", "next page: " + list.get(0));
					ApplicationConstants.MUSIC_ON = 2;
					((HomeActivity) context).selectedSurah(list.get(0));
					((HomeActivity) context).playNextPrevAyatsNew(list.get(1), suraNo);
					}
				} catch (IndexOutOfBoundsException e) {
					onStopButtonClick();
				}
			}

			@Override
			public void onStopButtonClick() {
				ApplicationConstants.MUSIC_ON = 0;
				ApplicationConstants.CONTINUES_PLAY = false;
			}

			@Override
			public void onCloseButtonClick() {
				((HomeActivity) context).showAudioControlBar(false);
				clearAllOverlays();
			}

			@Override
			public void onPlayButtonClick() {
				
			}

			@Override
			public void onPauseButtonClick() {
				
			}

			@Override
			public void onResumeButtonClick() {
			}

			@Override
			public void onHideButtonClick() {
				 ((HomeActivity) context).showSubAudioControlBar(false);
			}

			@Override
			public void onShowButtonClick() {
				((HomeActivity) context).showSubAudioControlBar(true);
			}

			@Override
			public void onAyaPrevButtonClick() {
				// At the first aya of the page it turns back one page with MUSIC_ON 1, which
				// setPlaySelection() reads as starting from the last aya. Page 1 has no previous
				// page, so nothing happens there.
				if (firstIdex) {
	                if (pageNumber != 1) {
	                    Log.d("XXX", "page: " + pageNumber);
	                    ApplicationConstants.MUSIC_ON = 1;
	                    ((HomeActivity) context).selectedSurah(pageNumber - 1);
	                    ((HomeActivity) context).playNextPrevAyats();
	                }
	            }else {
	            	// getPrvAyatBeanFor assigns mAyaDBBean before the highlight runs, so the sura
	            	// check in the highlight matches the new row.
	            	highlightSelectedAyaById(getPrvAyatBeanFor(mAyaDBBean).getAya_no() + "", true);
	            	playMusicArebic();
	            }
			}

			@Override
			public void onAyaNextButtonClick() {
				// At the last aya it turns to the next page with MUSIC_ON 2, which
				// setPlaySelection() reads as starting from the first aya; on page 604 nothing
				// happens.
				if (lastIdex){
                    if (604 != pageNumber) {
                        Log.e("XXX", "page: " + pageNumber);
                        ApplicationConstants.MUSIC_ON = 2;
                        ((HomeActivity) context).selectedSurah(pageNumber + 1);
                        ((HomeActivity) context).playNextPrevAyats();
                    }
                } else {
                	highlightSelectedAyaById(getNextAyatBeanFor(mAyaDBBean).getAya_no() + "", true);
                	playMusicArebic();
                	}
			}

			@Override
			public void onSingerButtonClick(View v) {
				((HomeActivity) context).showSingerSelectionPopup(v);
			}
		});
			
	
	}

	/*
	 * Retries every 1.5 seconds until the aya coordinates of the page are loaded.
	 */
	public void setPlaySelection(final Integer ayatNo, final Integer suraNo) {

		// The loader clears the flag in onPreExecute and sets it in onPostExecute. MUSIC_ON is
		// reset after the selection so a later page load does not repeat it.
		if (asyncTaskDone) {
			highlightSelectedAyaById( ayatNo + "", suraNo, true);
			playMusicArebic();
			ApplicationConstants.MUSIC_ON = 0;
		} else {
			Handler h = new Handler();
			h.postDelayed(new Runnable() {

				@Override
				public void run() {
					setPlaySelection(ayatNo, suraNo);

				}
			}, 1500);
		}
	}
	
	public void setPlaySelection(final Integer ayatNo) {

		if (asyncTaskDone) {
			highlightSelectedAyaById( ayatNo + "", true);
			playMusicArebic();
			ApplicationConstants.MUSIC_ON = 0;
		} else {
			Handler h = new Handler();
			h.postDelayed(new Runnable() {

				@Override
				public void run() {
					setPlaySelection(ayatNo);

				}
			}, 1500);
		}
	}
	
	/**
	 * MUSIC_ON 1 plays the last aya of the page and 2 the first; any other value plays nothing,
	 * and the value is reset to 0 in all cases.
	 */
	public void setPlaySelection() {

		if (asyncTaskDone) {

			if (ApplicationConstants.MUSIC_ON == 1) {
				highlightSelectedAyaById(getLastAyatBean().getAya_no() + "", true);
				playMusicArebic();
			} else if (ApplicationConstants.MUSIC_ON == 2) {
				highlightSelectedAyaById(getFirstAyatBean().getAya_no() + "", true);
				playMusicArebic();
			}
			ApplicationConstants.MUSIC_ON = 0;
		} else {
			Handler h = new Handler();
			h.postDelayed(new Runnable() {

				@Override
				public void run() {
					setPlaySelection();

				}
			}, 1500);
		}
	}

	/**
	 * Assigns mAyaDBBean as a side effect; with an empty list it returns the previous selection
	 * unchanged.
	 */
	private DBbean getLastAyatBean() {
		if (!ayatData.isEmpty()) {
			mAyaDBBean = ayatData.get(ayatData.size() - 1);
		}
		return mAyaDBBean;

	}
	
	private DBbean getFirstAyatBean() {
		if (!ayatData.isEmpty()) {
			mAyaDBBean = ayatData.get(0);
		}
		return mAyaDBBean;

	}

	/**
	 * The position comes from indexOf, so a row not found gives -2 here and keeps the current
	 * selection; at the first row the selection also stays.
	 */
	private DBbean getPrvAyatBeanFor(DBbean curAyatBean) {

		if (!ayatData.isEmpty()) {
			int pos = ayatData.indexOf(curAyatBean) - 1;

			if (0 <= pos) {
				mAyaDBBean = ayatData.get(pos);

			}
		}
		return mAyaDBBean;
	}


	private DBbean getNextAyatBeanFor(DBbean curAyatBean) {
		if (!ayatData.isEmpty()) {
			// A row not found gives position 0 here, so the first aya of the page is selected.
			int pos = ayatData.indexOf(curAyatBean) + 1;
			if (ayatData.size() > pos) {
				mAyaDBBean = ayatData.get(pos);

			}
		}
		return mAyaDBBean;
	}

	/**
	 * Clears only the selection; note rectangles stay. Redraws only when something was removed.
	 */
	public void clearAllOverlays() {
		if (!rectOverlays.isEmpty()) {
			rectOverlays.clear();
			invalidate();
		}
	}

	/**
	 * doInBackground assigns ayatData off the main thread, and onPostExecute runs on the main
	 * thread, where it sets the flag and applies the note and hitAya highlights. A hitAya of null
	 * matches no row, so no aya is selected.
	 */
	private class LoadAyaCoordinates extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			ayatData = ayaCoordinateService
					.getAyaCoordinatesByPageNo(pageNumber);

			Log.v("XXX", "@@@@  " + pageNumber + "---" + ayatData.size());

			return null;
		}

		@Override
		protected void onPreExecute() {
			asyncTaskDone = false;

		}

		@Override
		protected void onPostExecute(Void param) {
			
			asyncTaskDone = true;

			highlightAyaNote();

			highlightSelectedAyaById(hitAya, hitSura, true);
			invalidate();
		}

	}

}
