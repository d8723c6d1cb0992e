/*
 * Base adapter for a fixed list of 604 items whose positions run in reverse; subclasses build each
 * view, and emptyCache does nothing unless overridden.
 */
package com.lornevia.ns.quran.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class QuranGalleryAdapter extends BaseAdapter {
	
	protected LayoutInflater mInflater;
    protected Context context;

    public QuranGalleryAdapter(Context context){
    	this.context = context;
    	mInflater = LayoutInflater.from(context);
    }
    
    public int getCount() {
        return 604;
    }

     public Object getItem(int position) {
        // Position 0 gives item 603 and position 603 gives item 0; the item id uses the same
        // mapping.
        return (603-position);
    }

    public long getItemId(int position) {
        return (603-position);
    }

	public abstract View getView(int position, View convertView, ViewGroup parent);
    
    public void emptyCache(){}
    
}
