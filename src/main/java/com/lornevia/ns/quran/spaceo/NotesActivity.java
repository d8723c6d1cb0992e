/*
 * Shows the saved notes in a list loaded once from the app's database helper, and hands the chosen
 * note's page, sura and aya back to the calling screen as an activity result. Each row shows the
 * page number in Arabic-Indic digits, the sura name and the aya number. A row's delete icon asks
 * for confirmation, then removes the note from both the database and the in-memory list that the
 * adapter reads. The close icon, or a touch that reaches the main layout, finishes the screen
 * without calling setResult, so the caller gets RESULT_CANCELED.
 */
package com.lornevia.ns.quran.spaceo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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

import java.util.ArrayList;
import java.util.List;

public class NotesActivity extends Activity {

    ListView listViewNotesList;
    /**
     * Starts empty and is replaced in initControls. The adapter reads this field on every call
     * rather than keeping its own copy, so it always sees the current list.
     */
    List<DBbean> notesListData = new ArrayList<DBbean>();
    NotesAdapter mNotesAdapter;
    MStorePref mStorePref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notes_screen);
        mStorePref = new MStorePref(this);
        initControls();
    }

    private void initControls() {

        ImageView imageViewClose = (ImageView) findViewById(R.id.close);
        imageViewClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listViewNotesList = (ListView) findViewById(R.id.listViewNotesList);
        // A transparent cache hint keeps the list from drawing a solid colour behind rows while it
        // scrolls.
        listViewNotesList.setCacheColorHint(Color.TRANSPARENT);

        listViewNotesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {

                // pages are stored in reverse order
                String pageNumber = String.valueOf(604 - notesListData.get(position)
                        .getPage_no());
                // For example, a stored page_no of 1 is sent as "603". Page goes out as a String,
                // while the sura and aya extras keep the types their getters return.
                Intent data = new Intent();
                data.putExtra("Page", pageNumber);
                data.putExtra("SuraNum", notesListData.get(position).getSura_no());
                data.putExtra("AyaNum", notesListData.get(position).getAya_no());
                // RESULT_OK together with these extras is what the caller's onActivityResult
                // receives.
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });

        // Loaded on the main thread before the adapter is attached, so the first layout pass
        // already has every row.
        notesListData = AppController.getInstance().getDatabasehelper()
                .getAllNotesDetails();

        mNotesAdapter = new NotesAdapter();
        listViewNotesList.setAdapter(mNotesAdapter);

        LinearLayout layout = (LinearLayout) findViewById(R.id.mainLayout);

        // Fires only for touches the layout itself receives, not those a child such as the list
        // consumes. Returning false leaves the event unconsumed.
        layout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                finish();
                return false;
            }
        });

    }

    /**
     * Each character that Character.isDigit accepts is replaced by the table entry at index (char
     * - '0'); any other character is copied unchanged. For example, "604" becomes "٦٠٤". A null
     * input is treated as "0", and "" returns "".
     */
    public String getArabicNumber(String ayanumber) {
        if (ayanumber == null) {
            ayanumber = "0";
        }
        char[] arabicChars = {
                '٠',
                '١',
                '٢',
                '٣',
                '٤',
                '٥',
                '٦',
                '٧',
                '٨',
                '٩'
        };
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < ayanumber.length(); i++) {
            if (Character.isDigit(ayanumber.charAt(i)))
                result.append(arabicChars[ayanumber.charAt(i) - '0']);
            else
                result.append(ayanumber.charAt(i));
        }
        return result.toString();
    }

    /**
     * Binds rows straight from notesListData by position; getItem and getItemId return fixed
     * values and are not used for lookup.
     */
    class NotesAdapter extends BaseAdapter {

        /**
         * Shared across getView calls and reassigned on each one, so it is only meaningful inside
         * the current call.
         */
        ViewHolder holder;

        @Override
        public int getCount() {
            return notesListData.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View vi = convertView;
            // A new row is inflated only when no recycled view is offered; its holder is stored in
            // the view's tag so later reuse skips findViewById.
            if (vi == null) {
                vi = getLayoutInflater().inflate(R.layout.note_item, null);
                holder = new ViewHolder();
                holder.textViewSuranameNotes = (TextView) vi
                        .findViewById(R.id.textViewSuranameNotes);
                holder.textViewNumberNotes = (TextView) vi
                        .findViewById(R.id.textViewNumberNotes);
                holder.ayanumber = (TextView) vi.findViewById(R.id.ayanumber);
                holder.imageViewNoteTag = (ImageView) vi
                        .findViewById(R.id.imageViewNoteTag);
                holder.deleteNode = (ImageView) vi.findViewById(R.id.deleteNode);

                vi.setTag(holder);
            } else {
                holder = (ViewHolder) vi.getTag();
            }
            // The page number is turned into text by concatenation and then into Arabic-Indic
            // digits.
            holder.textViewNumberNotes
                    .setText(getArabicNumber(""
                            + notesListData.get(position).getPage_no()));
            holder.textViewSuranameNotes.setText(notesListData.get(position)
                    .getSora_name());
            holder.ayanumber.setText("" + notesListData.get(position).getAya_no());

            // The tag icon only triggers a rebind of the visible rows.
            holder.imageViewNoteTag.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    notifyDataSetChanged();
                }
            });

            holder.deleteNode.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The position captured at bind time is used inside the dialog.
                    // notifyDataSetChanged rebinds the rows afterwards, so each listener gets the
                    // position the row has after the removal.
                    new AlertDialog.Builder(
                            NotesActivity.this)
                            .setTitle(
                                    getResources().getString(R.string.confirm))
                            .setMessage(
                                    getResources().getString(R.string.confirmDeleteNote))
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setPositiveButton(android.R.string.yes,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int whichButton) {

                                            // The database row is matched by sura and aya number.
                                            // The in-memory removal then shifts every later item
                                            // down by one place.
                                            AppController.getInstance().getDatabasehelper()
                                                    .removeNote(notesListData.get(position).getSura_no(), 
                                                            notesListData.get(position).getAya_no());
                                            notesListData.remove(position);
                                            notifyDataSetChanged();

                                        }
                                    }).setNegativeButton(android.R.string.no, null)
                            .show();
                }
            });

            return vi;
        }

        /**
         * Caches the row's child views so lookups happen once per inflated row.
         */
        class ViewHolder {
            TextView textViewSuranameNotes;
            TextView textViewNumberNotes;
            TextView ayanumber;
            ImageView imageViewNoteTag;
            ImageView deleteNode;

        }
    }

}
