/*
 * List adapter for the surah drawer that mixes normal rows with separator rows and supports name
 * search. It holds two lists: items, which is what the ListView shows, and allItems, a full copy
 * taken at construction. filter rebuilds items from allItems and then asks the list to redraw.
 * getView picks one of two layouts per row from the entry's section type.
 */
package com.lornevia.ns.quran;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornevia.ns.quran.data.SuraInfo;

import java.util.ArrayList;

public class LeftNavAdapter extends BaseAdapter {

    /**
     * items is the list passed to the constructor, not a copy, so filter also changes the caller's
     * list; allItems is a separate snapshot.
     */
    private ArrayList<SuraInfo> items, allItems;
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;
    private Context context;
    private int selected;
    private boolean isSearchList = false;

    public LeftNavAdapter(Context context, ArrayList<SuraInfo> items) {
        this.context = context;
        this.items = items;
        allItems = new ArrayList<>(items);
        isSearchList =false;
    }

    @Override
    public int getViewTypeCount() {
        // Two types let the ListView recycle item rows and separator rows separately, so getView
        // never gets a convertView of the other layout.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Section types 1 and 2 count as separators; any other value, such as 0, is a normal item.
        return items.get(position).getSectionType() == 1 ||
                items.get(position).getSectionType() == 2 ?
                TYPE_SEPARATOR : TYPE_ITEM;
    }

    public void setSelection(int position){
        this.selected = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public SuraInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // IDs are positions, so they shift whenever filter changes the visible list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int rowType = getItemViewType(position);
        final ViewHolder holder;

        // A fresh row is inflated with the layout for its type, and its views are cached in a
        // ViewHolder tag for later reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            switch (rowType) {
                case TYPE_ITEM:

                    convertView = LayoutInflater.from(context).inflate(R.layout.left_nav_item, null);
                    holder.beforeSearchLayout = (LinearLayout) convertView.findViewById(R.id.beforeSearchLayout);
                    holder.lbl1 = (TextView) convertView.findViewById(R.id.textView1);
                    holder.lbl2 = (TextView) convertView.findViewById(R.id.textView2);
                    holder.lbl3 = (TextView) convertView.findViewById(R.id.textView3);
                    holder.lbl4 = (TextView) convertView.findViewById(R.id.textView4);
                    
                    break;
                case TYPE_SEPARATOR:
                    convertView = LayoutInflater.from(context).inflate(R.layout.section_layout, null);
                    holder.sectionLayout = (LinearLayout) convertView.findViewById(R.id.sectionLayout);
                    holder.imageViewSection = (ImageView) convertView.findViewById(R.id.imageViewSection);
                    break;
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final SuraInfo item = getItem(position);
        // Only normal rows get data bound; separator rows keep their inflated layout unchanged.
        switch (rowType) {
            case TYPE_ITEM:
                  holder.beforeSearchLayout.setVisibility(View.VISIBLE);
                holder.lbl1.setText(item.getSuraType());
                holder.lbl2.setText(item.getPageNum());
                holder.lbl3.setText(item.getSuraNum());
                holder.lbl4.setText(item.getSuraName());
                break;
        }


        return convertView;
    }

    class ViewHolder {
        TextView lbl1, lbl2, lbl3, lbl4;
        LinearLayout beforeSearchLayout, sectionLayout;
        TextView textViewContent, textViewImgIndex;
        ImageView imageSura, imageViewSection;

    }

    // Filters the items by sura name
    public void filter(String charText) {
        // Example: "Ba" becomes "ba" and keeps every entry whose lowercased name contains "ba".
        charText = charText.toLowerCase();
        // items is cleared first, so it is always rebuilt from allItems rather than narrowed from
        // the last result.
        items.clear();
        // An empty query restores all entries, separators included; a non-empty query keeps only
        // entries whose names match, including any separator whose name matches.
        if (charText.length() == 0) {
            isSearchList = false;
            items.addAll(allItems);
        } 
        else
        {
            isSearchList = true;
            for (SuraInfo wp : allItems)
            {
                if (wp.getSuraName().toLowerCase().contains(charText)) {
                    items.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }
}
