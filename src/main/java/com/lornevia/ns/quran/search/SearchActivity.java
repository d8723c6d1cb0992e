/*
 * Drives a search screen with two modes: subject mode browses and searches a subject tree, and
 * verse mode runs a text search and lists recently used queries. initControls binds every view and
 * restores the saved match options. It then opens a start state chosen from the intent extras or
 * from static fields kept from an earlier instance. Queries go to the database helper reached
 * through AppController, and the results are handed to inner ArrayAdapters. Tapping a hit row puts
 * page, sura and aya numbers into the result intent and finishes the activity. Other header and
 * footer taps finish and forward a click to HomeActivity's static views.
 */
package com.lornevia.ns.quran.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornevia.ns.quran.HomeActivity;
import com.lornevia.ns.quran.R;
import com.lornevia.ns.quran.data.SearchWord;
import com.lornevia.ns.quran.data.Subject;
import com.lornevia.ns.quran.data.SubjectHit;
import com.lornevia.ns.quran.data.SuraInfo;
import com.lornevia.ns.quran.spaceo.AppController;
import com.lornevia.ns.quran.spaceo.CustomToast;
import com.lornevia.ns.quran.spaceo.MStorePref;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchActivity extends Activity {


    /**
     * Static, so the last trimmed query outlives this activity instance and is used to refill the
     * box and rerun the search on the next launch. The adapters also read it to highlight matches.
     */
    static String word=null;
    public ListView lv ;
    public ListView hitsList;
    /**
     * Static id of the last opened leaf subject. Reopening in subject mode reloads its hits from
     * this value, and closing the hits panel sets it back to null.
     */
    static String lastSearchSubject=null;
    static String lastSearchSubjectTitle=null;
    static String lastSearchWord=null;
    /**
     * Static mode flag. It is set by the subjects and ayat buttons and also steers the start state
     * and what the close buttons do.
     */
    static boolean subjectMode=false;
    /**
     * Time of the latest tap on the landscape show-header button. The delayed hide only acts once
     * 5000 ms have passed since this stamp.
     */
    static Long tsLong;
    /**
     * The same list object backs subjectItemsAdapter, so expandCollapse inserts and removes rows
     * in it directly and then calls notifyDataSetChanged.
     */
    ArrayList<Subject> sublectList=null;
    ArrayList<SubjectHit> sublectHitList=null;
    ArrayList<SuraInfo> ayatList=null;
    ArrayList<SearchWord> searchWordsList=null;
    ListSubjectItemHitsAdapter subjectItemHitsAdapter;
    ListAyaSearchHitsAdapter ayaSearchHitsAdapter;
    ListSearchWordAdapter listSearchWordAdapter;
    ListSubjectItemsAdapter subjectItemsAdapter;
    LinearLayout footer;
    RelativeLayout header;
    ImageView header_show;
    SubjectHitClick subjectHitClick;
    LinearLayout subjectHits;
    TextView searchHitsTitle,subjectname;
    /**
     * Match option loaded from MStorePref and written back on every radio tap. True pads each
     * query word with spaces when highlighting.
     */
    boolean exactMatch=true;
    /**
     * Word-order option: 0, 1 or 2, matching the three radio images. It is passed to the database
     * search and chooses how the adapters split the query.
     */
    int ordered=0;
    MStorePref mStorePref=null;


    /**
     * Runs only when the activity handles the configuration change itself rather than being
     * re-created, and re-applies the header and footer visibility for the new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        adjustOrientation();
    }

    /**
     * In landscape, hides the header and footer behind a small show button. A tap reveals them for
     * about five seconds. In portrait, both bars stay visible and the button is hidden. It reads
     * footer, header and header_show, so it must run after those are found.
     */
    private void adjustOrientation(){
        if (getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE){
            footer.setVisibility(View.GONE);
            header.setVisibility(View.GONE);
            header_show.setVisibility(View.VISIBLE);
            header_show.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Recording the tap time lets the delayed runnable check that no newer tap has
                    // reset the timer. Without that check, an older runnable could hide bars that
                    // were just shown again.
                    tsLong = System.currentTimeMillis();
                    v.setVisibility(View.GONE);
                    footer.setVisibility(View.VISIBLE);
                    header.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Long tsLong2 = System.currentTimeMillis();
                            if(tsLong2 - tsLong  >= 5000) {
                                footer.setVisibility(View.GONE);
                                header.setVisibility(View.GONE);
                                v.setVisibility(View.VISIBLE);
                            }
                        }
                    }, 5000);
                }
            });
        }
        else {
            footer.setVisibility(View.VISIBLE);
            header.setVisibility(View.VISIBLE);
            header_show.setVisibility(View.GONE);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity);
        initControls();
    }
	
	EditText searchWord;
	ImageView subjects,ayat,partialSearch,matchedSearch,singleWordSearch,orderedWordSearch,notorderedsearch,
	searchicon,closesearch,closesubjecthits,showhidesearchoptions;
	LinearLayout searchoptions;
    public TextView noresults;
	
	/**
	 * Order matters here. Preferences are read before the radio images are set. The header and
	 * footer views are found before adjustOrientation. All buttons are bound before the intent
	 * dispatch below calls callOnClick on them.
	 */
	private void initControls() {
        mStorePref=new MStorePref(SearchActivity.this);

        exactMatch=this.mStorePref.getExactMatch();
        ordered=this.mStorePref.getOrdered();


        footer = (LinearLayout) findViewById(R.id.footer);
        header = (RelativeLayout) findViewById(R.id.header1);
        header_show = (ImageView) findViewById(R.id.header_show);

        adjustOrientation();

        noresults = (TextView) findViewById(R.id.noresults);
        noresults.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setVisibility(View.GONE);
            }
        });
        
        lv = (ListView) findViewById(R.id.list);
        // Keeps the soft keyboard closed when the screen opens, even though the search box can
        // take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
        hitsList = (ListView) findViewById(R.id.hitslist);

        ImageView share_icon = (ImageView) findViewById(R.id.header_share_icon);
        share_icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards to a static view on HomeActivity, so that field must already be
                // assigned when this tap happens.
                HomeActivity.imageButtonShare.callOnClick();
            }
        });

        ImageView toc_icon = (ImageView) findViewById(R.id.header_index_icon);
        toc_icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity finishes first and the home screen's sura list button is then
                // clicked on its behalf. The footer handlers below follow the same pattern.
                finish();
                HomeActivity.imageButtonSuraList.callOnClick();
            }
        });

        subjectHits = (LinearLayout) findViewById(R.id.subjectHits);
        subjectname = (TextView) findViewById(R.id.subjectname);
        searchHitsTitle = (TextView) findViewById(R.id.searchHitsTitle);
        subjects = (ImageView) findViewById(R.id.subjects);
        subjects.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Switches to subject mode: it swaps the tab images, loads the top of the subject
                // tree and hides the hits panel. ayat is found further down, which is fine because
                // the click only runs after initControls has bound it.
                ayat.setImageResource(com.lornevia.quran.R.drawable.ayat_n);
                subjects.setImageResource(com.lornevia.quran.R.drawable.subjects_s);
                listSubjectsTree();
                subjectMode = true;
                subjectHits.setVisibility(View.GONE);
            }
        });

        ayat = (ImageView) findViewById(R.id.ayat);
        ayat.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back to verse mode: it clears the result list and shows the stored recent
                // queries in the hits panel.
                ayat.setImageResource(com.lornevia.quran.R.drawable.ayat_s);
                subjects.setImageResource(com.lornevia.quran.R.drawable.subjects_n);
                lv.setAdapter(null);
                subjectMode = false;
                showLastSearchWords();
            }
        });

        closesubjecthits = (ImageView) findViewById(R.id.closesubjecthits);
        closesubjecthits.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same close icon serves both modes. In subject mode it forgets the open
                // subject. In verse mode the panel holds recent queries, so it deletes them all
                // from the database and empties the shared list in place so the adapter redraws.
                if(subjectMode) {
                    lastSearchSubject=null;
                    subjectHits.setVisibility(View.GONE);
                }
                else {

                    AppController.getInstance().getDatabasehelper().removeAllSearchWord();

                    searchWordsList.clear();
                    listSearchWordAdapter.notifyDataSetChanged();
                }
            }
        });

        searchWord = (EditText) findViewById(R.id.searchword);

        // Restores the static query from an earlier instance. The dispatch further down may also
        // rerun the search for it.
        if(word!=null&&!word.equals(""))
            searchWord.setText(word);


        closesearch = (ImageView) findViewById(R.id.closesearch);
        closesearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears both the static and the visible query. In subject mode the unfiltered
                // top-level tree is reloaded. Otherwise the results are cleared and recent queries
                // are shown.
                word=null;
                searchWord.setText("");
                if(subjectMode){
                    sublectList = AppController.getInstance().getDatabasehelper().
                            listSubjects(1,1);
                    subjectItemsAdapter = new ListSubjectItemsAdapter(SearchActivity.this.getApplicationContext(),
                            R.layout.subject_item_row, sublectList);
                    lv.setAdapter(subjectItemsAdapter);
                }else{
                    lv.setAdapter(null);
                    showLastSearchWords();
                }
            }
        });

        searchoptions = (LinearLayout) findViewById(R.id.searchoptions);
        // Registering an empty listener makes the options panel clickable, so taps on it are
        // consumed there.
        searchoptions.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        showhidesearchoptions = (ImageView) findViewById(R.id.showhidesearchoptions);
        showhidesearchoptions.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the options panel between shown and gone.
                if(searchoptions.getVisibility() == View.VISIBLE)
                    searchoptions.setVisibility(View.GONE);
                else
                    searchoptions.setVisibility(View.VISIBLE);
            }
        });

        partialSearch = (ImageView) findViewById(R.id.partialsearch);
        partialSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                partialSearch.setImageResource(com.lornevia.quran.R.drawable.radio_selected);
                matchedSearch.setImageResource(com.lornevia.quran.R.drawable.radio);
                // Saves the choice at once so the next launch restores it. Callers such as the
                // recent-query rows rely on this click to apply a stored option.
                exactMatch = false;
                mStorePref.saveExactMatch(exactMatch);
            }
        });

        matchedSearch = (ImageView) findViewById(R.id.matchedSearch);
        matchedSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                partialSearch.setImageResource(com.lornevia.quran.R.drawable.radio);
                matchedSearch.setImageResource(com.lornevia.quran.R.drawable.radio_selected);
                exactMatch = true;
                mStorePref.saveExactMatch(exactMatch);
            }
        });

        // Makes the match radio images reflect the value loaded from preferences.
        if(!exactMatch){
            partialSearch.setImageResource(com.lornevia.quran.R.drawable.radio_selected);
            matchedSearch.setImageResource(com.lornevia.quran.R.drawable.radio);
        } else{
            partialSearch.setImageResource(com.lornevia.quran.R.drawable.radio);
            matchedSearch.setImageResource(com.lornevia.quran.R.drawable.radio_selected);
        }

        singleWordSearch = (ImageView) findViewById(R.id.singleWordSearch);
        singleWordSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                orderedWordSearch.setImageResource(com.lornevia.quran.R.drawable.radio);
                notorderedsearch.setImageResource(com.lornevia.quran.R.drawable.radio);
                singleWordSearch.setImageResource(com.lornevia.quran.R.drawable.radio_selected);
                // Each of the three order radios sets one value of ordered (0, 1 or 2), shows only
                // its own image as selected, and persists the value.
                ordered = 0;
                mStorePref.saveOrdered(ordered);
            }
        });

        orderedWordSearch = (ImageView) findViewById(R.id.orderedWordSearch);
        orderedWordSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                orderedWordSearch.setImageResource(com.lornevia.quran.R.drawable.radio_selected);
                notorderedsearch.setImageResource(com.lornevia.quran.R.drawable.radio);
                singleWordSearch.setImageResource(com.lornevia.quran.R.drawable.radio);
                ordered = 1;
                mStorePref.saveOrdered(ordered);
            }
        });

        notorderedsearch = (ImageView) findViewById(R.id.notorderedsearch);
        notorderedsearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                orderedWordSearch.setImageResource(com.lornevia.quran.R.drawable.radio);
                singleWordSearch.setImageResource(com.lornevia.quran.R.drawable.radio);
                notorderedsearch.setImageResource(com.lornevia.quran.R.drawable.radio_selected);
                ordered = 2;
                mStorePref.saveOrdered(ordered);
            }
        });

        // Syncs the order radio images with the stored value. Any value other than 0, 1 or 2
        // leaves all three images as they were in the layout.
        if(ordered==0){
            orderedWordSearch.setImageResource(com.lornevia.quran.R.drawable.radio);
            notorderedsearch.setImageResource(com.lornevia.quran.R.drawable.radio);
            singleWordSearch.setImageResource(com.lornevia.quran.R.drawable.radio_selected);
        }else if(ordered==1){
            orderedWordSearch.setImageResource(com.lornevia.quran.R.drawable.radio_selected);
            notorderedsearch.setImageResource(com.lornevia.quran.R.drawable.radio);
            singleWordSearch.setImageResource(com.lornevia.quran.R.drawable.radio);
            }else if(ordered==2){
            orderedWordSearch.setImageResource(com.lornevia.quran.R.drawable.radio);
            singleWordSearch.setImageResource(com.lornevia.quran.R.drawable.radio);
            notorderedsearch.setImageResource(com.lornevia.quran.R.drawable.radio_selected);
            }

        searchWord.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                searchoptions.setVisibility(View.GONE);
            }
        });

        // The keyboard's search action runs the same path as the search icon and consumes the
        // event. Other actions pass through.
        searchWord.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchicon.callOnClick();
                    return true;
                }
                return false;
            }
        });

        searchicon = (ImageView) findViewById(R.id.searchicon);
        searchicon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Trims only leading and trailing whitespace with two anchored regexes. For
                // example, "  sun moon " becomes "sun moon", and the inner space is kept for the
                // multi-word modes.
                word = searchWord.getText().toString().replaceAll("^\\s+","").replaceAll("\\s+$","");

                // A query made only of spaces trims to "" and shows a toast instead of searching.
                if(word==null||word.equals("")){
                    CustomToast customToast = new CustomToast(SearchActivity.this);
                    customToast.makeText(getApplicationContext().getResources().getString(R.string.enterSearchWord)).show();

                } else{
                    subjectHits.setVisibility(View.GONE);
                    // Subject mode searches subject titles and rebuilds the tree adapter from the
                    // hits. Verse mode searches verse text. In both, the no-results label is shown
                    // when the list is null or empty.
                    if(subjectMode) {
                        sublectList = AppController.getInstance().getDatabasehelper().
                                listSubjectSeachHits(word, exactMatch, ordered);

                        subjectItemsAdapter = new ListSubjectItemsAdapter(SearchActivity.this.getApplicationContext(),
                                R.layout.subject_item_row, sublectList);

                        if (sublectList == null || sublectList.size() == 0)
                            noresults.setVisibility(View.VISIBLE);
                        else
                            noresults.setVisibility(View.GONE);

                        lv.setAdapter(subjectItemsAdapter);

                    }else{
                        ayatList = AppController.getInstance().getDatabasehelper().
                                searchAyat(word, exactMatch,ordered);
                        
                        if(ayatList==null||ayatList.size()==0)
                        	noresults.setVisibility(View.VISIBLE);
                        else
                        	noresults.setVisibility(View.GONE);
                        
                        ayaSearchHitsAdapter = new ListAyaSearchHitsAdapter(SearchActivity.this.getApplicationContext(),
                                R.layout.subject_item_row, ayatList);
                            lv.setAdapter(ayaSearchHitsAdapter);
                    }
                    // Runs after either search so the keyboard and the options panel no longer
                    // cover the results.
                    hideKeyboard(SearchActivity.this);
                    searchoptions.setVisibility(View.GONE);
                }
            }
        });
        
        // Chooses the start state, checked in this order: a direct subject request (subjectSaerch
        // with a title and id), a request for the subject list, a saved subject mode with its last
        // subject, a saved query to rerun, or else the recent-query list. getExtras is read
        // without a null check, so the activity must be started with an extras bundle.
        if (getIntent().getExtras().get("subjectSaerch")!=null&&
        		getIntent().getExtras().getBoolean("subjectSaerch")) {
        	subjects.callOnClick();
        	String subjectTitle=getIntent().getExtras().getString("subjectTitle");
        	String subjectId=getIntent().getExtras().getString("subjectId");
            // An empty or missing title falls back to the static title kept from the last opened
            // subject. A non-empty one replaces it.
            if(subjectTitle==null||subjectTitle.equals("")) {
                subjectname.setText(lastSearchSubjectTitle);
            }else{
                subjectname.setText(subjectTitle);
                lastSearchSubjectTitle=subjectTitle;
            }
            
        	sublectHitList = AppController.getInstance().getDatabasehelper().
            listSubjectHits(subjectId);
            // Remembers the subject so a later launch in subject mode can reopen its hits without
            // the intent.
            lastSearchSubject=subjectId;

            subjectItemHitsAdapter = new ListSubjectItemHitsAdapter(SearchActivity.this.getApplicationContext(),
                R.layout.subject_item_hit_row, sublectHitList);
        	
        	hitsList.setAdapter(subjectItemHitsAdapter);
        	searchHitsTitle.setText(getResources().getString(R.string.subjectsearchhits));
        	subjectHits.setVisibility(View.VISIBLE);

        }else if (getIntent().getExtras().get("subjectList")!=null&&
        		getIntent().getExtras().getBoolean("subjectList")) {
        	subjects.callOnClick();
        }else if(subjectMode){
        	subjects.callOnClick();
            if(lastSearchSubject!=null){
            subjectname.setText(lastSearchSubjectTitle);
            sublectHitList = AppController.getInstance().getDatabasehelper().
            listSubjectHits(lastSearchSubject);

            subjectItemHitsAdapter = new ListSubjectItemHitsAdapter(SearchActivity.this.getApplicationContext(),
                    R.layout.subject_item_hit_row, sublectHitList);            	
            hitsList.setAdapter(subjectItemHitsAdapter);
            searchHitsTitle.setText(getResources().getString(R.string.subjectsearchhits));
            subjectHits.setVisibility(View.VISIBLE);
            }
        }else if(word!=null&&!word.equals(""))
            searchicon.callOnClick();
        else{
        	showLastSearchWords();
        }

        //footer event
        LinearLayout footer_settting = (LinearLayout) findViewById(R.id.footer_setting);
        footer_settting.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                HomeActivity.footer_setting.callOnClick();
            }
        });
        LinearLayout footer_search = (LinearLayout) findViewById(R.id.footer_search);
        // Left without an action because this screen is already the search screen.
        footer_search.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
       LinearLayout footer_tafseer = (LinearLayout) findViewById(R.id.footer_tafseer);
    footer_tafseer.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
            HomeActivity.footer_tafseer.callOnClick();
        }
    });
        LinearLayout footer_page = (LinearLayout) findViewById(R.id.footer_page);
        footer_page.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing is enough here, since the screen under this one is left to show the
                // page.
                finish();
            }
        });

        LinearLayout footer_telawa = (LinearLayout) findViewById(R.id.footer_telawa);
        footer_telawa.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                HomeActivity.footer_telawa.callOnClick();
            }
        });


        final RelativeLayout mainLayout = (RelativeLayout)findViewById(R.id.mainLayout);
        mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // Keyboard detection runs only in portrait, because in landscape adjustOrientation
                // already controls the footer.
                if(getResources().getConfiguration().orientation== Configuration.ORIENTATION_PORTRAIT) {
                    Rect r = new Rect();
                    mainLayout.getWindowVisibleDisplayFrame(r);
                    int screenHeight = mainLayout.getRootView().getHeight();
                    // The root view spans the whole window while the visible frame ends above the
                    // soft keyboard or the navigation bar, so only a gap above 15% of the height
                    // is taken to mean the keyboard is open. A root of 1920 px with r.bottom at
                    // 1200 px gives 720 px, and the footer is hidden.
                    int keypadHeight = screenHeight - r.bottom;

                    if (keypadHeight > screenHeight * 0.15)
                        footer.setVisibility(View.GONE);
                    else
                        footer.setVisibility(View.VISIBLE);
                }
            }
        });

    }


	/**
	 * Reuses the hits panel to show recent queries. It retitles the panel, clears the subject name
	 * and reloads the list from the database each time, so deletions made elsewhere show up.
	 */
	private void showLastSearchWords() {
		searchHitsTitle.setText(getResources().getString(R.string.lastSearchWords));
		subjectname.setText("");
        searchWordsList = AppController.getInstance().getDatabasehelper().
                listSearchWords();
        listSearchWordAdapter = new ListSearchWordAdapter(SearchActivity.this.getApplicationContext(),
            R.layout.subject_item_hit_row, searchWordsList);

    	hitsList.setAdapter(listSearchWordAdapter);
    	subjectHits.setVisibility(View.VISIBLE);

        
    }

    /**
     * Static and given the activity, so any screen can call it. A throwaway View is used when
     * nothing has focus so there is still a token to pass.
     */
    public static void hideKeyboard(Activity act)
    {
        InputMethodManager imm = (InputMethodManager) act.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = act.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(act);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

	
	
	
    /**
     * Loads the top level of the subject tree and replaces the main list's adapter. The arguments
     * have the same shape as expandCollapse's call, which passes a subject id and a level.
     */
    public void listSubjectsTree() {
        sublectList = AppController.getInstance().getDatabasehelper().
        listSubjects(1,1);
        subjectItemsAdapter = new ListSubjectItemsAdapter(this, R.layout.subject_item_row, sublectList);
        lv.setAdapter(subjectItemsAdapter);
	}
    
    /**
     * Expands or collapses the row at pos in the flat list that stands for the tree. Expanding
     * fetches the row's children at level+1 and inserts them right after it. With rows [A(1),
     * B(1)] and children a1 and a2, the list becomes [A, a1, a2, B]. If no children come back, the
     * row stays marked collapsed.
     */
    public void expandCollapse(int pos){

        if (sublectList.get(pos).collapsed) {
        	int level=sublectList.get(pos).level;
        	List<Subject> subList=AppController.getInstance().getDatabasehelper().
        			listSubjects(sublectList.get(pos).id,level+1);
        	if(subList!=null&&subList.size()>0) {
        		sublectList.get(pos).collapsed = false;
        		sublectList.addAll(pos + 1, subList);
        	}
        } else {
            // Collapsing removes the unbroken run of rows right after pos that lie deeper than it
            // (its children and their open branches). It stops at the first row that does not.
            int nextPos=pos+1;
            // With [A(1), a1(2), x(3), a2(2), B(1)], collapsing A removes a1, x and a2 and stops
            // at B. The removal index stays at pos+1 because each removal shifts the next row into
            // that slot.
            while (nextPos < sublectList.size() && sublectList.get(nextPos).level > sublectList.get
                (pos).level) {
                sublectList.remove(nextPos);
            }
            sublectList.get(pos).collapsed = true;
        }
        subjectItemsAdapter.notifyDataSetChanged();
    }

    /**
     * Rows for the subject tree or for subject search hits. Each row is recycled through
     * convertView.
     */
    public class ListSubjectItemsAdapter extends ArrayAdapter<Subject> {

        /**
         * Keyed by the row's layout view. A recycled row overwrites its own entry, so a click
         * always finds the subject last bound to that row.
         */
        HashMap<View, Subject> viewHashMap = new HashMap<View, Subject>();
        ArrayList<Subject> items;
        private Context context;
        String bookName;
        Subject subject = null;

        public ListSubjectItemsAdapter(Context context, int textViewResourceId, ArrayList<Subject> items) {

            super(context, textViewResourceId, items);
            this.items = items;
            this.context = context;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.subject_item_row, null);
            }

            subject = items.get(position);

            TextView tt = (TextView) v.findViewById(R.id.toctitle);
            
            
            if(word!=null) {
            	String[] words;
            	// With ordered 0, the split pattern ends in the regex end-of-input anchor, so an
            	// ordinary query stays one piece and is highlighted as a whole. Otherwise it
            	// splits on single spaces, so "sun moon" highlights "sun" and "moon" separately.
            	if(ordered==0)
            		words = word.split("@#$");
            	else
                	words = word.split(" ");
                // Padding the title with spaces lets an exact, space-wrapped word match at the
                // very start or end. For example, " sun " is found at index 0 of " sun and moon ",
                // and the span covers 0 to 5. Only the first occurrence of each word is
                // highlighted.
                String text = " "+subject.title+" ";
                SpannableString s = new SpannableString(text);
                for (int i = 0; i < words.length; i++) {
                	String searchWord=words[i];
                	if(exactMatch)
                		searchWord=" "+searchWord+" ";
                	if(text.indexOf(searchWord)>=0)
                		s.setSpan(new BackgroundColorSpan(0xFFC2708A), text.indexOf
                			(searchWord), text.indexOf(searchWord)+searchWord.length(), 0);
                }
                tt.setText(s);
            }else{
            	tt.setText(subject.title);
            }

            ImageView si = (ImageView) v.findViewById(R.id.subjecthits);

            // Branch rows ("N") show an arrow that follows the collapsed flag, and leaf rows show
            // a hit arrow.
            if (subject.isLeaf.equals("N")) {
                if (subject.collapsed) {
                	si.setImageResource(com.lornevia.quran.R.drawable.arrow_left);
                } else {
                	si.setImageResource(com.lornevia.quran.R.drawable.arrow_down);
                }
            }else {
            	si.setImageResource(com.lornevia.quran.R.drawable.arrow_hit);
			}

            ImageView ti = (ImageView) v.findViewById(R.id.tocicon);

            int level = subject.level;

            if (subject.level == 1)
            	ti.setImageResource(com.lornevia.quran.R.drawable.folder);
            else if (subject.level == 2)
            	ti.setImageResource(com.lornevia.quran.R.drawable.middle);
            else
            	ti.setImageResource(com.lornevia.quran.R.drawable.toc);
            
            // Right padding grows by 40 px per level, so a level 3 row gets 120 px. This sets the
            // tree indentation.
            ti.setPadding(10, 20, level * 40, 20);
            LinearLayout layout = (LinearLayout) v.findViewById(R.id.toccell);
            viewHashMap.put(layout, items.get(position));
            layout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A leaf opens its hits, found by the subject's url, in the hits panel and
                    // saves the title and url in the static fields for later launches. A branch
                    // toggles open or closed through expandCollapse, using the position bound in
                    // this getView call.
                    if (viewHashMap.get(v).isLeaf.equals("Y")) {
                    	subjectname.setText(viewHashMap.get(v).title);
                        lastSearchSubjectTitle=viewHashMap.get(v).title;
                    	sublectHitList = AppController.getInstance().getDatabasehelper().
                        listSubjectHits(viewHashMap.get(v).url);

                        lastSearchSubject=viewHashMap.get(v).url;

                        subjectItemHitsAdapter = new ListSubjectItemHitsAdapter(SearchActivity.this.getApplicationContext(),
                                R.layout.subject_item_hit_row, sublectHitList);
                    	
                    	hitsList.setAdapter(subjectItemHitsAdapter);
                    	searchHitsTitle.setText(getResources().getString(R.string.subjectsearchhits));
                    	subjectHits.setVisibility(View.VISIBLE);


                    } else {
                        expandCollapse(position);
                    }
                }
            });

            return v;
        }
    }    
    
	
    /**
     * Lists the verse hits for one subject as sura name and aya number rows.
     */
    public class ListSubjectItemHitsAdapter
            extends ArrayAdapter<SubjectHit> {

        HashMap<View, SubjectHit> viewHashMap = new HashMap<View, SubjectHit>();
        ArrayList<SubjectHit> items;
        private Context context;
        String bookName;
        SubjectHit subjectHit = null;

        public ListSubjectItemHitsAdapter(Context context, int textViewResourceId, ArrayList<SubjectHit> items) {

            super(context, textViewResourceId, items);
            this.items = items;
            this.context = context;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.subject_item_hit_row, null);
            }

            subjectHit = items.get(position);

            TextView suratext = (TextView) v.findViewById(R.id.suratext);
			suratext.setText(getResources().getString(R.string.surat) + " : " +
					subjectHit.suraName);
            TextView ayatext = (TextView) v.findViewById(R.id.ayatext);

            ayatext.setText(getResources().getString(R.string.aya) + " : " +
                subjectHit.aya);
            LinearLayout layout = (LinearLayout) v.findViewById(R.id.toccell);
            viewHashMap.put(layout, items.get(position));
            layout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
	            // Returns page, sura and aya to the caller and closes the screen. The result
	            // reaches a caller only if it started this activity for a result.
	            Intent returnIntent = new Intent();
	            returnIntent.putExtra("Page",viewHashMap.get(v).page);
	            returnIntent.putExtra("SuraNum",viewHashMap.get(v).sura);
	            returnIntent.putExtra("AyaNum",viewHashMap.get(v).aya);
	            setResult(Activity.RESULT_OK, returnIntent);
	            finish();
                }
            });
            return v;
        }
    } 
    
    /**
     * Rows of stored recent queries. Each row has a delete icon and restores its query when
     * tapped.
     */
    public class ListSearchWordAdapter extends ArrayAdapter<SearchWord> {

        HashMap<View, SearchWord> viewHashMap = new HashMap<View, SearchWord>();
        ArrayList<SearchWord> items;
        private Context context;
        SearchWord _searchWord = null;

        public ListSearchWordAdapter(Context context, int textViewResourceId, ArrayList<SearchWord> items) {

            super(context, textViewResourceId, items);
            this.items = items;
            this.context = context;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.search_word_item_row, null);
            }
            _searchWord = items.get(position);

            TextView tt = (TextView) v.findViewById(R.id.toctitle);
            tt.setText(_searchWord.searchWord);
            ImageView si = (ImageView) v.findViewById(R.id.subjecthits);
            si.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The map is keyed by the row layout, so the icon is looked up through its
                    // parent. The icon therefore has to sit directly inside that layout. The
                    // database row and the list item at the bound position are both removed.
                    AppController.getInstance().getDatabasehelper().removeSearchWord(viewHashMap.get(v.getParent()).id);
                    searchWordsList.remove(position);
                    ListSearchWordAdapter.this.notifyDataSetChanged();
                }
            });
            LinearLayout layout = (LinearLayout) v.findViewById(R.id.toccell);
            viewHashMap.put(layout, items.get(position));
            layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Replays a stored query. Clicking the radio views applies and persists its
                    // match and order options before the search icon runs the search. An
                    // exactMatch value other than 1 selects partial matching.
                    searchWord.setText(viewHashMap.get(v).searchWord);

                    if(viewHashMap.get(v).exactMatch==1)
                         matchedSearch.callOnClick();
                    else
                        partialSearch.callOnClick();

                    if(viewHashMap.get(v).ordered==0){
                        singleWordSearch.callOnClick();
                    }else if (viewHashMap.get(v).ordered==1){
                        orderedWordSearch.callOnClick();
                    }else if (viewHashMap.get(v).ordered==2){
                        notorderedsearch.callOnClick();
                    }
                    searchicon.callOnClick();
                }
            });


            return v;
        }
    }
    
    
	
	public interface SubjectHitClick {

		public abstract void onSubjectHitClickItem(int subjectHitId);
	}      
	
	
	 /**
	  * Verse search results, with sura name, aya number, page and the verse text with the query
	  * words highlighted.
	  */
	 public class ListAyaSearchHitsAdapter
	            extends ArrayAdapter<SuraInfo> {

	        HashMap<View, SuraInfo> viewHashMap = new HashMap<View, SuraInfo>();
	        ArrayList<SuraInfo> items;
	        private Context context;
	        String bookName;
	        SuraInfo suraInfo = null;

	        public ListAyaSearchHitsAdapter(Context context, int textViewResourceId, ArrayList<SuraInfo> items) {

	            super(context, textViewResourceId, items);
	            this.items = items;
	            this.context = context;
	        }

	        @Override
	        public View getView(final int position, View convertView, ViewGroup parent) {

	            View v = convertView;
	            if (v == null) {
	                LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	                v = vi.inflate(R.layout.text_search_hit_item, null);
	            }

	            suraInfo = items.get(position);

	            TextView suratext = (TextView) v.findViewById(R.id.sura_hit);
	            suratext.setText(suraInfo.suraName);
	            
	            TextView ayaText = (TextView) v.findViewById(R.id.aya_hit);
	            ayaText.setText(suraInfo.ayaNo);   
	            
	            TextView pageText = (TextView) v.findViewById(R.id.page_hit);
	            pageText.setText(suraInfo.pageNo);

	            TextView tt = (TextView) v.findViewById(R.id.toctitle);	           
	            // word is read without a null check. This adapter is only attached by the search
	            // handler, after word has been set to a non-empty trimmed query. The splitting and
	            // padding follow the same rules as the subject adapter.
	            String[] words;
	                if(ordered==0)
	                    words = word.split("@#$");
	            	else
	                    words = word.split(" ");
	                String text = " "+suraInfo.ayaText+" ";
	                SpannableString s = new SpannableString(text);
	                for (int i = 0; i < words.length; i++) {
	                	String searchWord=words[i];
	                	if(exactMatch)
	                		searchWord=" "+searchWord+" ";
	                	if(text.indexOf(searchWord)>=0)
	                		s.setSpan(new BackgroundColorSpan(0xFFC2708A), text.indexOf
	                			(searchWord), text.indexOf(searchWord)+searchWord.length(), 0);
	                }
	                tt.setText(s);	          
	            
	            
	            LinearLayout layout = (LinearLayout) v.findViewById(R.id.toccell);
	            viewHashMap.put(layout, items.get(position));
	            layout.setOnClickListener(new OnClickListener() {

	                @Override
	                public void onClick(View v) {				               
				            Intent returnIntent = new Intent();				            
				            // The sura, aya and page values are wrapped in Integer objects before
				            // they go into the result extras, and the activity then finishes.
				            returnIntent.putExtra("Page",new Integer(viewHashMap.get(v).pageNo));
				            returnIntent.putExtra("SuraNum",new Integer(viewHashMap.get(v).suraNo));
				            returnIntent.putExtra("AyaNum",new Integer(viewHashMap.get(v).ayaNo));
				            setResult(Activity.RESULT_OK, returnIntent);
				            finish();
	                }
	            });
	            return v;
	        }
	    } 	
	
}
