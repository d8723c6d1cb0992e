/*
 * Lists saved bookmarks read from the shared Databasehelper and shows each as a number and sura
 * name taken from HomeActivity.listPageInfo. The bookmarks arrive as a set of page strings, which
 * is copied to a list and reversed; the adapter, the item click and the delete dialog all index
 * that list by position. Tapping a row sets an OK result with the bookmark string under Page and
 * closes the screen. The delete icon asks for confirmation, removes the bookmark from the database
 * and from the list, then refreshes. Touching the main layout or the close icon finishes without a
 * result.
 */
package com.lornevia.ns.quran.spaceo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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

import com.lornevia.ns.quran.HomeActivity;
import com.lornevia.ns.quran.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BookmarkActivity extends Activity
{
    ListView listViewBookmarkList;
    BookMarkAdapter mBookMarkAdapter;
    Set<String>mBookmarksSet = new HashSet<String>();
    List<String>boomarkList = null;
    MStorePref mStorePref ;
    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bookmark_screen);
        mStorePref = new MStorePref(this);
        initControls();
    }

    private void initControls()
    {
        ImageView close = (ImageView) findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();

            }
        });
        listViewBookmarkList = (ListView)findViewById(R.id.listViewBookmarkList);
        listViewBookmarkList.setCacheColorHint(0);
        listViewBookmarkList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
            {
                String str = boomarkList.get(position);
                Intent i = new Intent();
                // Page is sent as the stored String rather than an int, so the receiver must read
                // it as a string.
                i.putExtra("Page", str);

                setResult(RESULT_OK,i);
                finish();

            }
        });
        mBookmarksSet = AppController.getInstance().getDatabasehelper().getAllBookMark();
        // With a null set, no adapter is attached and boomarkList stays null, so the list shows
        // nothing and no item click can fire.
        if(mBookmarksSet!=null) {
            boomarkList = new ArrayList<String>(mBookmarksSet);

            // The list order is the returned set's iteration order, reversed; only the copy is
            // reversed, not the set.
            Collections.reverse(boomarkList);
            mBookMarkAdapter = new BookMarkAdapter();
            listViewBookmarkList.setAdapter(mBookMarkAdapter);
        }
        LinearLayout layout=(LinearLayout)findViewById(R.id.mainLayout);
        layout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                BookmarkActivity.this.finish();
                return false;
            }
        });

    }

    class BookMarkAdapter extends BaseAdapter
    {
        ViewHolder holder;

        @Override
        public int getCount()
        {
            // Called only once the adapter is attached, which happens only when boomarkList is
            // non-null.
            return boomarkList.size();
        }

        @Override
        public Object getItem(int arg0)
        {
            return null;
        }

        @Override
        public long getItemId(int arg0)
        {
            return 0;
        }

        @Override
        public View getView(final int position, View v, ViewGroup arg2)
        {
            if (v == null)
            {
                v = getLayoutInflater().inflate(R.layout.bookmark_item, null);
                holder = new ViewHolder();
                holder.textViewSuraname = (TextView)v.findViewById(R.id.textViewSuraname);
                holder.textViewNumber = (TextView)v.findViewById(R.id.textViewNumber);
                holder.imageViewBookTag = (ImageView)v.findViewById(R.id.imageViewBookTag);
                holder.imageViewDelete = (ImageView)v.findViewById(R.id.delete_bookmark);
                v.setTag(holder);
            }
            else
            {
                holder = (ViewHolder)v.getTag();
            }

            // Bookmarks store page strings that index listPageInfo in reverse as 603 minus the
            // page, so bookmark "600" reads entry 3 and "603" reads entry 0. parseInt throws on a
            // non-numeric string.
            int pageNumber = 603 - Integer.parseInt(boomarkList.get(position));
            // Only the upper bound is checked; for an index at or past the list size, the two text
            // views are left unchanged.
            if(pageNumber < HomeActivity.listPageInfo.size())
            {
                // The first array element fills the number view and the second fills the sura name
                // view.
                String[] str = HomeActivity.listPageInfo.get(pageNumber).getPageDetailsForBookmark();
                holder.textViewNumber.setText(str[0]);
                holder.textViewSuraname.setText(str[1]);
            }
            // A new listener is set on each bind and captures this call's position, which is why
            // position is declared final.
            holder.imageViewDelete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    new AlertDialog.Builder(BookmarkActivity.this)
                            .setTitle(getResources().getString(R.string.confirm))
                            .setMessage(getResources().getString(R.string.confirmDeleteBookMark))
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // The database removal uses the parsed page number. The same
                                    // position is then removed from the list, and
                                    // notifyDataSetChanged redraws the rows so later positions
                                    // shift down by one.
                                    AppController.getInstance().getDatabasehelper().removeBookMark(Integer.parseInt(boomarkList.get(position)));
                                    boomarkList.remove(position);
                                    notifyDataSetChanged();
                                }})
                            .setNegativeButton(android.R.string.no, null).show();
                }
            });

            return v;
        }

        class ViewHolder
        {
            TextView textViewNumber,textViewSuraname;
            ImageView imageViewBookTag;
            ImageView imageViewDelete;
        }
    }
}
