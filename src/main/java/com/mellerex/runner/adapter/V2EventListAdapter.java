/*
 * Binds exercise entries to list rows showing the name, a start-to-end date range, the participant
 * count and an icon. The icon loads through a FinalBitmap set up in the constructor with a disk
 * cache path and a small memory cache. The static timeStr helpers format timestamps as dates for
 * this row and for other callers.
 */
package com.mellerex.runner.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mellerex.btsp.mobile.model.TbExercise;

import com.mellerex.runner.R;
import com.mellerex.runner.constant.CommonConstant;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class V2EventListAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private Context context;
	/**
	 * Starts empty so getCount returns 0 until a list is set; setEventEntityList replaces it
	 * without notifying the view.
	 */
	private List<TbExercise> eventEntityList = new ArrayList<TbExercise>();
	private Bitmap bmIcon;
	private FinalBitmap fb;

	public void setEventEntityList(List<TbExercise> eventEntityList) {
		this.eventEntityList = eventEntityList;
	}

	public V2EventListAdapter(Context context) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		fb = FinalBitmap.create(context);
		fb.configDiskCachePath(CommonConstant.IMAGE_CACHE_PATH);
		// The memory cache is limited to 1% (0.01f) through configMemoryCachePercent.
		fb.configMemoryCachePercent(0.01f);
		bmIcon = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.v2_rank_default_head);
	}

	@Override
	public int getCount() {
		return eventEntityList.size();
	}

	@Override
	public TbExercise getItem(int position) {
		return eventEntityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.v2_item_event, null);
			viewHolder = new ViewHolder();
			viewHolder.imageViewIcon = (ImageView)convertView.findViewById(R.id.ivItemEventIcon);
			viewHolder.textViewName = (TextView)convertView.findViewById(R.id.tvItemEventName);
			viewHolder.textViewTime = (TextView)convertView.findViewById(R.id.tvItemEventJoinTime);
			viewHolder.tartPartTimes = (TextView)convertView.findViewById(R.id.take_part_times);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		TbExercise eventEntity = getItem(position);

		viewHolder.textViewName.setText(eventEntity.getName());
		viewHolder.textViewTime.setText(timeStr(eventEntity.getStartTime(), eventEntity.getEndTime()));
		// A null count is shown as "0".
		viewHolder.tartPartTimes.setText(eventEntity.getNum()==null?"0":String.valueOf(eventEntity.getNum()));
		// The icon name is split at the last underscore: "ab_cd_png" gives filename "ab_cd" and
		// extension "png", loaded as exercise/ab_cd_0.png. A pic with no "_" makes substring(0,
		// -1) throw.
		String pic = eventEntity.getPic();
	
		String filename = pic.substring(0, pic.lastIndexOf("_"));
		// 后缀
		String extension = pic.substring(pic.lastIndexOf("_") + 1);
		String url = "http://203.0.113.10:8901/images/" + "exercise/" + filename + "_0." + extension;
		// Display failures are only printed, so the row is still returned.
		try {
			fb.display(viewHolder.imageViewIcon, url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
	
	/**
	 * Formats both timestamps as yyyy-MM-dd in the default time zone and joins them with the 至
	 * separator; a null start or end throws in Calendar.setTime.
	 */
	public static String timeStr(Timestamp start, Timestamp end){
		Calendar c = Calendar.getInstance();
        c.setTime(start);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String startStr = sdf.format(c.getTime());
        c.setTime(end);
        String endStr = sdf.format(c.getTime());
        return startStr+"至"+endStr;
        
	}
	/**
	 * Single-date variant that returns an empty string for null instead of throwing.
	 */
	public static String timeStr(Timestamp start){
		Calendar c = null;
        String dateStr = "";
        if (start != null) {
                c = Calendar.getInstance();
                c.setTime(start);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                dateStr = sdf.format(c.getTime());
        }
        return dateStr;
	}

	static class ViewHolder {
		ImageView imageViewIcon;
		TextView textViewName;
		TextView textViewTime;
		TextView tartPartTimes;
	}
}
