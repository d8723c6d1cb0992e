/*
 * Shows a fixed list of six display names. When one is tapped, it stores a mapped numeric id
 * through MStorePref and opens AudioInnerListSActivity with that id and the tapped name.
 * initControls fills mStrings before the adapter is attached, so the adapter's row count and row
 * texts read straight from that list. The list position serves as the index into both mStrings and
 * intKorriId. Tapping the close icon or touching the main layout finishes the activity.
 */
package com.lornevia.ns.quran.spaceo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lornevia.ns.quran.R;
import com.lornevia.ns.quran.music.AudioInnerListSActivity;

import java.util.ArrayList;
import java.util.List;

public class AudioListActivity extends Activity
{
    ListView listViewAudioList;
    AudioMainAdapter mAdapter;
    List<String>mStrings = new ArrayList<String>();
    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_main_screen);
        initControls();

    }

    private void initControls()
    {
        // The order of these entries matters because intKorriId maps by position; inserting or
        // reordering a name here shifts the id that every later row sends.
        mStrings.add("محمد صديق المنشاوي");
        mStrings.add("عبدالباسط عبدالصمد");
        mStrings.add("عبدالرشيد  صوفي");
        mStrings.add("مال الله الجابر");
        mStrings.add("محمد يحيى طاهر");
        mStrings.add("تركي عبيد");
        ImageView close = (ImageView) findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View arg0)
            {
                finish();

            }
        });
        listViewAudioList = (ListView)findViewById(R.id.listViewAudioList);
        // A zero cache color hint makes the list draw without a solid cached background while
        // scrolling.
        listViewAudioList.setCacheColorHint(0);
        listViewAudioList.setAdapter(new AudioMainAdapter());
        listViewAudioList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
            {
                // The same mapped id is saved as the sound index and sent as the VoiceID extra;
                // for position 2 both get 38.
                MStorePref mStorePref = new MStorePref(AudioListActivity.this);
                mStorePref.saveSoundIndex(intKorriId(position));
               Intent i = new Intent(AudioListActivity.this , AudioInnerListSActivity.class);
               i.putExtra("VoiceID",intKorriId(position));
               i.putExtra("quareeName",mStrings.get(position));
               startActivity(i);

            }
        });
        LinearLayout layout=(LinearLayout)findViewById(R.id.mainLayout);
        layout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                // Any touch that reaches the main layout closes the screen; returning false leaves
                // the event unconsumed.
                AudioListActivity.this.finish();
                return false;
            }
        });

    }

    /**
     * Maps a list position to a fixed id: 0→1, 1→35, 2→38, 3→41, 4→44 and 5→47, and any other
     * value, negative ones included, to 0. The parameter is reused to hold the result.
     */
    public int intKorriId(int id) {
        switch (id) {
            case 0:
            {
                id = 1;
            }
            break;
            case 1:
            {
                id = 35;
            }
            break;
            case 2:
            {
                id = 38;

            }
            break;
            case 3:
            {
                id = 41;

            }
            break;
            case 4:
            {
                id = 44;

            }
            break;
            case 5:
            {
                id = 47;

            }
            break;
            default:
            {
                id = 0;
            }
        }
        return id;
    }
    class AudioMainAdapter extends BaseAdapter
    {
        ViewHolder holder;

        /**
         * The row count follows mStrings, so rows exist only for the names added in initControls.
         */
        @Override
        public int getCount()
        {
            return mStrings.size();
        }

        @Override
        public Object getItem(int arg0)
        {
            // Neither getItem nor getItemId is used for lookups here; the item click listener
            // reads mStrings by position instead.
            return null;
        }

        @Override
        public long getItemId(int arg0)
        {
            return 0;
        }

        @Override
        public View getView(int position, View v, ViewGroup arg2)
        {
            // A recycled row already carries its ViewHolder as its tag, so only new rows inflate
            // the layout and look up the text view; the shared holder field is reassigned on every
            // call.
            if (v == null)
            {
                v = getLayoutInflater().inflate(R.layout.audio_item, null);
                holder = new ViewHolder();
                holder.textViewAudioName = (TextView)v.findViewById(R.id.textViewAudioName);
                v.setTag(holder);
            }
            else
            {
                holder = (ViewHolder)v.getTag();
            }

            holder.textViewAudioName.setText(mStrings.get(position));

            return v;
        }

        class ViewHolder
        {
            TextView textViewAudioName;
        }
    }
}
