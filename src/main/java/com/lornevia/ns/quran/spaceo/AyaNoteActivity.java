/*
 * Shows and edits the note for one aya, identified by the sura and aya Integer extras in the
 * launching intent. It looks up the aya's info to label the header and builds a DBbean that
 * carries only the sura and aya numbers. Any existing note is read into the edit box. On save, the
 * trimmed text is written back through the shared Databasehelper and the screen closes. Blank
 * input shows a toast and keeps the screen open, while touching the main layout or the close icon
 * finishes without saving.
 */
package com.lornevia.ns.quran.spaceo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lornevia.ns.quran.R;
import com.lornevia.ns.quran.data.Subject;
import com.lornevia.ns.quran.data.SuraInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AyaNoteActivity extends Activity {

	ArrayList<Subject> sublectList = null;
	Set<String> mBookmarksSet = new HashSet<String>();
	List<String> boomarkList = null;
    ImageView close = null;
	MStorePref mStorePref ;
    private HashMap<String, DBbean> notesAyatData = new HashMap<String, DBbean>();
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_note);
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
        // Both values are read by key from the launching intent's extras, so getExtras must not
        // return null here.
        Integer sura = (Integer)getIntent().getExtras().get("sura");
        Integer aya =  (Integer)getIntent().getExtras().get("aya");

        TextView ayaText = (TextView) findViewById(R.id.ayatext);
        TextView suraText = (TextView) findViewById(R.id.suratext);

        // Only the first element of the result is read, so the lookup must return at least one row
        // for this sura and aya.
        ArrayList<SuraInfo> data = AppController.getInstance().getDatabasehelper().getAyaInfo(aya, sura);
        ayaText.setText(getResources().getString(R.string.aya)+" : " +data.get(0).getAyaNo());
        suraText.setText(getResources().getString(R.string.surat)+" : " +data.get(0).getSuraName());

        final EditText txtNoteContent = (EditText) findViewById(R.id.txtNoteContent);
        txtNoteContent.setFocusable(true);

        // The bean holds just the sura and aya numbers, which getNoteFor and saveNote use; the
        // same instance serves both the lookup and the save.
        final DBbean mAyaDBBean = new DBbean();
        mAyaDBBean.setAya_no(aya);
        mAyaDBBean.setSura_no(sura);
        String note = AppController.getInstance().mDatabasehelper.getNoteFor(mAyaDBBean);
        txtNoteContent.setText(note);

        ImageView btnSave = (ImageView) findViewById(R.id.l_imgBtnNoteSave);
        btnSave.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Trimming first makes whitespace-only input count as empty, so it gets the toast
                // instead of being saved; the saved text is trimmed as well.
                if(txtNoteContent.getText().toString().trim().length()!=0){
                    String text = txtNoteContent.getText().toString().trim();
                    AppController.getInstance().mDatabasehelper.saveNote(text, mAyaDBBean);
                    // The map is keyed by the aya number as a string; it belongs to this activity
                    // only and is discarded when finish runs next.
                    notesAyatData.put(mAyaDBBean.getAya_no()+ "", mAyaDBBean);
                    finish();
                }else
                {
                    Toast.makeText(
                            getApplicationContext(),
                            R.string.enter_note,
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        LinearLayout layout=(LinearLayout)findViewById(R.id.mainLayout);
        layout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                AyaNoteActivity.this.finish();
                return false;
            }
        });

    }

    /**
     * For request code 6202 with data, forwards the Page, SuraNum and AyaNum extras as this
     * activity's OK result. The activity finishes on that request code whether or not data came
     * back, so with null data the caller receives the default canceled result.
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



}
