/*
 * Shows the commentary for one aya in two panes, a main one and a comparison one, each filled from
 * its own chosen book. The aya arrives as a serialized bean in the launching intent. Sura, aya and
 * the two book ids then live in fields, and every navigation step (arrows, sura picker, aya
 * picker, book picker) updates them and calls loadTafseerData for the panes it affects.
 * loadTafseerData reads the row from the local database and turns its two XML texts into HTML
 * through an XSLT sheet. When the row is missing and the book is not stored, it fetches the aya
 * over the network instead, and the reply is routed back to a pane by the view id it carries. Each
 * pane keeps both renderings in static fields, so the tashkeel toggle switches between them
 * without reloading.
 */
package com.lornevia.ns.quran.tafseer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnDragListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornevia.ns.quran.HomeActivity;
import com.lornevia.ns.quran.R;
import com.lornevia.ns.quran.data.SuraInfo;
import com.lornevia.ns.quran.spaceo.AppController;
import com.lornevia.ns.quran.spaceo.CustomToast;
import com.lornevia.ns.quran.spaceo.DBbean;
import com.lornevia.ns.quran.spaceo.NetUtils;
import com.lornevia.ns.quran.spaceo.WebserviceTafseer;
import com.lornevia.ns.quran.util.QuranUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen state is kept in instance fields, except the rendered HTML and the stylesheet, which are
 * static and so shared by every instance of this activity.
 */
public class TafseerDiaplyActivity extends Activity {

	LinearLayout bookListLayout;
	private List<TafseerBean> mTafseerBeans;
	PopupWindow popUp;
	TextView textViewBookName;

	WebView tafseerText;

	DBbean mPassedBean = null;
	TextView textViewAyat;
	TextView textViewPart;
	TextView textViewFrom;
	Context mContext = null;
	/**
	 * The row last picked in the book popup for the main pane and for the comparison pane; it is
	 * used only to scroll the list back to that row when the popup reopens.
	 */
	Integer bookPosition  = 1;
	Integer com_bookPosition  = 1;
	/**
	 * Book ids passed to the database query and the web request; loadTafseerData converts an id
	 * written in Arabic-Indic digits to decimal before using it.
	 */
	String bookIndex;
	String com_bookIndex;
	TafseerDownloadService mService = null;
	/**
	 * html holds the main pane's TextData rendering and html2 its TextData2 rendering; com_html
	 * and com_html2 do the same for the comparison pane. They are written by loadTafseerData and
	 * the network callback, and read by the two tashkeel toggles.
	 */
	public  static String html;
	public  static String html2;
	public  static String com_html;
	public  static String com_html2;
	/**
	 * XSLT text, reread from R.raw.products on each loadTafseerData call; the network callback
	 * uses whatever was read last.
	 */
	public  static String strXSLT;

	/**
	 * The current position, both 1-based; sura - 1 is the index into HomeActivity.listSuraInfo.
	 */
	Integer aya  = null;
	Integer sura  = null;
	LinearLayout suraListLayout;
	LinearLayout ayaListLayout;
	PopupWindow suraPopUp;
	TextView suraTextViewBookName;
	TextView ayaTextViewBookName; 

	/**
	 * Number of ayat in the current sura. It sets the row count of the aya picker and hides the
	 * next arrow when aya equals it.
	 */
	Integer selectedSuraAyatCount = 0;
	
	LinearLayout comaring_area;
	ImageView compare;
	ImageView tashkeel;
	ImageView com_tashkeel;

	/**
	 * True while the pane shows its TextData rendering; the pane's toggle flips it and loads the
	 * other rendering.
	 */
	boolean tashkeelFlag=true;
	boolean com_tashkeelFlag=true;

	LinearLayout footer;
	RelativeLayout header;
	ImageView header_show ;

	LinearLayout com_bookListLayout;
	WebView com_tafseerText;
	TextView com_textViewBookName;

