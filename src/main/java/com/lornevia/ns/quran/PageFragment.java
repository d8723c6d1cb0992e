/*
 * Fragment that shows one page as a PageContentView. The page number is read from the "PageNum"
 * argument in onCreate and counted back from 604. Each onCreateView builds a new view for that
 * page and tags it with the page.
 */
package com.lornevia.ns.quran;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.lornevia.ns.quran.spaceo.DBbean;
import com.lornevia.ns.quran.spaceo.MStorePref;
import com.lornevia.ns.quran.spaceo.PageContentView;

public class PageFragment extends Fragment {
    private int page;
    private DBbean mAyaDBBean = null;
    public PageContentView row = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new MStorePref(getActivity());
        // The arguments must be set before creation. Example: PageNum 0 gives page 604, and
        // PageNum 603 gives page 1; a missing key reads as 0.
        page = 604 - getArguments().getInt("PageNum");
        Log.e("tedededede","" + getArguments().get("dd"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         Log.i("//// onCreateView:", "" + page);
        row = new PageContentView(getActivity(), page);
         row.setTag(page);

        return row;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        row.setTag(page);
    }

    /**
     * Returns null until onCreateView has run.
     */
    public PageContentView getPageViewControl() {
        return row;
    }
}
