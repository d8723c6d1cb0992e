/*
 * Side-drawer fragment that lists surah entries with a live search box above them. The list rows
 * come from ReadXlFile.readXlSuraInfo and are shown through a LeftNavAdapter with an extra header
 * row. Typing in the search box filters that adapter. Tapping a normal entry passes its page
 * number to the host activity through OnSurahClick and hides the soft keyboard.
 */
package com.lornevia.ns.quran;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.lornevia.ns.quran.data.SuraInfo;
import com.lornevia.ns.quran.util.ReadXlFile;

import java.util.ArrayList;
import java.util.Locale;

public class LeftFragement extends Fragment {
    ListView drawerLeft;
    private LeftNavAdapter adapter;
    EditText searchTxt = null;
    ImageView clearSearch = null;
    /**
     * Host activity callback, set in onAttach; it stays null if the activity does not implement
     * OnSurahClick.
     */
    OnSurahClick mOnSurahClick;

    interface OnSurahClick{
        void onSurahClickItem(int index);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // If the cast fails, the exception is only printed and attachment continues with no
        // callback.
        try {
            mOnSurahClick = (OnSurahClick) activity;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        return inflater.inflate(R.layout.left_frag, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        clearSearch = view.findViewById(R.id.clearsearch);
        // Clearing the text fires afterTextChanged with an empty string, which makes the adapter
        // show the full list again.
        clearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchTxt.setText("");
            }
        });

        searchTxt = view.findViewById(R.id.searchText);
        searchTxt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The adapter lowercases the text again, so this lowercasing is repeated there.
                String text = searchTxt.getText().toString().toLowerCase(Locale.getDefault());
                Log.e("Search Text:>>>>", text);
                // adapter is created later in setupLeftNavDrawer, but that runs in this same
                // method before any user edit can fire this watcher.
                adapter.filter(text);
            }
        });

        // setup navigation
        setupLeftNavDrawer(view);
    }

    private void setupLeftNavDrawer(View view){
        drawerLeft = view.findViewById(R.id.leftListview);
        ArrayList<SuraInfo> suraNamesLeftNav = (ArrayList<SuraInfo>)ReadXlFile.readXlSuraInfo(getActivity());
        adapter = new LeftNavAdapter(getActivity(), suraNamesLeftNav);
        // The header occupies list position 0, so every adapter index is one less than the
        // ListView position.
        View header = getActivity().getLayoutInflater().inflate(R.layout.left_nav_header, null);
        drawerLeft.addHeaderView(header);
        drawerLeft.setAdapter(adapter);

        drawerLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position 0 is the header view
            if (position > 0) {
                SuraInfo suraInfo = adapter.getItem(position-1);
                // Separator rows, section types 1 and 2, do nothing when clicked.
                if(suraInfo.getSectionType() == 0) { // When clicked on any normal nav item
                    // pageNo must be numeric text, or parseInt throws NumberFormatException.
                    mOnSurahClick.onSurahClickItem(Integer.parseInt(suraInfo.pageNo));
                }
            }
            // The keyboard is hidden on every click, including clicks on the header and on
            // separators.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchTxt.getWindowToken(), 0);
            }
        });
    }
}