	/**
	 * Time of the latest header_show click, read by the delayed hide so that only the timer of the
	 * newest click hides the bars.
	 */
	static Long tsLong;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.tafseer_disply_screen);
		// Kept for the toasts raised from anonymous listeners and from the network callback.
		mContext = this;
		initControls();

	}
	
	/**
	 * Walks the view tree depth first and gives each leaf view a listener that makes the footer
	 * and header visible again; any click listener a leaf already had is replaced.
	 */
	public void  assignClickHandler(View parent) {

		
		if (parent instanceof ViewGroup) {
			int i = 0;
			while (i < ((ViewGroup) parent).getChildCount()) {
				assignClickHandler(((ViewGroup) parent).getChildAt(i));
				i++;
			}
			// groups only pass the handler on to their children
			return;
		}

		parent.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				footer.setVisibility(View.VISIBLE);
				header.setVisibility(View.VISIBLE);
				
			}
		});
		
	}

	private void initControls()

	{
		footer = (LinearLayout) findViewById(R.id.footer);
		header = (RelativeLayout) findViewById(R.id.header);
		header_show = (ImageView) findViewById(R.id.header_show);
		
		// Only header_show is null-checked; the rest of the setup runs either way.
		if(header_show != null){
		header_show.setOnClickListener(new OnClickListener() {

			public void onClick(final View view) {
				// Each click restarts the five-second window. Example: clicks at 0 ms and 3000 ms.
				// The first runnable fires at 5000 ms, sees only 2000 ms elapsed and does nothing.
				// The second fires at 8000 ms, sees 5000 ms and hides the bars.
				tsLong = System.currentTimeMillis();
				header_show.setVisibility(View.GONE);
				footer.setVisibility(View.VISIBLE);
				header.setVisibility(View.VISIBLE);
				Handler handler2 = new Handler();
				handler2.postDelayed(new Runnable() {
				public void run() {
					        	 if (System.currentTimeMillis() - tsLong >= 5000 ){
						        footer.setVisibility(View.GONE);
						        header.setVisibility(View.GONE);
						        
						        
						        header_show.setVisibility(View.VISIBLE);
						        
					        	 }

					        
					    }
					}, 5000);

			}
		});
		}

		
		// Online and offline use different database queries for the book list. That list feeds the
		// book picker and the initial book of each pane below.
		if (NetUtils.isNetworkOnline(getApplicationContext())) {
			HomeActivity.listBookbeans = AppController.getInstance()
					.getDatabasehelper().listTafseerBooks();
		} else {
			HomeActivity.listBookbeans = AppController.getInstance()
					.getDatabasehelper().listOfflineTafseerBooks();
		}

		Intent i = getIntent();
		// Receiving the Data
		mPassedBean = (DBbean) i.getSerializableExtra("MyObject");
		aya = mPassedBean.getAya_no();
		sura = mPassedBean.getSura_no();
		ImageView header_index_icon = (ImageView) findViewById(R.id.header_index_icon);
		header_index_icon.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// finish() runs first, then the home screen's sura list button is clicked
				// programmatically through its static reference.
				finish();
				HomeActivity.imageButtonSuraList.callOnClick();
				
			}
		});
		
		ImageView header_share_icon = (ImageView) findViewById(R.id.header_share_icon);
		header_share_icon.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				
				// Sharing is handed to the home screen's share button in the same way.
				HomeActivity.imageButtonShare.callOnClick();
				
			}
		});
		com_tashkeel = (ImageView) findViewById(R.id.com_tashkeel);

		com_tashkeel.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				
				// com_tashkeelFlag true means the comparison pane currently shows com_html. A
				// click switches it to com_html2 with the off icon, or back, and then flips the
				// flag.
				if(com_tashkeelFlag){
					com_tashkeel.setImageResource(com.lornevia.quran.R.drawable.tafseer_on_off_off);
					com_tafseerText.loadDataWithBaseURL("file:///android_asset/", com_html2, "text/html", "utf-8", null);
				}else{
					com_tashkeel.setImageResource(com.lornevia.quran.R.drawable.tafseer_on_off_on);
					com_tafseerText.loadDataWithBaseURL("file:///android_asset/", com_html, "text/html", "utf-8", null);
				}
				com_tashkeelFlag=!com_tashkeelFlag;
				
			}
		});
		
		tashkeel = (ImageView) findViewById(R.id.tashkeel);

		tashkeel.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				
				// The same switch for the main pane, between html and html2.
				if(tashkeelFlag){
					tashkeel.setImageResource(com.lornevia.quran.R.drawable.tafseer_on_off_off);
					tafseerText.loadDataWithBaseURL("file:///android_asset/", html2, "text/html", "utf-8", null);
				}else{
					tashkeel.setImageResource(com.lornevia.quran.R.drawable.tafseer_on_off_on);
					tafseerText.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
				}
				tashkeelFlag=!tashkeelFlag;
				
			}
		});
		comaring_area = (LinearLayout) findViewById(R.id.comaring_area);
		
		compare = (ImageView) findViewById(R.id.compare);

		compare.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				
				// The area's visibility is the toggle state, and the icon is swapped to match.
				if(comaring_area.getVisibility()==View.VISIBLE){
					comaring_area.setVisibility(View.GONE);
					compare.setImageResource(com.lornevia.quran.R.drawable.comparison);
				}else{
					comaring_area.setVisibility(View.VISIBLE);
					compare.setImageResource(com.lornevia.quran.R.drawable.non_comparison);
				}
				
			}
		});
		com_textViewBookName = (TextView) findViewById(R.id.com_textViewBookName);

		com_bookListLayout = (LinearLayout) findViewById(R.id.com_bookListLayout);
		com_bookListLayout.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				
				// com_tafseerText is assigned further down, but this listener reads the field only
				// when clicked, so the order of setup is not a problem. The flag is passed by
				// value, as it stands at click time.
				showBookSelectionPopup(v, com_textViewBookName,com_tafseerText,com_tashkeelFlag,true);

			}
		});

		com_tafseerText = (WebView) findViewById(R.id.com_tafseerText);
		
		com_tafseerText.getSettings().setBuiltInZoomControls(true);
		

		textViewBookName = (TextView) findViewById(R.id.textViewBookName);

		bookListLayout = (LinearLayout) findViewById(R.id.bookListLayout);
		bookListLayout.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				showBookSelectionPopup(v,textViewBookName,tafseerText,tashkeelFlag,false);

			}
		});

		tafseerText = (WebView) findViewById(R.id.tafseerText);
		
		tafseerText.getSettings().setBuiltInZoomControls(true);
		tafseerText.setOnDragListener(new OnDragListener() {

		    @Override
		    public boolean onDrag(View v, DragEvent event) {
		      return false;
		    }
		});
		textViewAyat = (TextView) findViewById(R.id.textViewAyat);

		textViewPart = (TextView) findViewById(R.id.textViewPart);
		
		textViewFrom = (TextView) findViewById(R.id.textViewFrom);

		// The first aya text comes from the passed bean; later navigation replaces it with text
		// from the database.
		textViewAyat.setText(mPassedBean.getText1().trim());

		// Index 0 fills the main pane and index 1 the comparison pane; with a single book both
		// panes show it.
		if (!HomeActivity.listBookbeans.isEmpty()) {
			textViewBookName.setText(HomeActivity.listBookbeans.get(0)
					.getBookName());
			com_textViewBookName.setText(HomeActivity.listBookbeans.get(
					HomeActivity.listBookbeans.size() > 1 ? 1 : 0).getBookName());
		}
		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
		mainLayout.setOnDragListener(new OnDragListener() {

		    @Override
		    public boolean onDrag(View v, DragEvent event) {
		      return false;
		    }
		});
		mainLayout.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				
				return false;
			}
		});
		// The ids use the same indexes as the names above.
		bookIndex = HomeActivity.listBookbeans.get(0).getID();
		com_bookIndex = HomeActivity.listBookbeans.get(
				HomeActivity.listBookbeans.size() > 1 ? 1 : 0).getID();
		
		suraListLayout = (LinearLayout) findViewById(R.id.suraListLayout);
		suraListLayout.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				showSuraSelectionPopup(v);

			}
		});
		
		ayaListLayout = (LinearLayout) findViewById(R.id.ayaListLayout);
		ayaListLayout.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				showAyaSelectionPopup(v);

			}
		});
		// sura is 1-based, so sura 2 reads listSuraInfo index 1. The count has to be set before
		// nextPreviousAyaControl runs below.
		selectedSuraAyatCount  = new Integer(HomeActivity.listSuraInfo.get(sura-1).ayatCount);
		ayaTextViewBookName = (TextView) findViewById(R.id.ayaTextViewBookName);
		ayaTextViewBookName.setText(""+aya);
		suraTextViewBookName = (TextView) findViewById(R.id.suraTextViewBookName);
		suraTextViewBookName.setText(HomeActivity.listSuraInfo.get(sura-1).getSuraName());
		
		// Both panes load at start with their flags still true, so each shows its TextData
		// rendering.
		loadTafseerData(bookIndex,tafseerText,tashkeelFlag);
		loadTafseerData(com_bookIndex,com_tafseerText,com_tashkeelFlag);
		
		LinearLayout footer_setting = (LinearLayout) findViewById(R.id.footer_setting);
		footer_setting.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				finish();
				HomeActivity.footer_setting.callOnClick();
			}
		});
		LinearLayout footer_search = (LinearLayout) findViewById(R.id.footer_search);
		footer_search.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				finish();
				HomeActivity.footer_search.callOnClick();
				
			}
		});
		LinearLayout footer_tafseer = (LinearLayout) findViewById(R.id.footer_tafseer);
		footer_tafseer.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
			}
		});
		LinearLayout footer_page = (LinearLayout) findViewById(R.id.footer_page);
		footer_page.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Only finishes, which returns to the previous activity in the stack.
				finish();
				
			}
		});
		LinearLayout footer_telawa = (LinearLayout) findViewById(R.id.footer_telawa);
		footer_telawa.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				finish();
				HomeActivity.footer_telawa.callOnClick();
				
			}
		});
		
		ImageView viewtafseer = (ImageView) findViewById(R.id.viewtafseer);
		viewtafseer.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Reloads both panes for the unchanged position, using the current book ids and
				// flags.
				loadTafseerData(bookIndex,tafseerText,tashkeelFlag);
				loadTafseerData(com_bookIndex,com_tafseerText,com_tashkeelFlag);
				
			}
		});
		
		// The arrows are fields declared after this method; they must be found before
		// nextPreviousAyaControl uses them.
		previousAya = (ImageView) findViewById(R.id.previousAya);
		nextAya = (ImageView) findViewById(R.id.nextAya);
	   
		nextPreviousAyaControl();
		
		previousAya.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				// This arrow is hidden on aya 1, so aya does not drop below 1 from here. The first
				// row from getAyaInfo supplies the text, both panes reload, and the arrows are
				// refreshed for the new aya.
				aya = aya-1;
				ayaTextViewBookName.setText(""+aya);
				AppController dbobj = AppController
						.getInstance();
				ArrayList<SuraInfo> listSuraInfo  =	dbobj.getDatabasehelper().getAyaInfo(aya,sura);

				
				textViewAyat.setText(listSuraInfo.get(0).ayaText);
				
				loadTafseerData(bookIndex,tafseerText,tashkeelFlag);
				loadTafseerData(com_bookIndex,com_tafseerText,com_tashkeelFlag);
				nextPreviousAyaControl();

			}
		});
		nextAya.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				// This arrow is hidden on the last aya, so aya stays within selectedSuraAyatCount.
				aya = aya+1;
				ayaTextViewBookName.setText(""+aya);
				AppController dbobj = AppController
						.getInstance();
				ArrayList<SuraInfo> listSuraInfo  =	dbobj.getDatabasehelper().getAyaInfo(aya,sura);

				
				textViewAyat.setText(listSuraInfo.get(0).ayaText);
				
				loadTafseerData(bookIndex,tafseerText,tashkeelFlag);
				loadTafseerData(com_bookIndex,com_tafseerText,com_tashkeelFlag);
				nextPreviousAyaControl();

			}
		});
	}
	ImageView previousAya;
	ImageView nextAya;
	
	/**
	 * Hides the previous arrow on aya 1 and the next arrow on the sura's last aya; in a one-aya
	 * sura both are hidden.
	 */
	private void nextPreviousAyaControl(){
		if(aya==1){
			previousAya.setVisibility(View.GONE);
		}else{
			previousAya.setVisibility(View.VISIBLE);
		}
	
		// Compare with equals, not ==. Both are Integer objects and selectedSuraAyatCount is made
		// with new Integer, so == would never match and would leave the next button showing on
		// the last aya.
		if(aya.equals(selectedSuraAyatCount)){
			nextAya.setVisibility(View.GONE);
		}else{
			nextAya.setVisibility(View.VISIBLE);
		}
		
	}
	
	
	/**
	 * Applies the XSL text to the XML text, both encoded as UTF-8 bytes, and returns the output as
	 * a string. A new TransformerFactory and Transformer are built on each call. Any failure is
	 * printed and the method returns null.
	 */
	public static String StaticTransform(String xsl, String xml) {
		String transformedXML = null;
		InputStream xmlStream = null;
		StreamSource xmlSource = null;
		InputStream xslStream = null;
		StreamSource xslSource = null;
		StringWriter writer = null;
		StreamResult result = null;
		try {
			xmlStream = new ByteArrayInputStream(xml.getBytes("UTF-8"));
			xmlSource = new StreamSource(xmlStream);
			xslStream = new ByteArrayInputStream(xsl.getBytes("UTF-8"));
			xslSource = new StreamSource(xslStream);
			writer = new StringWriter();
			result = new StreamResult(writer);
			TransformerFactory factory = TransformerFactory.newInstance();
			Transformer transformer = factory.newTransformer(xslSource);
			transformer.transform(xmlSource, result);
			transformedXML = writer.toString();
			// The streams are closed only on success; they are in-memory byte streams, so closing
			// them has no effect anyway.
			xmlStream.close();
			xslStream.close();
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
		} catch (TransformerFactoryConfigurationError e1) {
			e1.printStackTrace();
		} catch (TransformerException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return transformedXML;
	}

	/**
	 * Reads a raw resource fully in 1024-byte chunks and returns it as text decoded with the
	 * platform default charset, or null if reading fails. read returns -1 at the end of the
	 * stream, which ends the loop.
	 */
	public static String GetStyleSheet(int resourceId, Activity activity) {
		InputStream inputStream = activity.getResources().openRawResource(resourceId);
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		int i;
		try {
			byte[] buf = new byte[1024];
			while (true) {
				i = inputStream.read(buf,0,buf.length);
				if (i >= 0) {
					outputStream.write(buf, 0, i);
				} else {
					break;
				}
			}
			inputStream.close();
			String  xsl =  outputStream.toString();
			Log.v("Log", "xsl ==> " + xsl);
			return xsl;
		} catch (IOException e) {
			e.printStackTrace();
		}
			return null;
	}

	/**
	 * Clears the pane first, so old text is not shown while loading. The fallbacks run in order. A
	 * local row is rendered. Otherwise, if the book is stored locally, the aya has no commentary
	 * and a toast says so. Otherwise the network is tried when online, and a connectivity toast is
	 * shown when not. The cursor is closed on every branch.
	 */
	private void loadTafseerData(String tafseerId,WebView webView,boolean tashkeelFlag){
		
		webView.loadDataWithBaseURL("file:///android_asset/", "", "text/html", "utf-8", null);
	    	
	    	
	    	if(QuranUtils.isProbablyArabic(tafseerId)){
	    		tafseerId=QuranUtils.arabicToDecimal(tafseerId);
	    	}
	    	Cursor cursor =  AppController.getInstance().getDatabasehelper().getTafseerForSura(sura,aya,tafseerId);
	    	// Set here so that the network callback, which runs after this method returns,
	    	// transforms with this sheet.
	    	strXSLT = GetStyleSheet(R.raw.products, this);
	    	// Only the first row of the cursor is used.
	    	if(cursor.getCount() > 0 && cursor.moveToFirst()){

	    				String tmpTextData = cursor.getString(cursor.getColumnIndex("TextData"));
	    				// The stored text is unescaped before the XSLT runs: the first replace
	    				// turns each backslash-quote into a plain quote, and the second deletes
	    				// each literal backslash, r, backslash, n sequence.
	    				tmpTextData =	tmpTextData.replace("\\\"", "\"");
	    				tmpTextData =	tmpTextData.replace("\\r\\n", "");

	    				String TextData =	StaticTransform(strXSLT, tmpTextData);
	    				

	    				String tmpTextData2 = cursor.getString(cursor.getColumnIndex("TextData2"));
	    				tmpTextData2 =	tmpTextData2.replace("\\\"", "\"");
	    				tmpTextData2 =	tmpTextData2.replace("\\r\\n", "");
	    				String TextData2 =	StaticTransform(strXSLT, tmpTextData2);
	    				
	    				// The pane's view id decides which static pair is filled, so a later
	    				// toggle swaps renderings in the right pane.
	    				if(webView.getId() ==R.id.tafseerText){
	    					this.html = TextData;
		    				this.html2 = TextData2;
	    				}else{
	    					com_html = TextData;
		    				com_html2 = TextData2;
	    				}
	    				

	    				
	    				
	    				if(tashkeelFlag){
	    					webView.loadDataWithBaseURL("file:///android_asset/",TextData, "text/html", "utf-8", null);
	    				}else{
	    					webView.loadDataWithBaseURL("file:///android_asset/",TextData2, "text/html", "utf-8", null);
	    				}
	    				
	    				

	    				// Part and PageFrom from the same row fill labels that both panes share,
	    				// in Arabic-Indic digits; whichever pane loads last sets them.
	    				textViewPart.setText(getArabicNum(cursor.getString(cursor.getColumnIndex("Part"))));
	    				textViewFrom.setText(getArabicNum(cursor.getString(cursor.getColumnIndex("PageFrom"))));
	    				Log.e("load tafseer aya from :","database");
	    	}else{
	    		// No row for this aya: a stored book means the aya itself has no commentary, so no
	    		// request is made.
	    		boolean isBookDownloaded = isBookDownloaded(tafseerId);
	    		if(isBookDownloaded){
	    			new CustomToast(mContext).makeText(getApplicationContext().getResources().getString(R.string.no_tafseer)).show();
	    		}else{
	    			if(NetUtils.isNetworkOnline(getApplicationContext())){
		    			getTafseerUrlAndCallApi(tafseerId,webView.getId(),tashkeelFlag);
		    			Log.e("load tafseer aya from :","internet");
		    		}else{
		    			new CustomToast(this).makeText(getApplicationContext().getResources().getString(R.string.check_internet)).show();
		    		}
	    		}
	    		
	    	
	    		
	    	}
	    	cursor.close();
		
	}

	/**
	 * True when the database reports this book as stored; it separates a missing aya from a book
	 * that has to be fetched.
	 */
	private boolean isBookDownloaded(String tafseerId) {

		return AppController.getInstance()
				.getDatabasehelper().checkTafseerExist(tafseerId);
	}
	 /**
	  * Splits a query string on & and then on =, so "sura=2&aya=5" gives {sura=2, aya=5}. Values
	  * are not URL-decoded, text after a second = in a pair is dropped, and a repeated name keeps
	  * its last value. A pair without = makes index 1 throw ArrayIndexOutOfBoundsException.
	  */
	 public static Map<String, String> getQueryMap(String query)  
	    {  
	        String[] params = query.split("&");  
	        Map<String, String> map = new HashMap<String, String>();  
	        for (String param : params)  
	        {  
	            String name = param.split("=")[0];  
	            String value = param.split("=")[1];  
	            map.put(name, value);  
	        }  
	        return map;  
	    }
	/**
	 * Fetches one aya from the web service for the pane identified by pWebViewId. The view id and
	 * the flag both travel in the URL. The callback reads the view id, sura and aya back from the
	 * query string it receives, but uses pTashkeelFlag as it was when the request was made.
	 */
	private void getTafseerUrlAndCallApi(final String pTafseerIndex,final Integer pWebViewId,final boolean pTashkeelFlag) {
		String tafseerUrl = "https://quran-app.example/TafseerApp/TafseerRestController.php?view=getPageBySuraAya&bookId=" + pTafseerIndex
				+ "&sura=" + sura + "&aya=" + aya + "&webViewId=" + pWebViewId + "&withTashkeel=" + pTashkeelFlag;
		Log.e("TAG", "Tafseer Url; " + tafseerUrl);

		new WebserviceTafseer(this, tafseerUrl, new TafseerDownloadListener() {
			
			@Override
			public void onTaskComplete(String result,String query) {
				// These locals shadow the static html and html2, which is why the assignments
				// below name the class. If success is false, they stay empty and the pane is
				// loaded blank.
				String html="";
				String html2="";
	    		
	    		try {
	    		
	    		Log.e("TAG", "response; " + result);
	    		 	URL url = new URL(query); 
	    		 	
	    		 	 Map<String, String> map = getQueryMap(url.getQuery());  
	    			 // A missing webViewId makes the Integer constructor throw, and the exception
	    			 // lands in the catch below.
	    			 Integer webViewId =new Integer(map.get("webViewId")) ;
	    			 // A late reply for an aya the reader has since left is dropped.
	    			 if (!String.valueOf(sura).equals(map.get("sura")) || !String.valueOf(aya).equals(map.get("aya"))) {
	    				 return;
	    			 }
	    		 	
	    		 	JSONObject responseObject = new JSONObject(result);
	    		 	// A missing or non-boolean success key throws JSONException, which the catch
	    		 	// below also handles.
	    		 	boolean success = responseObject.getBoolean("success");
					if (success) {

						// data is a JSON array held as a string, and only its first element is
						// used.
						JSONArray dataArray = new JSONArray(responseObject.getString("data"));
						JSONObject dataObject = (JSONObject) dataArray.get(0);
					
						// The same unescaping as the local path, applied before the XSLT.
						String TextData2 = dataObject.get("TextData2").toString();
						String tmpTextData2 =	TextData2.replace("\\\"", "\"");
						tmpTextData2 =	tmpTextData2.replace("\\r\\n", "");

						html2 =	StaticTransform(strXSLT, tmpTextData2);
						
						
						String TextData = dataObject.get("TextData").toString();
	    				String tmpTextData =	TextData.replace("\\\"", "\"");
	    				tmpTextData =	tmpTextData.replace("\\r\\n", "");

	    				
	    				html =	StaticTransform(strXSLT, tmpTextData);
	    				
	    				
					
				} else {
					
					new CustomToast(mContext).makeText(getApplicationContext().getResources().getString(R.string.no_tafseer)).show();
				

				}
	    		
				
	    		
	    		// Integer.equals is given an int, which is autoboxed, so this compares the id
	    		// values.
	    		if(webViewId.equals(R.id.tafseerText)){
    				TafseerDiaplyActivity.html = html;
    				TafseerDiaplyActivity.html2 = html2;
    				
    				if(pTashkeelFlag){
    					tafseerText.loadDataWithBaseURL("file:///android_asset/",html, "text/html", "utf-8", null);
    				}else{
    					tafseerText.loadDataWithBaseURL("file:///android_asset/", html2, "text/html", "utf-8", null);
    				}
    				
    			}else{
    				com_html = html;
    				com_html2 = html2;
    				if(pTashkeelFlag){
    					com_tafseerText.loadDataWithBaseURL("file:///android_asset/",html, "text/html", "utf-8", null);
    				}else{
    					com_tafseerText.loadDataWithBaseURL("file:///android_asset/", html2, "text/html", "utf-8", null);
    				}
    			}
	       		
	    		mService = new TafseerDownloadService();
						
	    			 
	       		 
	       		 } catch (Exception exception) {
						
						exception.printStackTrace();
						// Any failure here, such as a bad URL, a missing key or malformed JSON,
						// ends in the same no-tafseer toast.
						new CustomToast(mContext).makeText(getApplicationContext().getResources().getString(R.string.no_tafseer)).show();
					}
				
				
			}
		});

	}

	/**
	 * Maps each digit to the Arabic-Indic digit at the same offset from '0' and copies other
	 * characters as they are; "12" becomes "١٢", and null is treated as "0".
	 */
	public String getArabicNum(String number) {
		char[] arabicChars = { '٠', '١', '٢', '٣', '٤', '٥', '٦', '٧', '٨', '٩' };
		if(number==null){
			number = "0";
		}
		StringBuilder strBuilder = new StringBuilder();
		char ch;
		for (int i = 0; i < number.length(); i++) {

			if (Character.isDigit(number.charAt(i))) {
				ch = arabicChars[number.charAt(i) - '0'];
				strBuilder.append(ch);
			} else {
				strBuilder.append(number.charAt(i));
			}
		}
		return strBuilder.toString();

	}

	/**
	 * Opens the book list under sender for one pane. isComp decides which remembered row, which id
	 * field and which pane the choice updates. textView, webView and tashkeelFlag are captured for
	 * the item click, so the flag used is its value when the popup opened.
	 */
	public void showBookSelectionPopup(View sender,final TextView textView,final WebView webView,final Boolean tashkeelFlag,final boolean isComp) {
		// All three pickers share popUp, so opening one closes any picker that is still showing.
		if (popUp != null && popUp.isShowing()) {
			popUp.dismiss();
		}
		
		int[] location = new int[2];

		// location is only written to the log.
		sender.getLocationOnScreen(location);

		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View popUpView = inflater.inflate(R.layout.tafseer_book_list_screen,
				null, false);
		ListView listView = (ListView) popUpView.findViewById(R.id.listViewBooks);
		TafseerMainAdapter bookAdapter = new TafseerMainAdapter();
		listView.setCacheColorHint(0);
		listView.setAdapter(bookAdapter);
		if(isComp){
			listView.setSelection(com_bookPosition);
		}else{
			listView.setSelection(bookPosition);
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long id) {
				// The empty check guards only the label; position comes from an adapter over the
				// same list, so get(position) below stays in range while that list is unchanged.
				if (!HomeActivity.listBookbeans.isEmpty()) {
					textView.setText(HomeActivity.listBookbeans.get(position).getBookName());
				}

				popUp.dismiss();
				String loadDataId = null;
				if(isComp){
					com_bookPosition=position;
					com_bookIndex = HomeActivity.listBookbeans.get(position).getID();
					
					loadDataId = com_bookIndex;
				}else{
					bookPosition=position;
					bookIndex = HomeActivity.listBookbeans.get(position).getID();
					
					loadDataId = bookIndex;
				}
				loadTafseerData(loadDataId,webView,tashkeelFlag);
				
			}

		});

		popUp = new PopupWindow(popUpView,  LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);

		// A background drawable is set together with outside-touchable, and the interceptor below
		// dismisses the popup on any touch outside it.
		popUp.setBackgroundDrawable(new BitmapDrawable());

		popUp.setTouchable(true);
		popUp.setFocusable(true);
		popUp.setOutsideTouchable(true);
		popUp.setTouchInterceptor(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popUp.dismiss();
					return true;
				}

				return false;
			}
		});

		Log.e("XXX", "location[0]:  " + location[0]);

		// Shown below sender, shifted 200 pixels to the left.
		popUp.showAsDropDown(sender, -200, 0);
	}
	

	/**
	 * Lists every sura from HomeActivity.listSuraInfo, scrolled to the current one. Picking row n
	 * moves to sura n+1 at aya 1. The ayat count is updated first, so the arrows and any later aya
	 * picker work with the new sura. Then the aya text, both panes and the arrows are refreshed.
	 */
	public void showSuraSelectionPopup(View sender) {
		if (popUp != null && popUp.isShowing()) {
			popUp.dismiss();
		}
		
		int[] location = new int[2];

		sender.getLocationOnScreen(location);

		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View popUpView = inflater.inflate(R.layout.sura_list_screen,
				null, false);
		ListView listView = (ListView) popUpView.findViewById(R.id.listViewBooks);
		
	
		SuraAdapter suraAdapter = new SuraAdapter();
		listView.setCacheColorHint(0);
		listView.setAdapter(suraAdapter);
		// Rows are 0-based, so sura 2 scrolls to row 1.
		listView.setSelection(sura-1);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long id) {
				popUp.dismiss();
				selectedSuraAyatCount = new Integer(HomeActivity.listSuraInfo.get(position).ayatCount);
				sura = position+1;
				aya = 1;
				suraTextViewBookName.setText(HomeActivity.listSuraInfo.get(position).getSuraName());
				ayaTextViewBookName.setText("1");
				AppController dbobj = AppController
						.getInstance();
				ArrayList<SuraInfo> listSuraInfo  =	dbobj.getDatabasehelper().getAyaInfo(1,sura);

				
				
					textViewAyat.setText(listSuraInfo.get(0).ayaText);
				
				loadTafseerData(bookIndex,tafseerText,tashkeelFlag);
				loadTafseerData(com_bookIndex,com_tafseerText,com_tashkeelFlag);
				nextPreviousAyaControl();
			}

		});

		popUp = new PopupWindow(popUpView,  LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);

		popUp.setBackgroundDrawable(new BitmapDrawable());

		popUp.setTouchable(true);
		popUp.setFocusable(true);
		popUp.setOutsideTouchable(true);
		popUp.setTouchInterceptor(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popUp.dismiss();
					return true;
				}

				return false;
			}
		});

		Log.e("XXX", "location[0]:  " + location[0]);

		popUp.showAsDropDown(sender, -200, 0);
	}
	/**
	 * Lists the aya numbers from 1 to selectedSuraAyatCount for the current sura. Row n selects
	 * aya n+1, then the text and both panes reload just as they do for the arrows.
	 */
	public void showAyaSelectionPopup(View sender) {
		if (popUp != null && popUp.isShowing()) {
			popUp.dismiss();
		}
		
		int[] location = new int[2];

		sender.getLocationOnScreen(location);

		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View popUpView = inflater.inflate(R.layout.aya_list_screen,
				null, false);
		ListView listView = (ListView) popUpView.findViewById(R.id.listViewBooks);

		AyaAdapter ayaAdapter = new AyaAdapter();
		listView.setCacheColorHint(0);
		listView.setAdapter(ayaAdapter);
		listView.setSelection(aya-1);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long id) {
				popUp.dismiss();
				aya = position+1;
				ayaTextViewBookName.setText(""+aya);
				AppController dbobj = AppController
						.getInstance();
				ArrayList<SuraInfo> listSuraInfo  =	dbobj.getDatabasehelper().getAyaInfo(aya,sura);

				
				textViewAyat.setText(listSuraInfo.get(0).ayaText);
				
				loadTafseerData(bookIndex,tafseerText,tashkeelFlag);
				loadTafseerData(com_bookIndex,com_tafseerText,com_tashkeelFlag);
				
				nextPreviousAyaControl();
				
			}

		});

		popUp = new PopupWindow(popUpView,  LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);

		popUp.setBackgroundDrawable(new BitmapDrawable());

		popUp.setTouchable(true);
		popUp.setFocusable(true);
		popUp.setOutsideTouchable(true);
		popUp.setTouchInterceptor(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popUp.dismiss();
					return true;
				}

				return false;
			}
		});

		Log.e("XXX", "location[0]:  " + location[0]);

		popUp.showAsDropDown(sender, -200, 0);
	}

	@Override
	public void onBackPressed() {
		Log.e("XXX", "On Backpress click");
		Log.e("XXX", "popUp :" + popUp);

		super.onBackPressed();
	}

	/**
	 * One row for each entry of HomeActivity.listBookbeans, showing its name. getItem and
	 * getItemId return null and 0; the click handler reads the list by position, so it needs
	 * neither.
	 */
	class TafseerMainAdapter extends BaseAdapter {
		/**
		 * A single holder field is reused across calls: getView takes it from the tag of a
		 * recycled row or makes a new one, then fills it.
		 */
		ViewHolder holder;

		@Override
		public int getCount() {
			return HomeActivity.listBookbeans.size();
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.tafseer_item, null);
				holder = new ViewHolder();
				holder.textViewBookName = (TextView) convertView
						.findViewById(R.id.textViewBookName);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.textViewBookName.setText(HomeActivity.listBookbeans.get(position)
					.getBookName());

			return convertView;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		class ViewHolder {
			TextView textViewBookName;
			

		}
	}
	/**
	 * The same row pattern over HomeActivity.listSuraInfo, showing sura names.
	 */
	class SuraAdapter extends BaseAdapter {
		ViewHolder holder;

		@Override
		public int getCount() {
			return HomeActivity.listSuraInfo.size();
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.sura_item, null);
				holder = new ViewHolder();
				holder.textViewBookName = (TextView) convertView
						.findViewById(R.id.textViewBookName);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.textViewBookName.setText(HomeActivity.listSuraInfo.get(position)
					.getSuraName());

			return convertView;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		class ViewHolder {
			TextView textViewBookName;
			

		}
	}
	/**
	 * The row count is read from selectedSuraAyatCount each time the list asks, and each row shows
	 * its 1-based number, so row 0 shows "1".
	 */
	class AyaAdapter extends BaseAdapter {
		ViewHolder holder;

		@Override
		public int getCount() {
			return selectedSuraAyatCount;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.aya_item, null);
				holder = new ViewHolder();
				holder.textViewBookName = (TextView) convertView
						.findViewById(R.id.textViewBookName);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.textViewBookName.setText(""+(position+1));

			return convertView;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		class ViewHolder {
			TextView textViewBookName;
			

		}
	}

}
