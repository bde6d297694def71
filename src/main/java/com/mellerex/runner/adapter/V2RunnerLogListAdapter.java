/*
 * Binds run logs to a list, where each row shows date, distance, duration and calories, and a
 * month header sits above the first row of each month. Header totals come from runLogMap, keyed by
 * the month number as a string, so a March run looks up "3". Rows with no run time are
 * not-uploaded records: only the one at position 0 shows a header, with its totals hidden, and
 * each shows its release creation time when present. The fields currentMonth and preMonth carry
 * month values between getView calls. A page counter works as in the plan adapter, and
 * setRunLogList swaps both the list and the map without notifying.
 */
package com.mellerex.runner.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.mellerex.btsp.mobile.entity.RunLog;
import cn.mellerex.btsp.mobile.model.TbRunLog;

import com.mellerex.runner.R;
import unnamed.AppUtils;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

public class V2RunnerLogListAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;

	private Context context;
	
	private List<TbRunLog> runLogList;
	private Map<String,RunLog> runLogMap;
	//list页面
	private int page = 0;
	//当前月份
	private int currentMonth=-1;
	//上一条数据的月份
	private int preMonth=-1;

	public V2RunnerLogListAdapter(Context context, List<TbRunLog> runLogList,Map<String,RunLog> runLogMap) {
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		this.runLogList=runLogList;
		this.runLogMap=runLogMap;
	}

	@Override
	public int getCount() {
		return runLogList.size();
	}

	@Override
	public TbRunLog getItem(int position) {
		return this.runLogList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.v2_item_runner_log, null);
			
			holder = new ViewHolder();
			holder.monthLayout = (RelativeLayout)convertView.findViewById(R.id.monthLayout);
			holder.textViewMonth = (TextView)convertView
					.findViewById(R.id.tvItemRunnerLogMonth);
			
			holder.monthLogDistance = (TextView)convertView
					.findViewById(R.id.monthLogDistance);
			
			holder.monthLogUseTime = (TextView)convertView
					.findViewById(R.id.monthLogUseTime);
			
			holder.monthLogCalory = (TextView)convertView
					.findViewById(R.id.monthLogCalory);
			
			
			holder.textViewDate = (TextView)convertView
					.findViewById(R.id.tvItemRunnerLogDate);
			
			holder.textViewDistance = (TextView)convertView
					.findViewById(R.id.tvItemRunnerLogDistance);
			
			holder.textViewUseTime = (TextView)convertView
					.findViewById(R.id.tvItemRunnerLogUseTime);
			
			holder.textViewCalory = (TextView)convertView
					.findViewById(R.id.tvItemRunnerLogCalory);
			
			convertView.setTag(holder);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		TbRunLog tbRunLog=getItem(position);
		if(tbRunLog.getRunTime()!=null){
			Timestamp time=tbRunLog.getRunTime();
			// Timestamp.getMonth is 0-based, so a March run gives 2 + 1 = 3.
			currentMonth=time.getMonth()+1;
			String runTime = DateFormat.format("yyyy-MM-dd kk:mm", time.getTime()).toString();
			holder.textViewDate.setText(runTime);
			
		}else{
			// Placeholder date; for not-uploaded rows it may be replaced below by the release
			// creation time.
			holder.textViewDate.setText("0000-00-00");
		
		}
		
		if(tbRunLog.getRunLength()!=null){
			holder.textViewDistance.setText(AppUtils.formatDecimal(tbRunLog.getRunLength().doubleValue()));
		}else{
			holder.textViewDistance.setText("0.00");
		}
		
		if(tbRunLog.getUseTime()!=null){
			int useTime=tbRunLog.getUseTime();
			// Seconds split into minutes and seconds: 125 gives 2'05", 45 gives 45", and 600 gives
			// 10'00" because a seconds value below 10 is padded.
			int m=useTime / 60;
			int s=useTime % 60;
			String time;
			if(m==0){
				time=s+ "\"";
			}
			else if(s<10){
				time=m + "'" + "0"+s+ "\"";
			}else{
				time=m + "'" + s+ "\"";
			}
			holder.textViewUseTime.setText(time);
		}else{
			holder.textViewUseTime.setText("0\"");
		}
		
		if(tbRunLog.getCalory()!=null){
			holder.textViewCalory.setText(AppUtils.formatCalory(tbRunLog.getCalory().doubleValue()));
		}else{
			holder.textViewCalory.setText("0");
		}
		
		// A null run time marks a not-uploaded record, which uses the fixed label instead of a
		// month header.
		Timestamp ts = getItem(position).getRunTime();    
		if(ts==null){
			//判断是否第一条未上传记录
			if(position==0){
				holder.monthLayout.setVisibility(View.VISIBLE);
				holder.textViewMonth.setText("未上传");	
				// The three totals are hidden here, so the month branch below has to set them back
				// to VISIBLE when a recycled row is reused for a month header.
				holder.monthLogDistance.setVisibility(View.GONE);
				holder.monthLogUseTime.setVisibility(View.GONE);
				holder.monthLogCalory.setVisibility(View.GONE);	
			}else{
				holder.textViewMonth.setText("未上传");
				holder.monthLayout.setVisibility(View.GONE);	
			}
			
			//未上传跑步记录，显示记录生成时间
    		if(tbRunLog.getRunRelease()!=null){
    			// If the release has no creation time, the row keeps the "0000-00-00" placeholder.
    			Timestamp tStamp=tbRunLog.getRunRelease().getCreateTime();
    			if(tStamp!=null){
    				String runTime = DateFormat.format("yyyy-MM-dd kk:mm", tStamp.getTime()).toString();
    				holder.textViewDate.setText(runTime);
    			}
    			
    		}
    		
		}else{
			// The header appears only when this row's month differs from the row above. For rows
			// in May, May and April, headers appear at 0 (pre -1, current 5) and at 2 (pre 5,
			// current 4).
			if(position>0){
				TbRunLog tbPreRunLog=getItem(position-1);
		   		 if(tbPreRunLog.getRunTime()!=null){
		   			 Timestamp time=tbPreRunLog.getRunTime();
		   			 preMonth=time.getMonth()+1;
		   		 }else{
		   			 preMonth=-2;
		   		 }
		   	}else{
		   		preMonth=-1;
		   	}
		   	
		    if(preMonth!=currentMonth){
		    	// Months without an entry in the map show no header at all, even at a month
		    	// change.
		    	RunLog monthLog=runLogMap.get(currentMonth+"");
		    	if(monthLog!=null){
		    		holder.monthLayout.setVisibility(View.VISIBLE);		
		    		holder.monthLogDistance.setVisibility(View.VISIBLE);
		    		holder.monthLogUseTime.setVisibility(View.VISIBLE);
		    		holder.monthLogCalory.setVisibility(View.VISIBLE);	
		    		holder.textViewMonth.setText(currentMonth+"月");	
		    		//月统计数据
		    		if(monthLog.getRunLengthCnt()!=null){
		    			// The total is parsed as a double and printed with Double.toString, so
		    			// "12.5" shows as "12.5 km". A non-numeric string throws
		    			// NumberFormatException.
		    			double dRunLength=Double.parseDouble(monthLog.getRunLengthCnt());
		    			holder.monthLogDistance.setText(dRunLength+" km");
		    		}else{
		    			holder.monthLogDistance.setText("0.00 km");
		    		}
		    		
		    		if(monthLog.getUseTimeCnt()!=null){
			   			 // The duration total is shown exactly as the map supplies it, with no
			   			 // formatting.
			   			 holder.monthLogUseTime.setText(monthLog.getUseTimeCnt());
		    		}else{
		    			 holder.monthLogUseTime.setText("0\"");
		    		}
		    		 
		    		if(monthLog.getCaloryCnt()!=null){
		    			double mCalory=Double.parseDouble(monthLog.getCaloryCnt());
		    			holder.monthLogCalory.setText(AppUtils.formatCalory(mCalory));
		    		}else{
		    			holder.monthLogCalory.setText("0");
		    		}
		    	}else{
		    		// Set explicitly because a recycled row may still have a header visible from
		    		// its earlier position.
		    		holder.monthLayout.setVisibility(View.GONE);  
		    	}
		    
		    }else{
		    	holder.monthLayout.setVisibility(View.GONE);
		    }
		     
		    preMonth=currentMonth; 
		} 
		
		return convertView;
	}
	
	public List<TbRunLog> getRunLogList() {
		return runLogList;
	}

	/**
	 * The list and map are replaced together so that month headers stay matched to the rows.
	 */
	public void setRunLogList(List<TbRunLog> runLogList,Map<String,RunLog> runLogMap) {
		this.runLogList = runLogList;
		this.runLogMap=runLogMap;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int nextPage() {
		return ++this.page;
	}

	public void resetPage() {
		this.page = 0;
	}
	
	
	static class ViewHolder {
		RelativeLayout monthLayout;
		TextView textViewMonth;
		TextView monthLogDistance;
		TextView monthLogUseTime;
		TextView monthLogCalory;
		
		TextView textViewDate;
		TextView textViewDistance;
		TextView textViewUseTime;
		TextView textViewCalory;
	}
}
