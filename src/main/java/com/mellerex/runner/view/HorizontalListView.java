/*
 * Fills one LinearLayout child, horizontal by default, with every view the adapter gives, all at
 * once. No observer is registered, so setAdapter must be called again to show changes.
 */
package com.mellerex.runner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Lays the adapter's views out in one horizontally scrolling row.
 */
public class HorizontalListView extends HorizontalScrollView {
	private final LinearLayout row;

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		row = new LinearLayout(context);
		addView(row);
	}

	public void setAdapter(ListAdapter adapter) {
		row.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			// convertView is null, so the adapter builds each view anew.
			row.addView(adapter.getView(i, null, row));
		}
	}
}
