/*
 * Adapter that lists tracks. Each row shows the track's name, its straight length in km, its use
 * count and a thumbnail that an image view fetches asynchronously. Tracks accumulate through
 * addTracks and are emptied by clearTracks, and both methods notify the list to redraw. getView
 * reads the same list by index and reuses rows through a holder kept in the view tag.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellerex.runner.R;
import com.mellerex.runner.view.V2TrackAsyncImageView;

import java.util.ArrayList;
import java.util.List;

public class TrackAdapter extends BaseAdapter {

	private List<Greenway> tracks = new ArrayList<Greenway>();

	private Context context;

	public TrackAdapter(Context context) {
		this.context = context;
	}

	/**
	 * 添加更新的轨迹信息
	 */
	public void addTracks(List<Greenway> tracksObj) {
		// A null batch is ignored. Otherwise the tracks are appended after those already held, so
		// repeated calls add rather than replace, and duplicates are kept.
		if (tracksObj != null) {
			this.tracks.addAll(tracksObj);
			notifyDataSetChanged();
		}
	}
	
	public void clearTracks() {
		tracks.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.tracks.size();
	}

	@Override
	public Object getItem(int index) {
		return this.tracks.get(index);
	}

	@Override
	public long getItemId(int index) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int index, View view, ViewGroup parent) {
		TrackViewHolder viewHolder;
		if (view == null) {
			viewHolder = new TrackViewHolder();
			view = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.v2_track_item, null);
			viewHolder.roadIcon = (V2TrackAsyncImageView) view
					.findViewById(R.id.roadIcon);
			viewHolder.roadName = (TextView) view.findViewById(R.id.roadName);
			viewHolder.meterIcon = (ImageView) view
					.findViewById(R.id.meterIcon);
			viewHolder.meterView = (TextView) view.findViewById(R.id.meter);
			viewHolder.useTimesView = (TextView) view
					.findViewById(R.id.use_times);
			view.setTag(viewHolder);
		} else {
			viewHolder = (TrackViewHolder) view.getTag();
		}
		Greenway greenwayObj = tracks.get(index);
		// A null name shows as empty text and a null use count as "0". The length is concatenated
		// exactly as stored.
		viewHolder.roadName
				.setText(greenwayObj.name != null ? greenwayObj.name : "");
		viewHolder.meterView.setText(greenwayObj.straightLength + "km");
		viewHolder.useTimesView.setText(greenwayObj.num != null ? greenwayObj.num
				+ "" : "0");
		// The loading image is set on every bind, recycled rows included, before the new URL is
		// requested. That URL is the image server base followed by the track's small picture path.
		viewHolder.roadIcon
				.setDefaultImage(R.drawable.v2_track_list_loading);
		viewHolder.roadIcon.setImageUrl("http://203.0.113.129:8901/images/"
				+ greenwayObj.smallPicPath, true);
		return view;
	}

	public class TrackViewHolder {
		V2TrackAsyncImageView roadIcon;
		TextView roadName;
		ImageView meterIcon;
		TextView meterView;
		TextView useTimesView;
	}

}
