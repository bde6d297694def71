/*
 * List adapter for exercise events. Each row shows the event's name, its start-to-end date range,
 * a participation count and a thumbnail loaded through FinalBitmap. The caller supplies the list
 * through setExercises, and getCount, getItem and getView all read it by position. Row views are
 * recycled through a view holder kept in each view's tag. formatTimeRange is used by getView, and
 * formatDate is a separate static helper.
 */
package unnamed;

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

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class ExerciseAdapter extends BaseAdapter {

	/**
	 * Starts empty, so getCount returns 0 until setExercises is called.
	 */
	private List<TbExercise> exercises = new ArrayList<TbExercise>();

	private Context context;
	private LayoutInflater inflater;
	
	private FinalBitmap imageLoader;
	private Bitmap defaultHeadBitmap;
    
	@Override
	public Object getItem(int position) {
		return getExercise(position);
	}

	public ExerciseAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);

		// One loader per adapter. It caches to disk under the app's cache directory and uses a
		// memory cache sized at a 0.01 fraction.
		this.imageLoader = FinalBitmap.create(context);// 初始化FinalBitmap模块
		imageLoader.configDiskCachePath(AppConfig.cacheDir);
		imageLoader.configMemoryCachePercent(0.01f);
		this.defaultHeadBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.v2_rank_default_head);
	}

	/**
	 * Replaces the backing list by reference and does not call notifyDataSetChanged, so the caller
	 * must trigger the refresh. A null list makes getCount throw.
	 */
	public void setExercises(List<TbExercise> eventEntityList) {
		this.exercises = eventEntityList;
	}

	@Override
	public int getCount() {
		return exercises.size();
	}

	public TbExercise getExercise(int position) {
		return exercises.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ExerciseViewHolder holder;
		// A row is inflated only when no recycled view is offered. Otherwise the holder stored in
		// the tag supplies the child views without looking them up again.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.v2_item_event, null);

			holder = new ExerciseViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.ivItemEventIcon);
			holder.nameView = (TextView) convertView.findViewById(R.id.tvItemEventName);
			holder.joinTimeView = (TextView) convertView.findViewById(R.id.tvItemEventJoinTime);
			holder.takePartTimesView = (TextView) convertView.findViewById(R.id.take_part_times);
			convertView.setTag(holder);
		} else {
			holder = (ExerciseViewHolder) convertView.getTag();
		}

		TbExercise eventEntity = getExercise(position);
		
		holder.nameView.setText(eventEntity.getName());
		holder.joinTimeView.setText(formatTimeRange(eventEntity.getStartTime(),eventEntity.getEndTime()));
		// A null participation count shows as "0".
		holder.takePartTimesView.setText(eventEntity.getNum() == null ? "0" : String.valueOf(eventEntity.getNum()));
		
		// The picture name is "<name>_<extension>"; the list shows the "_0" thumbnail
		String pic = eventEntity.getPic();
		// Example: pic "abc_jpg" gives stem "abc" and extension "jpg", and the URL ends in "abc_0.jpg". A pic
		// with no "_" makes substring throw, and a null pic throws before that.
		String stem = pic.substring(0, pic.lastIndexOf("_"));
		String extension = pic.substring(pic.lastIndexOf("_")+1);
		String url =  "http://203.0.113.129:8901/images/exercise/"+stem+"_0." + extension; 
		// A loading error is printed and swallowed, so the row and its text are still returned.
		try {
			imageLoader.display(holder.icon, url);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}
	

	
	/**
	 * Formats both ends as yyyy-MM-dd in the default time zone and joins them as "<begin>至<end>".
	 * Unlike formatDate, it has no null check on either end.
	 */
	public static String formatTimeRange(Timestamp begin, Timestamp end) {
		Calendar c = Calendar.getInstance();
		c.setTime(begin);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String beginS = sdf.format(c.getTime());
		c.setTime(end);
		String endS = sdf.format(c.getTime());
		return new StringBuilder(beginS).append("至").append(endS).toString();
	}

	/**
	 * Returns an empty string for null. Otherwise it returns the yyyy-MM-dd day of the timestamp.
	 */
	public static String formatDate(Timestamp timestamp) {
		String dateStr = "";
		if (timestamp != null) {
			Calendar c = Calendar.getInstance();
			c.setTime(timestamp);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			dateStr = sdf.format(c.getTime());
		}
		return dateStr;
	}

	/**
	 * Caches the four child views of one row, so recycled rows skip findViewById.
	 */
	static class ExerciseViewHolder {
		ImageView icon;
		TextView nameView;
		TextView joinTimeView;
		TextView takePartTimesView;
	}
}
