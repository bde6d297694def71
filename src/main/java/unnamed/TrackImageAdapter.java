/*
 * Adapter that shows a list of image URLs, one asynchronously loaded image view per cell, each
 * with a loading placeholder. The URL list starts empty and is replaced as a whole by setIcons.
 * getCount, getItem and getView all index into that list, and cells are reused through a holder
 * kept in the view tag.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mellerex.runner.R;
import com.mellerex.runner.view.V2TrackAsyncImageView;

import java.util.ArrayList;
import java.util.List;

public class TrackImageAdapter extends BaseAdapter {

	private List<String> icons = new ArrayList<String>();

	private Context context;
	private LayoutInflater inflater;

	public TrackImageAdapter(Context context) {
		this.context = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Swaps in the caller's list by reference without notifying the view. A null list makes
	 * getCount throw.
	 */
	public void setIcons(List<String> icons) {
		this.icons = icons;
	}

	@Override
	public int getCount() {
		return this.icons.size();
	}

	@Override
	public Object getItem(int index) {
		return this.icons.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View view, ViewGroup parent) {

		TrackImageViewHolder holder;
		if (view == null) {
			view = this.inflater.inflate(R.layout.v2_track_detail_img_item,null);
			holder = new TrackImageViewHolder();
			holder.image = (V2TrackAsyncImageView) view.findViewById(R.id.item_image);
			view.setTag(holder);
		} else {
			holder = (TrackImageViewHolder) view.getTag();
		}

		// The placeholder and URL are set on every bind, so a recycled cell is pointed at its own
		// new URL.
		holder.image.setDefaultImage(R.drawable.v2_track_gridview_loding_icon);
		holder.image.setImageUrl(this.icons.get(index), true);

		return view;
	}

	private class TrackImageViewHolder {
		V2TrackAsyncImageView image;
	}

}
