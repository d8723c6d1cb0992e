/*
 * Lists the subjects linked to one aya, given by the sura and aya Integer extras. The user can
 * open one subject's search or browse the full subject list; both open SearchActivity under
 * request code 6202. Whatever SearchActivity returns with data is copied into this activity's own
 * OK result (Page, SuraNum, AyaNum) and the activity finishes, so the caller receives the chosen
 * location in one step. The adapter maps each row's clickable cell to its Subject, so the click
 * handler finds the subject without relying on position. Touching the main layout or the close
 * icon finishes the activity.
 */
package com.lornevia.ns.quran.spaceo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lornevia.ns.quran.R;
import com.lornevia.ns.quran.data.Subject;
import com.lornevia.ns.quran.data.SuraInfo;
import com.lornevia.ns.quran.search.SearchActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AyaSubjectsActivity extends Activity {

	ListView listViewBookmarkList;
	ListSubjectItemsAdapter subjectItemsAdapter;
	ArrayList<Subject> sublectList = null;
	Set<String> mBookmarksSet = new HashSet<String>();
	List<String> boomarkList = null;
    ImageView close = null;
	MStorePref mStorePref ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ayasubjects_screen);
		mStorePref = new MStorePref(this);
		initControls();
	}

	private void initControls() {
        close = (ImageView) findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();

            }
        });
		listViewBookmarkList = (ListView) findViewById(R.id.listViewBookmarkList);
		listViewBookmarkList.setCacheColorHint(0);

        Integer sura = (Integer)getIntent().getExtras().get("sura");
        Integer aya =  (Integer)getIntent().getExtras().get("aya");

        TextView ayaText = (TextView) findViewById(R.id.ayatext);
        TextView suraText = (TextView) findViewById(R.id.suratext);
        ImageView gotosubject =  (ImageView) findViewById(R.id.gotosubject);

        // Only the first element is read, so the lookup must return a row for this sura and aya.
        ArrayList<SuraInfo> data = AppController.getInstance().getDatabasehelper().getAyaInfo(aya, sura);
        ayaText.setText(getResources().getString(R.string.aya)+" : " +data.get(0).getAyaNo());
        suraText.setText(getResources().getString(R.string.surat)+" : " +data.get(0).getSuraName());

        gotosubject.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), SearchActivity.class);
                // This launch sets the subjectList flag, whereas each row's handler sends
                // subjectSaerch with the subject's id and title; both use request code 6202, so
                // onActivityResult treats them alike.
                intent.putExtra("subjectList",true);
                startActivityForResult(intent,6202);
            }

        });

        // The argument order here is sura then aya, while getAyaInfo above takes aya then sura.
        // The layout id passed to the adapter only reaches ArrayAdapter, because getView inflates
        // aya_subject_item itself.
        sublectList = AppController.getInstance().getDatabasehelper().listAyaSubjects(sura,aya);
        subjectItemsAdapter = new ListSubjectItemsAdapter(this,R.layout.subject_item_row, sublectList);
        listViewBookmarkList.setAdapter(subjectItemsAdapter);
        LinearLayout layout=(LinearLayout)findViewById(R.id.mainLayout);
        layout.setOnTouchListener(new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View arg0, MotionEvent arg1) {
                            AyaSubjectsActivity.this.finish();
                            return false;
                        }
                    });



	}



    /**
     * Only request code 6202 is handled. With data, the three extras are copied into a new intent
     * and returned as RESULT_OK; with null data nothing is set, so the caller gets the default
     * canceled result. Either way this screen finishes when SearchActivity returns.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == 6202){
            if(data!=null){
                Intent returnIntent = new Intent();
                returnIntent.putExtra("Page",(Integer)data.getExtras().get("Page"));
                returnIntent.putExtra("SuraNum",(Integer)data.getExtras().get("SuraNum"));
                returnIntent.putExtra("AyaNum", (Integer)data.getExtras().get("AyaNum"));
                setResult(RESULT_OK, returnIntent);
            }
            finish();
        }
    }

    public class ListSubjectItemsAdapter extends ArrayAdapter<Subject> {

        private Context context;
        ArrayList<Subject> items;
        String bookName;
        Subject subject = null;
        /**
         * Maps each row's toccell view to the subject it currently shows. A recycled row reuses
         * the same toccell, so put overwrites the old entry and each cell maps to the subject it
         * was last bound to; the map grows only with the number of distinct cell views.
         */
        HashMap<View, Subject> viewHashMap = new HashMap<View, Subject>();

        public ListSubjectItemsAdapter(Context context,
                                       int textViewResourceId, ArrayList<Subject> items) {
            super(context, textViewResourceId, items);
            this.items = items;
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.aya_subject_item, null);
            }
            // subject is a shared field that each call overwrites; the click handler reads from
            // viewHashMap instead, because by click time subject may hold another row.
            subject = items.get(position);

            TextView subject_title = (TextView) v.findViewById(R.id.subject_title);
            subject_title.setText(subject.title);

            LinearLayout toccell = (LinearLayout) v.findViewById(R.id.toccell);
            viewHashMap.put(toccell, items.get(position));
            // A new listener is set on every bind; it looks the subject up by the clicked view, so
            // it stays correct after the row is recycled.
            toccell.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    Subject sub = viewHashMap.get(v);
                    Intent intent = new Intent(ListSubjectItemsAdapter.this.getContext(), SearchActivity.class);
                    intent.putExtra("subjectSaerch",true);
                    intent.putExtra("subjectId", sub.url);
                    intent.putExtra("subjectTitle", sub.title);
                    // The search is launched through the enclosing activity, so its result arrives
                    // in that activity's onActivityResult.
                    startActivityForResult(intent,6202);
                }
            });
            return v;
        }

    }

}
