/*
 * Fills a grid with images, one cell per URL string, each loaded through V2TrackAsyncImageView.
 * Cells are reused through a GridHolder stored in the view tag. The list starts empty, so the grid
 * shows nothing until setImgIcons is called, and that call does not notify the grid.
 */
package com.mellerex.runner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mellerex.runner.R;
import com.mellerex.runner.view.V2TrackAsyncImageView;

import java.util.ArrayList;
import java.util.List;

public class V2TrackDetailImgAdapter extends BaseAdapter {
	private List<String> imgIcons = new ArrayList<String>();
	private LayoutInflater mInflater;
	private Context context;

	public V2TrackDetailImgAdapter(Context c) {
		context = c;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	/**
	 * Replaces the reference without copying or notifying; a null list would make getCount throw.
	 */
	public void setImgIcons(List<String> icons) {
		imgIcons = icons;
	}

	private class GridHolder {
		V2TrackAsyncImageView imgIcon;
	}

	@Override
	public int getCount() {
		return imgIcons.size();
	}

	@Override
	public Object getItem(int index) {
		return imgIcons.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		GridHolder holder;
        
        if (convertView == null)
        {
        	convertView = mInflater.inflate(R.layout.v2_track_detail_img_item, null);
            holder = new GridHolder();
            holder.imgIcon = (V2TrackAsyncImageView) convertView
					.findViewById(R.id.item_image);
            convertView.setTag(holder);
        }
        else
        {
            holder = (GridHolder) convertView.getTag();
        }
        // Sets the loading placeholder again on every bind, before the new URL, because a recycled
        // cell otherwise keeps the settings of its previous position.
        holder.imgIcon.setDefaultImage(R.drawable.v2_track_gridview_loding_icon);
        holder.imgIcon.setImageUrl(imgIcons.get(index), true);
        return convertView;
	}
}
