/*
 * Adapter with no data of its own: positions 0 to count-1 are the items, and the caller's listener
 * fills the view inflated for each position.
 */
package com.zenleno.vatrina.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * count views of one layout. Views are not reused: each getView inflates a new one and hands it
 * to fillData.
 */
public class ListAdaptor extends BaseAdapter {

    /**
     * Called once for each view created, with its position; it must set every field, because the
     * view is always new.
     */
    public interface ListAdaptorListener {
        void fillData(int position, View v);
    }

    private Context context;
    /**
     * Fixed at construction, so a different size needs a new adaptor.
     */
    private int count;
    private int layout;
    private ListAdaptorListener listener;

    public ListAdaptor(Context context, int count, int layout, ListAdaptorListener listener) {
        this.context = context;
        this.count = count;
        this.layout = layout;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer; getItem(3) is 3.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflated with parent so it gets layout params, but not attached; the adapter view
        // attaches it.
        View v = LayoutInflater.from(context).inflate(layout, parent, false);
        listener.fillData(position, v);
        return v;
    }
}
