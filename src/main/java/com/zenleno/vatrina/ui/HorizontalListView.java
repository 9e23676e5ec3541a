/*
 * Horizontal scroll view whose single child is a LinearLayout. setAdapter asks the adapter for
 * every view once, adds the views in order and wires each one to report its position to the
 * registered click listener.
 */
package com.zenleno.vatrina.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A horizontally scrolling row holding every view of its adapter at once.
 */
public class HorizontalListView extends HorizontalScrollView {

    public interface OnListItemClickListener {
        void onClick(View v, int position);
    }

    /**
     * A LinearLayout is horizontal by default, so the views line up from left to right.
     */
    private LinearLayout linearLayout;
    private OnListItemClickListener onListItemClickListener;

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linearLayout = new LinearLayout(context);
        // HorizontalScrollView accepts only one direct child, so every item goes inside this
        // layout.
        addView(linearLayout);
    }

    public void setAdapter(ListAdapter adapter) {
        // Each call rebuilds all the views, so new data needs another setAdapter call.
        linearLayout.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            // convertView is always null, so the adapter must create every view itself.
            View v = adapter.getView(i, null, linearLayout);
            // The listener is read at tap time, so it may be registered after setAdapter.
            v.setOnClickListener(view -> {
                if (onListItemClickListener != null) onListItemClickListener.onClick(view, position);
            });
            linearLayout.addView(v);
        }
    }

    public void registerListItemClickListener(OnListItemClickListener onListItemClickListener) {
        // Replaces any earlier listener; passing null makes taps do nothing.
        this.onListItemClickListener = onListItemClickListener;
    }
}
