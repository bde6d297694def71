/*
 * Lists greenway tracks in pages: addTrackList appends each batch to an internally owned list, and
 * clearTrackList empties it, with both notifying the view. Each row shows the track name, its
 * straight length with "km", a use count and an icon loaded from a fixed image base path plus the
 * track's smallPicPath. Rows are inflated once and then reused through a ViewHolder kept in the
 * view tag.
 */
package com.mellerex.runner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellerex.runner.R;
import com.mellerex.runner.mode.track.GreenwayObj;
import com.mellerex.runner.view.V2TrackAsyncImageView;

import java.util.ArrayList;
import java.util.List;

public class V2TrackListAdapter extends BaseAdapter {
	/**
	 * Created empty and only ever appended to or cleared, so getCount is 0 before the first batch
	 * arrives.
	 */
	private List<GreenwayObj> trackList = new ArrayList<GreenwayObj>();
	private Context context;

	public V2TrackListAdapter(Context context) {
		this.context = context;

	}

	public void addTrackList(List<GreenwayObj> trackList) {
		// A null batch is ignored, with no refresh. An empty batch still triggers
		// notifyDataSetChanged.
		if (trackList != null) {
			this.trackList.addAll(trackList);
			notifyDataSetChanged();
		}
	}

	public void clearTrackList() {
		this.trackList.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return trackList.size();
	}

	@Override
	public Object getItem(int position) {
		return trackList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.v2_track_item, null);
			viewHolder.roadIcon = (V2TrackAsyncImageView) convertView
					.findViewById(R.id.roadIcon);
			viewHolder.roadName = (TextView) convertView
					.findViewById(R.id.roadName);
			viewHolder.meterIcon = (ImageView) convertView
					.findViewById(R.id.meterIcon);
			viewHolder.meter = (TextView) convertView.findViewById(R.id.meter);
			viewHolder.times = (TextView) convertView
					.findViewById(R.id.use_times);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}

		GreenwayObj greenwayObj=trackList.get(position);
		// A null name shows as empty text and a null count as "0". The length is concatenated
		// directly, so 3.5 shows as "3.5km".
		viewHolder.roadName.setText(greenwayObj.name!=null?greenwayObj.name:"");
		viewHolder.meter.setText(greenwayObj.straightLength+"km");
		viewHolder.times.setText(greenwayObj.num!=null?greenwayObj.num+"":"0");
		viewHolder.roadIcon.setDefaultImage(R.drawable.v2_track_list_loading);
		// The URL is formed by string concatenation, so a null smallPicPath becomes the text
		// "null" at the end of the path.
		viewHolder.roadIcon.setImageUrl("http://203.0.113.10:8901/images/"+greenwayObj.smallPicPath, true);
		return convertView;
	}

	/**
	 * Holds the five views looked up once when a row is inflated, so rebinding skips findViewById.
	 */
	public class ViewHolder {
		V2TrackAsyncImageView roadIcon;
		TextView roadName;
		ImageView meterIcon;
		TextView meter;
		TextView times;
	}

}
