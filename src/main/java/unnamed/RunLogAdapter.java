/*
 * List adapter for run logs. Each row shows a run's date, distance, duration and calories, and may
 * carry a month header with that month's totals. A header is drawn above a row whose month differs
 * from the row before it, with the totals looked up in a map keyed by month number. Rows without a
 * run time show their header block only at position 0. The log list and the month map are supplied
 * together, through the constructor or setRunLogs, and a page counter starting at 0 is kept for
 * the caller's paging.
 */
package unnamed;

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

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

public class RunLogAdapter extends BaseAdapter {
	
	private List<TbRunLog> runLogs;
    /**
     * Keyed by the month number as a string, for example "3" for March. The key holds no year.
     */
    private Map<String,RunLog> monthLogs;
    private int page = 0;
    /**
     * Both month fields are reassigned during each getView call before they are compared, so
     * values left over from earlier calls do not change the result. The markers -1 and -2 never
     * match a real month from 1 to 12.
     */
    private int currentMonth =  -1;
    private int previousMonth = -1;
    
	private Context context;
	private LayoutInflater inflater;
	
	@Override
	public Object getItem(int position) {
		return getRunLog(position);
	}
	
	public RunLogAdapter(Context context, List<cn.mellerex.btsp.mobile.model.TbRunLog> runLogList,Map<String, RunLog> runLogMap) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.runLogs = runLogList;
		this.monthLogs = runLogMap;
	}
	
	@Override
	public int getCount() {
		return runLogs.size();
	}

	public TbRunLog getRunLog(int position) {
		return runLogs.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RunLogViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.v2_item_runner_log, null);
			
			holder = new RunLogViewHolder();
			holder.layout = (RelativeLayout)convertView.findViewById(R.id.monthLayout);
			holder.monthLabel = (TextView) convertView.findViewById(R.id.tvItemRunnerLogMonth);
			holder.monthDistanceView = (TextView) convertView.findViewById(R.id.monthLogDistance);
			holder.monthUseTimeView = (TextView) convertView.findViewById(R.id.monthLogUseTime);
			holder.monthCaloryView = (TextView) convertView.findViewById(R.id.monthLogCalory);
			
			holder.dateView = (TextView) convertView.findViewById(R.id.tvItemRunnerLogDate);
			holder.distanceView = (TextView) convertView.findViewById(R.id.tvItemRunnerLogDistance);
			holder.useTimeView = (TextView) convertView.findViewById(R.id.tvItemRunnerLogUseTime);
			holder.caloryView = (TextView) convertView.findViewById(R.id.tvItemRunnerLogCalory);
			convertView.setTag(holder);
		} else {
			holder = (RunLogViewHolder) convertView.getTag();
		}
		
		TbRunLog tbRunLog = getRunLog(position);
		
		if(tbRunLog.getRunTime() != null) {
			Timestamp timestamp = tbRunLog.getRunTime();
			// Timestamp.getMonth counts from zero, hence the +1: a run in March gives 3.
			currentMonth = timestamp.getMonth() + 1;
			String date = DateFormat.format("yyyy-MM-dd kk:mm", timestamp .getTime()).toString();
			holder.dateView.setText(date);
		} else {
			holder.dateView.setText("0000-00-00");
		}
		if(tbRunLog.getRunLength() != null) {
			holder.distanceView.setText(AppUtils.formatDecimal(tbRunLog.getRunLength().doubleValue()));
		} else {
			holder.distanceView.setText("0.00");
		}
		// Seconds become m'ss" once a full minute is reached. For example, 125 gives 2'05", 600
		// gives 10'00", and 45 stays 45".
		if(tbRunLog.getUseTime()!=null) {
			int useTime = tbRunLog.getUseTime();
			String useTimeString = "0\"";
			int useMin = useTime/60;
			int useSec = useTime%60;
			if(useMin == 0) {
				useTimeString = useSec + "\"";
			} else { 
				if(useSec < 10) {
					useTimeString = useMin +"'" + "0" +useSec + "\"";	
				}else {
					useTimeString = useMin +"'" + useSec + "\"";	
				}
			}
			holder.useTimeView.setText(useTimeString);
		} else {
			holder.useTimeView.setText("0\"");
		}
		if(tbRunLog.getCalory() != null) {
			holder.caloryView.setText(AppUtils.formatCalory(tbRunLog.getCalory().doubleValue()));
		} else {
		    holder.caloryView.setText("0");
		}
		
		
		// Reads the same run time again, the one already checked above.
		Timestamp ts=getRunLog(position).getRunTime();
		
		// For a row without a run time, only the first row shows the header. It is labelled "未上传"
		// (not uploaded), and its three total fields are hidden; later rows of this kind hide the
		// header. The date falls back to the release record's creation time when there is one, and
		// otherwise stays "0000-00-00".
		if(ts == null) {
			if(position == 0) {
				holder.layout.setVisibility(View.VISIBLE);
				holder.monthLabel.setText("未上传");
				holder.monthDistanceView.setVisibility(View.GONE);
				holder.monthUseTimeView.setVisibility(View.GONE);
				holder.monthCaloryView.setVisibility(View.GONE);
			} else {
			    holder.monthLabel.setText("未上传");
			    holder.layout.setVisibility(View.GONE);
			}
			if(tbRunLog.getRunRelease() != null) {
				Timestamp tStamp = tbRunLog.getRunRelease().getCreateTime();
				if(tStamp != null) {
					String date = DateFormat.format("yyyy-MM-dd kk:mm", tStamp .getTime()).toString();
					holder.dateView.setText(date);
				}
			}
		} else {
			// The previous month is recomputed from the row above rather than carried over from
			// the last call, so rows can be bound in any order. For example, rows in months 3, 3,
			// 2 get headers on the first and third rows only. A row above with no run time yields
			// -2, and the first row yields -1, so both differ from any current month.
			if(position > 0) {
				TbRunLog tbPreRunLog = getRunLog(position-1);
				if(tbPreRunLog.getRunTime() != null) {
					Timestamp timestamp = tbPreRunLog.getRunTime();
					this.previousMonth = timestamp.getMonth() + 1;
				} else {
					this.previousMonth = -2;
				}
			}else {
				this.previousMonth = -1;
			}
			
			// A month header is shown above the first log of each month
			if(previousMonth != currentMonth) {
				// When the map has no entry for this month, the header is hidden even at a month
				// change.
				RunLog monthLog = monthLogs.get(currentMonth+"");
				if(monthLog != null) {
					holder.layout.setVisibility(View.VISIBLE);
					holder.monthDistanceView.setVisibility(View.VISIBLE);
					holder.monthUseTimeView.setVisibility(View.VISIBLE);
					holder.monthCaloryView.setVisibility(View.VISIBLE);
				    holder.monthLabel.setText(currentMonth+"月");
				    double dRunLength = 0;
				    if(monthLog.getRunLengthCnt()!=null) {
				    	// The distance total is parsed and shown in the double's default text
				    	// form, so "5.5" becomes "5.5 km". A non-numeric string throws
				    	// NumberFormatException.
				    	dRunLength = Double.parseDouble(monthLog.getRunLengthCnt());
				    	holder.monthDistanceView.setText(dRunLength+" km");
				    } else {
				    	holder.monthDistanceView.setText("0.00 km");
				    }
				    if(monthLog.getUseTimeCnt()!=null) {
					   // The time total is shown exactly as stored, without parsing.
					   holder.monthUseTimeView.setText(monthLog.getUseTimeCnt());
					} else {
					   holder.monthUseTimeView.setText("0\"");
					}
					if(monthLog .getCaloryCnt()!=null) {
						double monthCalory = Double.parseDouble(monthLog.getCaloryCnt());
						holder.monthCaloryView.setText(AppUtils.formatCalory(monthCalory));
					} else {
					    holder.monthCaloryView.setText("0");
					}
				} else {
					    holder.layout.setVisibility(View.GONE);
				}
			} else {
				holder.layout.setVisibility(View.GONE);
			}
			this.previousMonth = this.currentMonth;
		}
		return convertView;
	}
	
	public List<TbRunLog> getRunLogs() {
		return runLogs;
	}
	
	/**
	 * Replaces the list and the map together, by reference, and does not notify the view.
	 */
	public void setRunLogs(List<TbRunLog> runLogList,Map<String, RunLog> runLogMap) {
		this.runLogs = runLogList;
		
		this.monthLogs = runLogMap;
	}
	
	static class RunLogViewHolder {
		RelativeLayout layout;
		TextView monthLabel;
		TextView monthDistanceView;
		TextView monthUseTimeView;
		TextView monthCaloryView;
		
		TextView dateView;
		TextView distanceView;
		TextView useTimeView;
		TextView caloryView;
	}

	public int getPage() {
		return page;
	}
    
	public void setPage(int newPage) {
		this.page = newPage;
	}
	
	public int nextPage() {
		return ++page;
	}
	public void resetPage() {
		this.page = 0;
	}
}
