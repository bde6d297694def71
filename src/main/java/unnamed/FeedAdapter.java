/*
 * Binds a list of TbEvent feed entries to ListView rows, each showing the poster's avatar and
 * name, a time, text, pictures, the users who praised the entry and its comments. getView picks
 * one content source per event in a fixed order (equipment, run release, theme, then the greenway
 * picture wall) and fills the row's reused views from it. collectPicUrls turns a stored picture
 * name into parallel lists of full-size and clipped URLs, and the list sizes decide between one
 * large picture and up to four thumbnails. The events list and picPositions are both read by row
 * position, so they must be supplied together through the constructor, setData and clearData.
 * Picture, avatar, route and competition taps start activities on the adapter's context, while
 * praise and comment taps are posted to the caller's Handler with the row position.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.mellerex.btsp.mobile.model.TbComment;
import cn.mellerex.btsp.mobile.model.TbEquipment;
import cn.mellerex.btsp.mobile.model.TbEvent;
import cn.mellerex.btsp.mobile.model.TbGreenwayDetailPicWallOfEvent;
import cn.mellerex.btsp.mobile.model.TbRunLog;
import cn.mellerex.btsp.mobile.model.TbRunRelease;
import cn.mellerex.btsp.mobile.model.TbTheme;
import cn.mellerex.btsp.mobile.model.TbUser;

import com.mellerex.runner.R;
import com.mellerex.runner.activity.V2ImageViewPageActivity;
import com.mellerex.runner.activity.V2RunnerLogMapActivity;
import com.mellerex.runner.activity.competition.CompeteDetailActivity;
import com.mellerex.runner.activity.ring.MyAndRunnerActivity;
import com.mellerex.runner.view.HorizontalListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import us.melretix.bearing.BearingAgent;

/**
 * Build it with the five-argument constructor when rows will be shown: getView reads picPositions
 * and the praise and comment taps send to handler, and the one-argument constructor sets neither.
 */
public class FeedAdapter extends BaseAdapter {
	/**
	 * Loads post pictures and thumbnails (not avatars); the constructor points its disk cache at
	 * AppConfig.cacheDir and passes 0.01 as the memory-cache share.
	 */
	FinalBitmap imageLoader;
	
	Bitmap cachedBitmap;
	String defaultPath;
	
	private List<TbEvent> events;
	private Context context;
	private Handler handler;
	/**
	 * Prefix shared by avatar URLs (head/) and by the folders collectPicUrls builds from its type
	 * argument, such as equipment/, runRelease/ and theme/.
	 */
	private static String imageBaseUrl="http://203.0.113.10:8901/images/";
	/**
	 * Reassigned on every getView call and read later in the same call; it first records whether
	 * the row has praises, then also turns true when the row has comments, and it finally decides
	 * whether the praise and comment area is shown.
	 */
	private boolean hasApprovedComments;
	/**
	 * Rebuilt for each bound row and handed to a new PraiseAdapter, so no row keeps a reference to
	 * another row's list.
	 */
	private List<String> approveAvatarUrls;
	/**
	 * Type icons decoded once in the constructor: index 0 marks run releases, index 1 marks both
	 * equipment and theme rows, index 2 marks the greenway picture wall.
	 */
	Bitmap[] symbolBitmaps=new Bitmap[3];
	/**
	 * Used for every avatar in the row, the praise strip and the comment list; its placeholder
	 * image is set in the constructor.
	 */
	private ImageLoader avatarLoader;
	
