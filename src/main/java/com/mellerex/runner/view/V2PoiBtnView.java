/*
 * Compound view that inflates a layout with an icon and a label, adds it as its only child, and
 * lets callers set the background, icon, label text and color. setImageAndText uses the red color
 * resource for COLOR_RED and the green one for every other value; setTextColor can override it
 * afterward with a raw color.
 */
package com.mellerex.runner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.runner.R;

public class V2PoiBtnView extends LinearLayout {

	public static final int COLOR_RED = 1;
	public static final int COLOR_GREEN = 2;
	Context context;
	LinearLayout root;
	ImageView icon;
	TextView text;

	public V2PoiBtnView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public V2PoiBtnView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	private void initView() {
		root = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.v2_trackl_poi_btn_view, null);
		icon = (ImageView) root.findViewById(R.id.image);
		text = (TextView) root.findViewById(R.id.text);
		this.addView(root);
	}

	public void setBackgroundImage(int resid) {
		root.setBackgroundResource(resid);
	}

	public void setImageAndText(int imageId, String poiText, int textColorType) {
		icon.setImageResource(imageId);
		text.setText(poiText);
		if (textColorType == V2PoiBtnView.COLOR_RED) {
			text.setTextColor(getResources().getColor(
					R.color.v2_track_poi_red));
		} else {
			text.setTextColor(getResources().getColor(
					R.color.v2_track_poi_green));
		}
	}

	public void setTextColor(int color) {
		text.setTextColor(color);
	}

}
