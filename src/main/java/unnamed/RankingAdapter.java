/*
 * Binds ranking rows. Ranks 1 to 3 show an icon in place of the number, and the total length and
 * average-per-km values are parsed and reformatted as decimals. The first list entry gets a
 * highlighted background and red text, while all others get no background and gray text. Row views
 * are inflated once and reused through a tag-held holder, and the head image is sized once from
 * the pixel size of a bundled icon. Avatars load through a loader that shows a placeholder
 * drawable.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mellerex.btsp.mobile.entity.RankingUser;

import com.mellerex.runner.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;
import net.tsz.afinal.bitmap.display.Displayer;

public class RankingAdapter extends BaseAdapter {

	/**
	 * Displayer that rounds a bitmap with a corner radius of half its width: a 100-pixel-wide
	 * bitmap gets radius 50 (100 >> 1). A null bitmap leaves the view unchanged.
	 */
	class RoundImageDisplayer implements Displayer {

		@Override
		public void loadCompletedisplay(View imageView, Bitmap bitmap,
				BitmapDisplayConfig config) {
			if (null != bitmap) {
				Bitmap roundImageBitmap = AppUtils.toRoundCorner(bitmap,
						bitmap.getWidth() >> 1);
				((ImageView) imageView).setImageBitmap(roundImageBitmap);
			}
		}

		@Override
		public void loadFailDisplay(View imageView, Bitmap bitmap) {

			if (null != bitmap) {
				Bitmap roundImageBitmap = AppUtils.toRoundCorner(bitmap,
						bitmap.getWidth() >> 1);
				((ImageView) imageView).setImageBitmap(roundImageBitmap);
			}
		}

	}

	private Context context;
	private List<RankingUser> rankings = new ArrayList<RankingUser>();
	/**
	 * Rank number of the first entry of the last non-empty list given to setRankings; a null or
	 * empty list leaves the previous value.
	 */
	private int firstRankNum = 0;
	private ImageLoader avatarLoader;

	public RankingAdapter(Context context) {
		this.context = context;
		avatarLoader = new ImageLoader(context, "avatar");
		avatarLoader.setPlaceholderResId(R.drawable.v2_rank_default_head);
	}

	public void setRankings(List<RankingUser> scoreRankList) {
		// Stored by reference; getCount, getItem and getView read it directly, so it must be
		// non-null before the adapter is used.
		this.rankings = scoreRankList;
		if (scoreRankList != null && scoreRankList.size() > 0) {
			this.firstRankNum = scoreRankList.get(0).getRankNum();
		}
	}

	@Override
	public int getCount() {
		return rankings.size();
	}

	@Override
	public Object getItem(int position) {
		return rankings.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RankViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new RankViewHolder();
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.v2_score_rank_item, null);
			viewHolder.itemLayout = (LinearLayout) convertView
					.findViewById(R.id.itemLayout);
			viewHolder.indexText = (TextView) convertView
					.findViewById(R.id.index);
			viewHolder.scoreIcon = (ImageView) convertView
					.findViewById(R.id.scoreIcon);
			viewHolder.headIcon = (ImageView) convertView
					.findViewById(R.id.headIcon);
			// The bitmap is decoded only for its size: the head icon takes its width and height.
			// This happens once per inflated row, and recycled rows keep that size.
			Bitmap bm = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.v2_score_big_icon);
			ViewGroup.LayoutParams lp = viewHolder.headIcon.getLayoutParams();
			lp.width = bm.getWidth();
			lp.height = bm.getHeight();
			viewHolder.headIcon.setLayoutParams(lp);
			viewHolder.nameText = (TextView) convertView
					.findViewById(R.id.name);
			viewHolder.mileText = (TextView) convertView
					.findViewById(R.id.mile);
			viewHolder.timeText = (TextView) convertView
					.findViewById(R.id.time);
			viewHolder.kaluliText = (TextView) convertView
					.findViewById(R.id.kaluli);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (RankViewHolder) convertView.getTag();
		}
		RankingUser scoreRankEntity = rankings.get(position);

		// scoreIcon
		if (scoreRankEntity.getRankNum() <= 3) {
			// Rank 1 and rank 2 each get their own drawable; any other rank up to 3, including 0
			// or a negative value, falls to the third. The number text is hidden so only the icon
			// shows.
			if (1 == scoreRankEntity.getRankNum()) {
				viewHolder.scoreIcon
						.setBackgroundResource(R.drawable.v2_score_j_icon);
			} else if (2 == scoreRankEntity.getRankNum()) {
				viewHolder.scoreIcon
						.setBackgroundResource(R.drawable.v2_score_y_icon);
			} else {
				viewHolder.scoreIcon
						.setBackgroundResource(R.drawable.v2_score_t_icon);
			}
			viewHolder.indexText.setVisibility(View.GONE);
			viewHolder.scoreIcon.setVisibility(View.VISIBLE);
		} else {
			// Concatenating with an empty string turns the int rank into text, so 12 is shown as
			// "12".
			viewHolder.indexText.setText(scoreRankEntity.getRankNum() + "");
			viewHolder.indexText.setVisibility(View.VISIBLE);
			viewHolder.scoreIcon.setVisibility(View.GONE);
		}

		// These defaults are shown when a field is null; a non-null value is parsed as a double,
		// so a non-numeric string throws NumberFormatException.
		String mile = "0.00";
		String time = "0.00";
		if (scoreRankEntity.getTotalLength() != null) {
			mile = AppUtils.formatDecimal(Double.parseDouble(scoreRankEntity
					.getTotalLength()));
		}
		if (scoreRankEntity.getAvgKm() != null) {
			time = AppUtils.formatDecimal(Double.parseDouble(scoreRankEntity
					.getAvgKm()));
		}
		viewHolder.nameText.setText(scoreRankEntity.getUser().getNickname());
		viewHolder.mileText.setText(mile);
		viewHolder.timeText.setText(time);
		viewHolder.kaluliText.setText(scoreRankEntity.getRunCnt());

		// set background
		int color = 0;
		viewHolder.itemLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
		// List position, not rank, decides the highlight: whichever entry comes first gets the
		// special background and red text.
		if (position == 0) {
			viewHolder.itemLayout
					.setBackgroundResource(R.drawable.v2_rank_myself_item_bg);
			color = R.color.v2_rank_text_red;

		} else {
			// Resource 0 clears the background, which a recycled view may still carry from row 0.
			viewHolder.itemLayout.setBackgroundResource(0);
			color = R.color.v2_rank_text_gray;

		}
		// color holds a color resource id, resolved through the resources for each of the five
		// text views.
		viewHolder.indexText.setTextColor(context.getResources().getColor(
				color));
		viewHolder.nameText.setTextColor(context.getResources()
				.getColor(color));
		viewHolder.mileText.setTextColor(context.getResources()
				.getColor(color));
		viewHolder.timeText.setTextColor(context.getResources()
				.getColor(color));
		viewHolder.kaluliText.setTextColor(context.getResources().getColor(
				color));

		try {
			// The avatar URL is the server's head-image path plus the user's picture name; loader
			// exceptions are printed and the row is still returned.
			avatarLoader.display(viewHolder.headIcon,
					"http://203.0.113.10:8901/images/head/" + scoreRankEntity.getUser().getHeadPic(), 0.5f);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	public void reset() {
	}

	public class RankViewHolder {
		LinearLayout itemLayout;
		TextView indexText;
		ImageView scoreIcon;
		ImageView headIcon;
		TextView nameText;
		TextView mileText;
		TextView timeText;
		TextView kaluliText;
	}

}