	File cacheDir;
	/**
	 * Computed from external storage when the adapter is created.
	 */
	String avatarDir=Environment.getExternalStorageDirectory()+"/runner/Image/Avatar/";
	
	
	/**
	 * Decodes the default picture and the three type icons once here, so every row shares the same
	 * Bitmap objects instead of decoding per bind.
	 */
	public FeedAdapter(Context mContext) {
		context=mContext;
		
		imageLoader=FinalBitmap.create(mContext);
		imageLoader.configDiskCachePath(AppConfig.cacheDir);
		imageLoader.configMemoryCachePercent(0.01f);
		
		avatarLoader = new ImageLoader(mContext,"avatar");
		avatarLoader.setPlaceholderResId(R.drawable.v2_rank_default_head);
		
		defaultPicture=BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bg_pic);
		symbolBitmaps[0]=BitmapFactory.decodeResource(mContext.getResources(), R.drawable.symbol_share);
		symbolBitmaps[1]=BitmapFactory.decodeResource(mContext.getResources(), R.drawable.symbol_topic);
		symbolBitmaps[2]=BitmapFactory.decodeResource(mContext.getResources(), R.drawable.symbol_photo);
	}
	
	/**
	 * Stores the lists and not copies of them, so later changes the caller makes to tbEvents or
	 * picPosition show up in the rows after the next refresh.
	 */
	public FeedAdapter(Context mContext,List<TbEvent> tbEvents,List<Integer> picPosition,Handler handler,boolean isPersonDetail) {
		this(mContext);
		events=tbEvents;
		this.handler=handler;
		// When true, tapping a row's avatar does nothing; when false it opens that user's page.
		personDetail=isPersonDetail;
		picPositions=picPosition;
	}
	
	@Override
	public int getCount() {
		// Returns 0 while no list has been given, so the list shows no rows rather than failing.
		return events != null? events.size() : 0;
	}

	/**
	 * Empties both lists in place, which also empties the caller's own lists since they are the
	 * same objects. It does not call notifyDataSetChanged, so the caller must refresh the list
	 * afterwards.
	 */
	public void clearData() {
		if(events != null){
			events.clear();
			picPositions.clear();
		}
	}

	/**
	 * Replaces both references together so the row-indexed lists stay in step, then asks the
	 * ListView to rebind its rows.
	 */
	public void setData(List<TbEvent> list,List<Integer> picPosition) {
		this.events = list;
		this.picPositions=picPosition;
		this.notifyDataSetChanged();
	}
	
	
	@Override
	public Object getItem(int position) {
		// Expects a position below getCount; getView and routeClickListener call this with
		// positions taken from the list or from view tags.
		return events.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position is the id, so ids shift when entries are added or removed.
		return position;
	}

	/**
	 * Shown while a large picture loads and if it fails to load.
	 */
	private Bitmap defaultPicture;
	/**
	 * One entry per event row, giving the index into that row's clipped URLs for the large
	 * picture. The large picture is only shown when exactly one URL exists, so index 0 is the only
	 * one that resolves; any other value throws inside the try, which logs it and skips the
	 * display call.
	 */
	private List<Integer> picPositions;
	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final RingHolder holder;
		if(convertView==null){
			// First use of a row: looks up every child once and keeps the references in a
			// RingHolder stored as the view's tag.
			convertView=LayoutInflater.from(context).inflate(R.layout.item_runner_ring_list, null);
			holder=new RingHolder();
			holder.avatar=(ImageView)convertView.findViewById(R.id.item_avatar);
			holder.typeIcon=(ImageView)convertView.findViewById(R.id.item_type);
			holder.username=(TextView)convertView.findViewById(R.id.item_username);
			holder.date=(TextView)convertView.findViewById(R.id.item_date);
			holder.content=(TextView)convertView.findViewById(R.id.item_content);
			holder.roadmap=(TextView)convertView.findViewById(R.id.item_roadmap);
			holder.pictureLayout=(RelativeLayout) convertView.findViewById(R.id.layout_picture);
			holder.pictureView=(ImageView) convertView.findViewById(R.id.item_iv_picture);
			holder.miniPicOne=(ImageView) convertView.findViewById(R.id.iv_mini_1);
			holder.miniPicTwo=(ImageView) convertView.findViewById(R.id.iv_mini_2);
			holder.miniPicThree=(ImageView) convertView.findViewById(R.id.iv_mini_3);
			holder.miniPicFour=(ImageView) convertView.findViewById(R.id.iv_mini_4);	
			holder.praiseIcon=(ImageView)convertView.findViewById(R.id.item_praise);
			holder.commentIcon=(ImageView)convertView.findViewById(R.id.item_comment);
			holder.praiseList=(HorizontalListView)convertView.findViewById(R.id.item_gv_praise);
			holder.commentLayout=(LinearLayout)convertView.findViewById(R.id.item_ll_comment);
			holder.praiseCommentLayout=(LinearLayout)convertView.findViewById(R.id.layout_comment_praise);
			holder.divider=convertView.findViewById(R.id.ll_divider);
			convertView.setTag(holder);
		}else{
			// Recycled row: the holder created when the view was first inflated comes back from
			// the tag.
			holder=(RingHolder)convertView.getTag();
		}
		
		
		
		// The event's user is read right after this without a null check, so every event needs a
		// TbUser.
		final TbEvent tbEvent=(TbEvent) getItem(position);
		final TbUser tbUser=tbEvent.getTbUser();
		TbEquipment tbEquipment=tbEvent.getTbEquipment();
		TbRunRelease tbRunRelease=tbEvent.getTbRunRelease();
		TbTheme tbTheme=tbEvent.getTbTheme();
		TbGreenwayDetailPicWallOfEvent tbGreenway=tbEvent.getTbGreenwayDetailPicWall();//道路墙信息
		// Both lists are sized later without null checks, so each event must carry them even when
		// they are empty.
		final List<TbComment> reviewList=tbEvent.getReviewList();
		final List<TbComment> approveComments=tbEvent.getApproveComments();
		
		// The placeholder branch matters for recycled rows: without it a user with no head picture
		// would show the avatar of whoever used the row before.
		String portraitUrl = null;
		if(tbUser.getHeadPic()!=null){
			portraitUrl = imageBaseUrl+"head/"+tbUser.getHeadPic();
			try {
				avatarLoader.display(holder.avatar, portraitUrl,0.1f);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			avatarLoader.showPlaceholder(holder.avatar,0.1f);
		}
		
		
		// The listener is replaced on every bind and captures this row's tbUser, so a recycled row
		// never opens the previous user.
		holder.avatar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!personDetail){
					if(tbUser!=null){
						// The transition call after startActivity casts context to Activity, so
						// this adapter must be created with an Activity context.
						Intent intent=new Intent(context,MyAndRunnerActivity.class);
						intent.putExtra("TBUSER", tbUser);
						context.startActivity(intent);
						((Activity)context).overridePendingTransition(R.anim.slide_in_right, R.anim.zoom_exit_page);
					}
				}
				
			}
		});
		
		
		holder.username.setText(tbUser.getNickname()+":");
		// Thumbnails are square, each a fifth of the screen width; on a 1080-pixel-wide screen
		// that is 216 pixels, so four of them plus two 5-pixel gaps take 874 pixels.
		int miniPicHeight=context.getResources().getDisplayMetrics().widthPixels/5;

		
		//体育器材
		
		if(tbEquipment!=null&&tbUser!=null){
			// Equipment entries never have a route or competition link, so the link view from a
			// recycled row is hidden.
			holder.roadmap.setVisibility(View.GONE);
			holder.typeIcon.setImageBitmap(symbolBitmaps[1]);
			// The creation time is converted to milliseconds and shown relative to now.
			holder.date.setText(DateUtils.formatRelativeTime(tbEquipment.getCreateTime().getTime()));
			if(!AppUtils.isEmpty(tbEquipment.getRemark())){
				SpannableStringBuilder ssb=new SpannableStringBuilder(tbEquipment.getRemark());
				// Emoticon codes in the remark are swapped for images before display.
				ssb=FaceParser.replaceWithFaces(context, ssb);
				holder.content.setText(ssb);
			}else{
				holder.content.setText("");
			}
			
			List<String> urls=new ArrayList<String>();
			List<String> clipUrls=new ArrayList<String>();
			// Fills urls with full-size .jpg addresses and clipUrls with .png addresses, one pair
			// per picture.
			collectPicUrls(tbEquipment.getPicId(),"equipment", urls, clipUrls);
			
			
			// No pictures hides the large picture; exactly one shows it large; two or more hide it
			// and leave the pictures to the thumbnails below.
			if(urls.size()==0){
				holder.pictureLayout.setVisibility(View.GONE);
			}else if(urls.size()==1){//only show the big one
				holder.pictureLayout.setVisibility(View.VISIBLE);
				try {
					// Shows the clipped image in the large view, with defaultPicture used both
					// while loading and on failure.
					imageLoader.display(holder.pictureView, clipUrls.get(picPositions.get(position)),defaultPicture,defaultPicture);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The full-size list rides on the view's tag, so the viewer opens with the .jpg
				// addresses and not the clipped ones.
				holder.pictureView.setTag(urls);
				holder.pictureView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ArrayList<String> urls=(ArrayList<String>) v.getTag();
						openImageViewer(urls,0);
					}
				});
			}else{
				holder.pictureLayout.setVisibility(View.GONE);
			}

			// Each thumbnail opens the viewer at its own index (0 to 3) in the full-size list. The
			// tags and listeners are set even when a thumbnail stays hidden.
			holder.miniPicOne.setTag(urls);
			holder.miniPicOne.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ArrayList<String> urls=(ArrayList<String>) v.getTag();
					openImageViewer(urls,0);
				}
			});
			
			holder.miniPicTwo.setTag(urls);
			holder.miniPicTwo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ArrayList<String> urls=(ArrayList<String>) v.getTag();
					openImageViewer(urls,1);
				}
			});
			
			
			holder.miniPicThree.setTag(urls);
			holder.miniPicThree.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ArrayList<String> urls=(ArrayList<String>) v.getTag();
					openImageViewer(urls,2);
				}
			});
			
			holder.miniPicFour.setTag(urls);
			holder.miniPicFour.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ArrayList<String> urls=(ArrayList<String>) v.getTag();
					openImageViewer(urls,3);
				}
			});
			

			//mini picture
			if(clipUrls.size()>1){
				// Reached only with two or more pictures, so indexes 0 and 1 exist; indexes 2 and
				// 3 are checked against the size first. An empty URL hides that one thumbnail.
				if(!AppUtils.isEmpty(clipUrls.get(0))){
					holder.miniPicOne.setVisibility(View.VISIBLE);
					LinearLayout.LayoutParams ll=new LinearLayout.LayoutParams(miniPicHeight, miniPicHeight);
					// In equipment rows the first thumbnail has no left margin and the second and
					// third get a 5-pixel gap.
					ll.setMargins(0,0,0,0);
					holder.miniPicOne.setLayoutParams(ll);
					try {
						imageLoader.display(holder.miniPicOne, clipUrls.get(0));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					holder.miniPicOne.setVisibility(View.GONE);
				}
				if(!AppUtils.isEmpty(clipUrls.get(1))){
					holder.miniPicTwo.setVisibility(View.VISIBLE);
					LinearLayout.LayoutParams ll=new LinearLayout.LayoutParams(miniPicHeight, miniPicHeight);
					ll.setMargins(5,0,0,0);
					holder.miniPicTwo.setLayoutParams(ll);
					try {
						imageLoader.display(holder.miniPicTwo, clipUrls.get(1));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					holder.miniPicTwo.setVisibility(View.GONE);
				}
				
				if(clipUrls.size()>2&&!AppUtils.isEmpty(clipUrls.get(2))){
					holder.miniPicThree.setVisibility(View.VISIBLE);
					LinearLayout.LayoutParams ll=new LinearLayout.LayoutParams(miniPicHeight, miniPicHeight);
					ll.setMargins(5,0,0,0);
					holder.miniPicThree.setLayoutParams(ll);
					try {
						imageLoader.display(holder.miniPicThree, clipUrls.get(2));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					holder.miniPicThree.setVisibility(View.GONE);
				}
				
				if(clipUrls.size()>3&&!AppUtils.isEmpty(clipUrls.get(3))){
					holder.miniPicFour.setVisibility(View.VISIBLE);
					LinearLayout.LayoutParams ll=new LinearLayout.LayoutParams(miniPicHeight, miniPicHeight);
					// The fourth thumbnail gets new layout params with no margins set.
					holder.miniPicFour.setLayoutParams(ll);
					try {
						imageLoader.display(holder.miniPicFour, clipUrls.get(3));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					holder.miniPicFour.setVisibility(View.GONE);
				}
			}else{
				// With one picture or none, all four thumbnails are hidden, because a single
				// picture is shown large or not at all.
				holder.miniPicOne.setVisibility(View.GONE);
				holder.miniPicTwo.setVisibility(View.GONE);				
				holder.miniPicThree.setVisibility(View.GONE);
				holder.miniPicFour.setVisibility(View.GONE);
			}
			
		
		//分享
		}else if(tbRunRelease!=null&&tbUser!=null){
			// Run-release rows use the share icon; the text and the link view depend on whether
			// the entry carries a competition id.
			holder.typeIcon.setImageBitmap(symbolBitmaps[0]);
			holder.date.setText(DateUtils.formatRelativeTime(tbRunRelease.getCreateTime().getTime()));
			// A non-null expression value is a competition id: the detail text is shown without
			// emoticon parsing and the link opens that competition.
			if(tbRunRelease.getExpression()!=null){
				holder.content.setText(tbRunRelease.getDetail());
				holder.roadmap.setVisibility(View.VISIBLE);
				holder.roadmap.setText("查看竞赛详情");
				holder.roadmap.setTag(Integer.valueOf(position));
				// The id is captured here, so the listener does not need the tag that is also set
				// on the view.
				final int com_id=tbRunRelease.getExpression();
				holder.roadmap.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(context,CompeteDetailActivity.class);
						intent.putExtra("competeId", com_id);
						context.startActivity(intent);
					}
				});
			}
			else{	
				// Without a competition id the link is only shown when the attached run log has at
				// least one coordinate, and it then opens the route map.
				if(!AppUtils.isEmpty(tbRunRelease.getDetail())){
					SpannableStringBuilder ssb=new SpannableStringBuilder(tbRunRelease.getDetail());
					ssb=FaceParser.replaceWithFaces(context, ssb);
					if(tbRunRelease.getTbRunLog()!=null&&tbRunRelease.getTbRunLog().getCoordinate()!=null&&tbRunRelease.getTbRunLog().getCoordinate().length>0){
						holder.roadmap.setVisibility(View.VISIBLE);
						holder.roadmap.setText("查看路线图");
						holder.roadmap.setTag(Integer.valueOf(position));
						// One shared listener serves every row; it finds the event again through
						// the Integer position set as the tag just above.
						holder.roadmap.setOnClickListener(routeClickListener);
					}else{
						holder.roadmap.setVisibility(View.GONE);
					}
					holder.content.setText(ssb);
				}else{
					// With an empty detail neither text nor a route link is shown, even if a run
					// log exists.
					holder.roadmap.setVisibility(View.GONE);
					holder.content.setText("");
				}
			}
			
			
			List<String> urls=new ArrayList<String>();
			List<String> clipUrls=new ArrayList<String>();
			collectPicUrls(tbRunRelease.getPic(),"runRelease",urls,clipUrls);
			
			// Any visible link (competition or route) suppresses the large picture, even when
			// exactly one picture exists.
			if(View.GONE==holder.roadmap.getVisibility()&&urls.size()==1){
				holder.pictureLayout.setVisibility(View.VISIBLE);
				try {
					imageLoader.display(holder.pictureView, clipUrls.get(picPositions.get(position)),defaultPicture,defaultPicture);
				} catch (Exception e) {
					e.printStackTrace();
				}
				holder.pictureView.setTag(urls);
				holder.pictureView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ArrayList<String> urls=(ArrayList<String>) v.getTag();
						openImageViewer(urls,0);
					}
				});
			}else{
				holder.pictureLayout.setVisibility(View.GONE);
			}
			

				
			holder.miniPicOne.setTag(urls);
			holder.miniPicOne.setOnClickListener(new View.OnClickListener() {
					
				@Override
				public void onClick(View v) {
					ArrayList<String> urls=(ArrayList<String>) v.getTag();
					openImageViewer(urls,0);
				}
			});
			
			holder.miniPicTwo.setTag(urls);
			holder.miniPicTwo.setOnClickListener(new View.OnClickListener() {
					
				@Override
				public void onClick(View v) {
					ArrayList<String> urls=(ArrayList<String>) v.getTag();
					openImageViewer(urls,1);
				}
			});
				
				
			holder.miniPicThree.setTag(urls);
			holder.miniPicThree.setOnClickListener(new View.OnClickListener() {
					
				@Override
				public void onClick(View v) {
					ArrayList<String> urls=(ArrayList<String>) v.getTag();
					openImageViewer(urls,2);
				}
			});
				
			holder.miniPicFour.setTag(urls);
			holder.miniPicFour.setOnClickListener(new View.OnClickListener() {
					
				@Override
				public void onClick(View v) {
					ArrayList<String> urls=(ArrayList<String>) v.getTag();
					openImageViewer(urls,3);
				}
			});
				
				
			//mini picture
			if(clipUrls.size()>1){
				if(!AppUtils.isEmpty(clipUrls.get(0))){
					holder.miniPicOne.setVisibility(View.VISIBLE);
					LinearLayout.LayoutParams ll=new LinearLayout.LayoutParams(miniPicHeight, miniPicHeight);
					// Unlike equipment rows, the first thumbnail here also gets a 5-pixel left
					// margin.
					ll.setMargins(5,0,0,0);
					holder.miniPicOne.setLayoutParams(ll);
					try {
						imageLoader.display(holder.miniPicOne, clipUrls.get(0));
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}else{
					holder.miniPicOne.setVisibility(View.GONE);
				}
				if(!AppUtils.isEmpty(clipUrls.get(1))){
					holder.miniPicTwo.setVisibility(View.VISIBLE);
					LinearLayout.LayoutParams ll=new LinearLayout.LayoutParams(miniPicHeight, miniPicHeight);
					ll.setMargins(5,0,0,0);
					holder.miniPicTwo.setLayoutParams(ll);
					try {
						imageLoader.display(holder.miniPicTwo, clipUrls.get(1));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					holder.miniPicTwo.setVisibility(View.GONE);
				}
					
				if(clipUrls.size()>2&&!AppUtils.isEmpty(clipUrls.get(2))){
					holder.miniPicThree.setVisibility(View.VISIBLE);
					LinearLayout.LayoutParams ll=new LinearLayout.LayoutParams(miniPicHeight, miniPicHeight);
					ll.setMargins(5,0,0,0);
					holder.miniPicThree.setLayoutParams(ll);
					try {
						imageLoader.display(holder.miniPicThree, clipUrls.get(2));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					holder.miniPicThree.setVisibility(View.GONE);
				}
					
				if(clipUrls.size()>3&&!AppUtils.isEmpty(clipUrls.get(3))){
					holder.miniPicFour.setVisibility(View.VISIBLE);
					LinearLayout.LayoutParams ll=new LinearLayout.LayoutParams(miniPicHeight, miniPicHeight);
					holder.miniPicFour.setLayoutParams(ll);
					try {
						imageLoader.display(holder.miniPicFour, clipUrls.get(3));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					holder.miniPicFour.setVisibility(View.GONE);
				}
			}else{
				// With fewer than two pictures every thumbnail is hidden.
				holder.miniPicOne.setVisibility(View.GONE);
				holder.miniPicTwo.setVisibility(View.GONE);				
				holder.miniPicThree.setVisibility(View.GONE);
				holder.miniPicFour.setVisibility(View.GONE);
			}

		//话题
		}else if(tbTheme!=null&&tbUser!=null){
			// Theme rows share the topic icon with equipment rows and never show a link.
			holder.roadmap.setVisibility(View.GONE);
			holder.typeIcon.setImageBitmap(symbolBitmaps[1]);
			holder.date.setText(DateUtils.formatRelativeTime(tbTheme.getCreateTime().getTime()));
			if(!AppUtils.isEmpty(tbTheme.getDetail())){
				SpannableStringBuilder ssb=new SpannableStringBuilder(tbTheme.getDetail());
				ssb=FaceParser.replaceWithFaces(context, ssb);
				holder.content.setText(ssb);
			}else{
				holder.content.setText("");
			}
			List<String> urls=new ArrayList<String>();
			List<String> clipUrls=new ArrayList<String>();
			// Theme pictures come from the theme folder; the display logic after this matches the
			// equipment branch.
			collectPicUrls(tbTheme.getPic(),"theme", urls, clipUrls);
			
			
			if(urls.size()==0){
				holder.pictureLayout.setVisibility(View.GONE);
				
			}else if(urls.size()==1){//only show the big one
			
				holder.pictureLayout.setVisibility(View.VISIBLE);
				
				try {
					// Uses the row's picPositions entry as the clipped-URL index, with
					// defaultPicture for loading and failure.
					imageLoader.display(holder.pictureView, clipUrls.get(picPositions.get(position)),defaultPicture,defaultPicture);
				} catch (Exception e) {
					e.printStackTrace();
				}
				holder.pictureView.setTag(urls);
				holder.pictureView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ArrayList<String> urls=(ArrayList<String>) v.getTag();
						openImageViewer(urls,0);
					}
				});
			}else{
				holder.pictureLayout.setVisibility(View.GONE);
			}

			
			
			holder.miniPicOne.setTag(urls);
			holder.miniPicOne.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ArrayList<String> urls=(ArrayList<String>) v.getTag();
					openImageViewer(urls,0);
				}
			});
			
			holder.miniPicTwo.setTag(urls);
			holder.miniPicTwo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ArrayList<String> urls=(ArrayList<String>) v.getTag();
					openImageViewer(urls,1);
				}
			});
			
			
			holder.miniPicThree.setTag(urls);
			holder.miniPicThree.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ArrayList<String> urls=(ArrayList<String>) v.getTag();
					openImageViewer(urls,2);
				}
			});
			
			holder.miniPicFour.setTag(urls);
			holder.miniPicFour.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ArrayList<String> urls=(ArrayList<String>) v.getTag();
					openImageViewer(urls,3);
				}
			});
			

			//mini picture
			if(clipUrls.size()>1){
				if(!AppUtils.isEmpty(clipUrls.get(0))){
					holder.miniPicOne.setVisibility(View.VISIBLE);
					LinearLayout.LayoutParams ll=new LinearLayout.LayoutParams(miniPicHeight, miniPicHeight);
					// As in run-release rows, the first thumbnail here gets a 5-pixel left margin.
					ll.setMargins(5,0,0,0);
					holder.miniPicOne.setLayoutParams(ll);
					try {
						imageLoader.display(holder.miniPicOne, clipUrls.get(0));
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}else{
					holder.miniPicOne.setVisibility(View.GONE);
				}
				if(!AppUtils.isEmpty(clipUrls.get(1))){
					holder.miniPicTwo.setVisibility(View.VISIBLE);
					LinearLayout.LayoutParams ll=new LinearLayout.LayoutParams(miniPicHeight, miniPicHeight);
					ll.setMargins(5,0,0,0);
					holder.miniPicTwo.setLayoutParams(ll);
					try {
						imageLoader.display(holder.miniPicTwo, clipUrls.get(1));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					holder.miniPicTwo.setVisibility(View.GONE);
				}
					
				if(clipUrls.size()>2&&!AppUtils.isEmpty(clipUrls.get(2))){
					holder.miniPicThree.setVisibility(View.VISIBLE);
					LinearLayout.LayoutParams ll=new LinearLayout.LayoutParams(miniPicHeight, miniPicHeight);
					ll.setMargins(5,0,0,0);
					holder.miniPicThree.setLayoutParams(ll);
					try {
						imageLoader.display(holder.miniPicThree, clipUrls.get(2));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					holder.miniPicThree.setVisibility(View.GONE);
				}
					
				if(clipUrls.size()>3&&!AppUtils.isEmpty(clipUrls.get(3))){
					holder.miniPicFour.setVisibility(View.VISIBLE);
					LinearLayout.LayoutParams ll=new LinearLayout.LayoutParams(miniPicHeight, miniPicHeight);
					holder.miniPicFour.setLayoutParams(ll);
					try {
						imageLoader.display(holder.miniPicFour, clipUrls.get(3));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					holder.miniPicFour.setVisibility(View.GONE);
				}
			}else{
				// One picture or none: thumbnails are hidden.
				holder.miniPicOne.setVisibility(View.GONE);
				holder.miniPicTwo.setVisibility(View.GONE);				
				holder.miniPicThree.setVisibility(View.GONE);
				holder.miniPicFour.setVisibility(View.GONE);
			}
			
		
		//道路墙
		}else if(tbGreenway!=null&&tbUser!=null){
			// Greenway picture-wall rows use the photo icon and never show a link; getDatail is
			// the model's text getter as named.
			holder.roadmap.setVisibility(View.GONE);
			holder.typeIcon.setImageBitmap(symbolBitmaps[2]);
			holder.date.setText(DateUtils.formatRelativeTime(tbGreenway.getCreateTime().getTime()));
			if(!AppUtils.isEmpty(tbGreenway.getDatail())){
				SpannableStringBuilder ssb=new SpannableStringBuilder(tbGreenway.getDatail());
				ssb=FaceParser.replaceWithFaces(context, ssb);
				holder.content.setText(ssb);
			}else{
				holder.content.setText("");
			}	
			List<String> urls=new ArrayList<String>();
			List<String> clipUrls=new ArrayList<String>();
			// Addresses are built directly from the entry's large and small picture names, with
			// the same prefix as imageBaseUrl followed by greenwayPic/, rather than through
			// collectPicUrls.
			String url = "http://203.0.113.10:8901/images/greenwayPic/"+tbGreenway.getPicUrl();
			urls.add(url);
			String clipurl = "http://203.0.113.10:8901/images/greenwayPic/"+tbGreenway.getSmallPicUrl();
			clipUrls.add(clipurl);
			
			// Both lists always hold exactly one URL here, so the large picture is always shown
			// and the thumbnail section always takes its hide-all path.
			if(urls.size()==0){
				holder.pictureLayout.setVisibility(View.GONE);
				
			}else if(urls.size()==1){//only show the big one
			
				holder.pictureLayout.setVisibility(View.VISIBLE);
				
				try {
					imageLoader.display(holder.pictureView, clipUrls.get(picPositions.get(position)),defaultPicture,defaultPicture);
				} catch (Exception e) {
					e.printStackTrace();
				}
				holder.pictureView.setTag(urls);
				holder.pictureView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ArrayList<String> urls=(ArrayList<String>) v.getTag();
						openImageViewer(urls,0);
					}
				});
			}else{
				holder.pictureLayout.setVisibility(View.GONE);
			}
			

			
			holder.miniPicOne.setTag(urls);
			holder.miniPicOne.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ArrayList<String> urls=(ArrayList<String>) v.getTag();
					openImageViewer(urls,0);
				}
			});
			
			holder.miniPicTwo.setTag(urls);
			holder.miniPicTwo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ArrayList<String> urls=(ArrayList<String>) v.getTag();
					openImageViewer(urls,1);
				}
			});
			
			
			holder.miniPicThree.setTag(urls);
			holder.miniPicThree.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ArrayList<String> urls=(ArrayList<String>) v.getTag();
					openImageViewer(urls,2);
				}
			});
			
			holder.miniPicFour.setTag(urls);
			holder.miniPicFour.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ArrayList<String> urls=(ArrayList<String>) v.getTag();
					openImageViewer(urls,3);
				}
			});
			

			//mini picture
			if(clipUrls.size()>1){
				if(!AppUtils.isEmpty(clipUrls.get(0))){
					holder.miniPicOne.setVisibility(View.VISIBLE);
					LinearLayout.LayoutParams ll=new LinearLayout.LayoutParams(miniPicHeight, miniPicHeight);
					ll.setMargins(0,0,0,0);
					holder.miniPicOne.setLayoutParams(ll);
					try {
						imageLoader.display(holder.miniPicOne, clipUrls.get(0));
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}else{
					holder.miniPicOne.setVisibility(View.GONE);
				}
				if(!AppUtils.isEmpty(clipUrls.get(1))){
					holder.miniPicTwo.setVisibility(View.VISIBLE);
					LinearLayout.LayoutParams ll=new LinearLayout.LayoutParams(miniPicHeight, miniPicHeight);
					ll.setMargins(5,0,0,0);
					holder.miniPicTwo.setLayoutParams(ll);
					try {
						imageLoader.display(holder.miniPicTwo, clipUrls.get(1));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					holder.miniPicTwo.setVisibility(View.GONE);
				}
					
				if(clipUrls.size()>2&&!AppUtils.isEmpty(clipUrls.get(2))){
					holder.miniPicThree.setVisibility(View.VISIBLE);
					LinearLayout.LayoutParams ll=new LinearLayout.LayoutParams(miniPicHeight, miniPicHeight);
					ll.setMargins(5,0,0,0);
					holder.miniPicThree.setLayoutParams(ll);
					try {
						imageLoader.display(holder.miniPicThree, clipUrls.get(2));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					holder.miniPicThree.setVisibility(View.GONE);
				}
					
				if(clipUrls.size()>3&&!AppUtils.isEmpty(clipUrls.get(3))){
					holder.miniPicFour.setVisibility(View.VISIBLE);
					LinearLayout.LayoutParams ll=new LinearLayout.LayoutParams(miniPicHeight, miniPicHeight);
					holder.miniPicFour.setLayoutParams(ll);
					try {
						imageLoader.display(holder.miniPicFour, clipUrls.get(3));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					holder.miniPicFour.setVisibility(View.GONE);
				}
			}else{
				// Always taken in this branch, since clipUrls holds a single entry.
				holder.miniPicOne.setVisibility(View.GONE);
				holder.miniPicTwo.setVisibility(View.GONE);				
				holder.miniPicThree.setVisibility(View.GONE);
				holder.miniPicFour.setVisibility(View.GONE);
			}
			
		}
		
		
		//show approved people
		hasApprovedComments=approveComments.size()>0;
		// Praising users without a TbUser are left out of the avatar list; the strip still opens
		// with the praise symbol cell that PraiseAdapter adds.
		if(hasApprovedComments){
			approveAvatarUrls=new ArrayList<String>();
			for(int i=0;i<approveComments.size();i++){
				if(approveComments.get(i).getTbUser()!=null){
					String url=imageBaseUrl+"head/"+approveComments.get(i).getTbUser().getHeadPic();
					approveAvatarUrls.add(url);
				}
			}
			holder.praiseList.setVisibility(View.VISIBLE);
			// A new adapter per bind; with three praising users the strip has four cells, the
			// symbol followed by three avatars.
			holder.praiseList.setAdapter(new PraiseAdapter(context, approveAvatarUrls));
		}else{
			holder.praiseList.setVisibility(View.GONE);
		}
		

		//show comments
		holder.commentLayout.removeAllViews();
		// The comment container was emptied just above, so comment views are inflated fresh on
		// every bind and a recycled row never keeps old comments.
		if(reviewList.size()>0){
			// The divider separates the praise strip from the comments, so it only shows when both
			// exist.
			if(hasApprovedComments){
				holder.divider.setVisibility(View.VISIBLE);
			}else{
				holder.divider.setVisibility(View.GONE);
			}
			
			holder.commentLayout.setVisibility(View.VISIBLE);
			// From here on the flag means the row has praises or comments, which is what shows the
			// shared area below.
			hasApprovedComments=true;
			try {
				// Comments with no user are skipped. Any other exception on one comment ends the
				// loop. Comments already added stay in the layout.
				for(int i=0;i<reviewList.size();i++){
					TbComment comment=reviewList.get(i);
					if (comment.getTbUser() == null) {
						continue;
					}
					View ll=LayoutInflater.from(context).inflate(R.layout.layout_item_comment, null);
					ImageView im=(ImageView) ll.findViewById(R.id.comment_avatar);
					// Built for each comment author; the author was checked for null just above.
					String reviewIconUrl= imageBaseUrl+"head/"+reviewList.get(i).getTbUser().getHeadPic();
					try {
						avatarLoader.display(im,reviewIconUrl,0.1f);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					TextView tv=(TextView) ll.findViewById(R.id.comment_content);
					if(!AppUtils.isEmpty(reviewList.get(i).getDetail())){
						// Nickname and text are HTML-escaped before being placed in the format
						// string, so markup in user text shows as plain characters after
						// Html.fromHtml; a null nickname becomes the text "null" through
						// String.valueOf.
						String str=context.getString(R.string.v2_comment);
						String nickname=reviewList.get(i).getTbUser().getNickname();
						Spanned spa=Html.fromHtml(String.format(str, TextUtils.htmlEncode(String.valueOf(nickname)),TextUtils.htmlEncode(reviewList.get(i).getDetail().trim())));
						SpannableStringBuilder ssb=new SpannableStringBuilder(spa);
						// Emoticon codes are replaced after the HTML is turned into spans, so both
						// kinds of styling end up in one builder.
						ssb=FaceParser.replaceWithFaces(context, ssb);
						tv.setText(ssb);
					}else{
						tv.setText("");
					}
					
					holder.commentLayout.addView(ll);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			// No comments: only the divider is hidden, and the flag keeps the value set from the
			// praise count.
			holder.divider.setVisibility(View.GONE);
		}


		// Hides the whole praise and comment area when the row has neither.
		if(hasApprovedComments){
			holder.praiseCommentLayout.setVisibility(View.VISIBLE);
		}else{				
			holder.praiseCommentLayout.setVisibility(View.GONE);
		}
		// The tag holds the row position as an Integer, which reaches the handler as the message
		// object.
		holder.praiseIcon.setTag(Integer.valueOf(position));
		holder.praiseIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reports a fixed event key to BearingAgent, then posts message code 100 with the
				// row position; handler must be set, so this needs the five-argument constructor.
				BearingAgent.onEvent(context, "jzq_jzq_dz_dd");//自定义事件统计:点赞点击
				Message msg=new Message();
				msg.what=100;
				msg.obj=v.getTag();
				handler.sendMessage(msg);
			}
		});
		
		// Same pattern as praise, but with message code 200 so the handler can tell a comment tap
		// from a praise tap.
		holder.commentIcon.setTag(Integer.valueOf(position));
		holder.commentIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BearingAgent.onEvent(context, "jzq_jzq_pl_dd");//自定义事件统计:评论点击
				Message msg=new Message();
				msg.what=200;
				msg.obj=v.getTag();
				handler.sendMessage(msg);
			}
		});
		
		
		return convertView;
	}
	
	
	/**
	 * Set only through the five-argument constructor; the avatar listener in getView reads it.
	 */
	private boolean personDetail=false;
	
	// The digit before the 4-character extension gives the number of pictures
	public void collectPicUrls(String picString,String type,List<String> urls,List<String> clipUrls){
		if(!AppUtils.isEmpty(picString)){
			String url=picString.substring(0, picString.length()-4);
			char temp=url.charAt(url.length()-1);
			// A non-digit last character makes Integer.valueOf throw NumberFormatException; the
			// calls in getView sit outside any try, so it reaches the caller.
			int size=Integer.valueOf(temp+"");
			for(int i=0;i<size;i++){
				urls.add(imageBaseUrl+type+"/"+url+"_"+i+".jpg");
				clipUrls.add(imageBaseUrl+type+"/"+url+"_"+i+".png");
			}
		}
	}
	
	
	/**
	 * Shared by every run-release row that has a route; it reads the row position from the clicked
	 * view's tag and fetches the event again when tapped.
	 */
	private View.OnClickListener routeClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
				int pos=Integer.parseInt(v.getTag().toString());
				TbEvent mTbEvent=(TbEvent) getItem(pos);
				if(mTbEvent!=null){
					if(mTbEvent.getTbRunRelease()!=null){
						// Only the run-release part of the event is used; its run log goes to the
						// map screen as the runnerlog extra, with isUnUploaded set to false.
						TbRunLog tbRunLog=mTbEvent.getTbRunRelease().getTbRunLog();
						Intent intent=new Intent(context,V2RunnerLogMapActivity.class);
						intent.putExtra("runnerlog",tbRunLog); 
						intent.putExtra("isUnUploaded",false);
						context.startActivity(intent);
						((Activity)context).overridePendingTransition(R.anim.zoom_enter_center, android.R.anim.fade_out);
					}
				}
			}
		};
	
	/**
	 * The viewer gets the full-size URL list as bigImage and the tapped picture's index as
	 * position; every caller passes the ArrayList that was stored on a view tag.
	 */
	private void openImageViewer(ArrayList<String>urls,int position){
		Intent i=new Intent(context, V2ImageViewPageActivity.class);
		i.putExtra("position", position);
		i.putExtra("bigImage", urls);
		context.startActivity(i);
	}
	
	/**
	 * Inner class, so it shares the outer adapter's context and avatarLoader rather than keeping
	 * its own.
	 */
	class PraiseAdapter extends BaseAdapter{
		
		private List<String> avatarUrls;
		
		/**
		 * The context argument is not stored; inflation uses the outer adapter's context.
		 */
		PraiseAdapter(Context mContext){
		}
		
		PraiseAdapter(Context mContext,List<String> av){
			this(mContext);
			avatarUrls=av;
		}

		@Override
		public int getCount() {
			// One extra cell for the leading praise symbol; a null list gives no cells at all.
			return avatarUrls!=null?avatarUrls.size()+1:0;
		}

		@Override
		public Object getItem(int position) {
			return avatarUrls.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PraiseHolder holder;
			if(convertView==null){
				holder=new PraiseHolder();
				convertView=LayoutInflater.from(context).inflate(R.layout.item_priase_list, null);
				holder.icon=(ImageView) convertView.findViewById(R.id.iv_ic);
				convertView.setTag(holder);
			}else{
				holder=(PraiseHolder)convertView.getTag();
			}
			
			// the first cell shows the praise symbol, the rest show avatars
			if(position==0){
				// The drawable is cleared so a recycled cell that held an avatar shows only the
				// symbol background.
				holder.icon.setImageDrawable(null);
				holder.icon.setBackgroundResource(R.drawable.symbol_praise);
			}else{
				// Clearing the background stops the symbol showing behind an avatar; the cell
				// index minus one gives the URL index, so cell 1 shows the first praising user.
				holder.icon.setBackgroundResource(0);
				try {
					avatarLoader.display(holder.icon, avatarUrls.get(position-1),0.1f);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return convertView;
		}
		
		
		/**
		 * Keeps the one image lookup per inflated praise cell.
		 */
		class PraiseHolder{
			ImageView icon;
		}
		
	}
	
	
	/**
	 * Child views of one feed row, found once when the row is inflated and reused on every later
	 * bind of that row.
	 */
	class RingHolder{
		ImageView avatar;
		ImageView typeIcon;
		TextView username;
		TextView date;
		TextView content;
		TextView roadmap;
		RelativeLayout pictureLayout;
		ImageView pictureView;
		ImageView miniPicOne;
		ImageView miniPicTwo;
		ImageView miniPicThree;
		ImageView miniPicFour;
		ImageView praiseIcon;
		ImageView commentIcon;
		HorizontalListView praiseList;
		LinearLayout commentLayout;
		LinearLayout praiseCommentLayout;
		View divider;
	}
	
}
