/*
 * Binds ranking entries to list rows: setscoreRankList stores the list and copies the first
 * entry's rank number into myPosition, and getView fills each recycled row through a ViewHolder.
 * Each row shows either a rank icon or the rank number, the formatted distance and average, and
 * the run count. The row at position 0 gets its own background and text colour, and the avatar is
 * requested from a shared LruImageCache. A nested Displayer shows loaded bitmaps with rounded
 * corners.
 */
package com.mellerex.runner.adapter;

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
import com.mellerex.runner.util.LruImageCache;
import unnamed.AppUtils;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;
import net.tsz.afinal.bitmap.display.Displayer;

public class ScoreRankListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Starts empty so the adapter reports zero rows until a list is set.
	 */
	private List<RankingUser> scoreRankList = new ArrayList<RankingUser>();
	/**
	 * Rank number of the first entry of the last non-empty list set; stays at its previous value
	 * when a null or empty list is passed.
	 */
	private int myPosition = 0;
	private LruImageCache cache;
	

	public ScoreRankListAdapter(Context context) {
		this.context = context;
		// Built once here, so every row shares one avatar cache and the same default head image.
		cache = new LruImageCache(context,"avatar");
		cache.setDefault(R.drawable.v2_rank_default_head);
	}

	/**
	 * Replaces the backing list without calling notifyDataSetChanged, so the caller must trigger
	 * the refresh.
	 */
	public void setscoreRankList(List<RankingUser> scoreRankList) {
		this.scoreRankList = scoreRankList;
		if (scoreRankList != null && scoreRankList.size() > 0) {
			myPosition = scoreRankList.get(0).getRankNum();
		}
	}

	@Override
	public int getCount() {
		return scoreRankList.size();
	}

	@Override
	public Object getItem(int position) {
		return scoreRankList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A row is inflated only when no recycled view is given; the holder stored on the tag
		// spares recycled rows the findViewById lookups.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.v2_score_rank_item, null);
			viewHolder.itemLayout = (LinearLayout) convertView
					.findViewById(R.id.itemLayout);
			viewHolder.indexView = (TextView) convertView
					.findViewById(R.id.index);
			viewHolder.scoreIconImageView = (ImageView) convertView
					.findViewById(R.id.scoreIcon);
			viewHolder.iconImageView = (ImageView) convertView
					.findViewById(R.id.headIcon);
			// The large score drawable is decoded only to read its pixel size, and the avatar view
			// is sized to match; this runs once per newly inflated row.
			Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.v2_score_big_icon);
			ViewGroup.LayoutParams lp = viewHolder.iconImageView.getLayoutParams();
			lp.width = bm.getWidth();
			lp.height = bm.getHeight();
			viewHolder.iconImageView.setLayoutParams(lp);
			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.name);
			viewHolder.mileView = (TextView) convertView
					.findViewById(R.id.mile);
			viewHolder.timeView = (TextView) convertView
					.findViewById(R.id.time);
			viewHolder.kaluliView = (TextView) convertView
					.findViewById(R.id.kaluli);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		RankingUser scoreRankEntity = scoreRankList.get(position);
		// Ranks up to 3 show an icon instead of text: 1 and 2 each get their own drawable, and any
		// other value up to 3 (including 0 or a negative rank) gets the third one. For example,
		// rank 2 shows v2_score_y_icon and hides the index text.
		if(scoreRankEntity.getRankNum() <= 3){
			if(1 == scoreRankEntity.getRankNum()){
				viewHolder.scoreIconImageView.setBackgroundResource(R.drawable.v2_score_j_icon);
			}else if(2 == scoreRankEntity.getRankNum()){
				viewHolder.scoreIconImageView.setBackgroundResource(R.drawable.v2_score_y_icon);
			}else{
				viewHolder.scoreIconImageView.setBackgroundResource(R.drawable.v2_score_t_icon);
			}
			viewHolder.indexView.setVisibility(View.GONE);
			viewHolder.scoreIconImageView.setVisibility(View.VISIBLE);
		}else{
			viewHolder.indexView.setText(scoreRankEntity.getRankNum()+"");
			viewHolder.indexView.setVisibility(View.VISIBLE);
			viewHolder.scoreIconImageView.setVisibility(View.GONE);
		}
		// Distance and average fall back to "0.00" when the value is null; a non-numeric string
		// makes Double.parseDouble throw out of getView.
		String totalLength = "0.00";
		if(scoreRankEntity.getTotalLength() !=null){
			totalLength = AppUtils.formatDecimal(Double.parseDouble(scoreRankEntity.getTotalLength()));
		}
		String  avgKm = "0.00";
		if(scoreRankEntity.getAvgKm() !=null){
			avgKm = AppUtils.formatDecimal(Double.parseDouble(scoreRankEntity.getAvgKm()));
		}
		viewHolder.nameView.setText(scoreRankEntity.getUser().getNickname());
		viewHolder.mileView.setText(totalLength);
		viewHolder.timeView.setText(avgKm);
		viewHolder.kaluliView.setText(scoreRankEntity.getRunCnt());
		// This white background is always overridden by one of the two branches below.
		viewHolder.itemLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));

		// textColor holds a colour resource id, resolved through getResources for each text view;
		// position 0 gets red on the highlight background, and every other row clears the
		// background and uses gray.
		int textColor = 0;
		if (position == 0) {
			viewHolder.itemLayout
					.setBackgroundResource(R.drawable.v2_rank_myself_item_bg);
			textColor = R.color.v2_rank_text_red;
		} else {
			viewHolder.itemLayout.setBackgroundResource(0);
			textColor = R.color.v2_rank_text_gray;
		}
		viewHolder.indexView.setTextColor(context.getResources().getColor(textColor));
		viewHolder.nameView.setTextColor(context.getResources().getColor(textColor));
		viewHolder.mileView.setTextColor(context.getResources().getColor(textColor));
		viewHolder.timeView.setTextColor(context.getResources().getColor(textColor));
		viewHolder.kaluliView.setTextColor(context.getResources().getColor(textColor));
		
		// The avatar path is the head-image base plus the user's headPic, and 0.5F is passed
		// through to loadImage; any exception is only printed, so one failing row does not stop
		// the list.
		try {
			cache.loadImage(viewHolder.iconImageView,"http://203.0.113.10:8901/images/head/"+scoreRankEntity.getUser().getHeadPic(), 0.5F);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	public class ViewHolder {
		LinearLayout itemLayout;
		TextView indexView;
		ImageView scoreIconImageView;
		ImageView iconImageView;
		TextView nameView;
		TextView mileView;
		TextView timeView;
		TextView kaluliView;
	}
	
	/**
	 * Both callbacks pass half the bitmap width (width >> 1, so 120 gives 60) to toRoundCorner as
	 * the radius; a null bitmap leaves the view unchanged.
	 */
	class RoundImageDisplayer implements Displayer{

		@Override
		public void loadCompletedisplay(View imageView, Bitmap bitmap,
				BitmapDisplayConfig config) {
			if(bitmap != null){
				Bitmap roundImageBitmap = AppUtils.toRoundCorner(bitmap, bitmap.getWidth() >> 1);
				((ImageView)imageView).setImageBitmap(roundImageBitmap);
			}
		}

		@Override
		public void loadFailDisplay(View imageView, Bitmap bitmap) {
			if(bitmap != null){
				Bitmap roundImageBitmap = AppUtils.toRoundCorner(bitmap, bitmap.getWidth() >> 1);
				((ImageView)imageView).setImageBitmap(roundImageBitmap);
			}
			
		}
		
	}
	
	public void onDestory(){
	}
}
