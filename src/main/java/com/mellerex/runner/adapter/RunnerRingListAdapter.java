/*
 * Turns a list of TbEvent feed entries into list rows. Each row shows the poster's avatar, name
 * and relative time, text with faces, optional pictures, a strip of praise avatars and inline
 * comments. getView picks one of four content kinds for each event (road report, run share, topic,
 * uploaded photo) by checking which sub-object is non-null, builds picture URLs through
 * getPicList, and loads images through one FinalBitmap and one LruImageCache shared by every row.
 * The inner PraiseAdapter fills the praise strip from avatar URLs that getView gathers. Praise and
 * comment taps post a Message with the row position to the given Handler, while image, avatar,
 * route and competition taps start activities directly from the Context.
 */
package com.mellerex.runner.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import com.mellerex.runner.constant.CommonConstant;
import com.mellerex.runner.util.FaceUtils;
import com.mellerex.runner.util.LruImageCache;
import unnamed.DateUtils;
import unnamed.AppUtils;
import com.mellerex.runner.view.HorizontalListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import us.melretix.bearing.BearingAgent;

/**
 * Rows are recycled through ViewHolder, so any view that a content branch shows or hides has to be
 * set again in every branch. Otherwise a reused row keeps the previous event's visibility, text or
 * listener.
 */
public class RunnerRingListAdapter extends BaseAdapter{

    /**
     * Shared prefix for every image URL built here. getView adds "head/" or "greenwayPic/", and
     * getPicList adds the type folder it is given, before the file name.
     */
    private static String URL_IMAGE = "http://203.0.113.10:8901/images/";

    // 图片加载与头像缓存
    FinalBitmap fb;
    /**
     * Loads avatars for the row header, for each inline comment and for the cells of
     * PraiseAdapter. Rows with no head picture get the default head drawable set in the
     * constructor.
     */
    private LruImageCache cache;

    // 大图背景
    Bitmap bmPic;
    /**
     * Type icons chosen per branch in getView: index 0 for a run share, index 1 for both road
     * reports and topics, index 2 for uploaded photos.
     */
    Bitmap bms[] = new Bitmap[3];
    Bitmap bm;
    String bm_name;
    String AvatarDIR = Environment.getExternalStorageDirectory() + "/runner/Image/Avatar/";
    File f;

    private Context mContext;
    /**
     * Backing rows. getCount treats null as an empty list, but getItem and getView assume the list
     * is set and the position is in range.
     */
    private List<TbEvent> tbEvents;
    /**
     * Kept parallel to tbEvents. For row n, picPosition.get(n) is the index into that row's clip
     * URL list used for the large picture. With one picture only index 0 exists, so any other
     * value throws inside the try around fb.display, and the large image view is left as it was.
     */
    private List<Integer> picPosition;
    /**
     * Receives praise taps (what 100) and comment taps (what 200), each with the row position as
     * obj. It is used only when those buttons are tapped.
     */
    private Handler handler;
    /**
     * When true, taps on the row avatar are ignored and no profile screen opens.
     */
    private boolean isPersonDetail = false;
    /**
     * Rebuilt for each bound row that has praise and handed to a new PraiseAdapter. The next row
     * overwrites the field, while each adapter keeps its own list reference.
     */
    private List<String> praiseIconUrls;
    /**
     * Scratch flag for one getView call. It first records whether the row has praise, then is also
     * set true when the row has comments, and it finally decides whether the praise-and-comment
     * block shows.
     */
    private boolean visible;

    /**
     * Sets up both image loaders and decodes the placeholder and the three type icons once, so
     * getView never decodes resources itself. FinalBitmap caches files under
     * CommonConstant.IMAGE_CACHE_PATH with its memory cache percent set to 0.01.
     */
    public RunnerRingListAdapter(Context mContext){
        this.mContext = mContext;
        this.fb = FinalBitmap.create(mContext);
        this.fb.configDiskCachePath(CommonConstant.IMAGE_CACHE_PATH);
        this.fb.configMemoryCachePercent(0.01f);
        this.cache = new LruImageCache(mContext, "avatar");
        this.cache.setDefault(R.drawable.v2_rank_default_head);

        // Serves as both the loading image and the failure image of the large picture in every
        // branch.
        this.bmPic = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bg_pic);
        this.bms[0] = BitmapFactory.decodeResource(mContext.getResources(),
                R.drawable.symbol_share);
        this.bms[1] = BitmapFactory.decodeResource(mContext.getResources(),
                R.drawable.symbol_topic);
        this.bms[2] = BitmapFactory.decodeResource(mContext.getResources(),
                R.drawable.symbol_photo);
    }

    /**
     * The lists are stored by reference, not copied, so clean() empties the caller's lists as
     * well. picPosition needs an entry for each row shown with a large picture.
     */
    public RunnerRingListAdapter(Context context, List<TbEvent> tbEvents, List<Integer> picPosition, Handler handler, boolean isPersonDetail) {
        this(context);
        this.tbEvents = tbEvents;
        this.handler = handler;
        this.isPersonDetail = isPersonDetail;
        this.picPosition = picPosition;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list view never calls getItem before setList or
        // the full constructor supplies data.
        return tbEvents != null ? tbEvents.size() : 0;
    }

    /**
     * Empties both lists in place without notifying the list view, so a refresh depends on a later
     * notifyDataSetChanged or setList. The clear of picPosition runs whenever tbEvents is
     * non-null.
     */
    public void clean() {
        if (tbEvents != null) {
            tbEvents.clear();
            picPosition.clear();
        }
    }

    /**
     * Replaces both list references and asks the list view to rebind every visible row.
     */
    public void setList(List<TbEvent> list, List<Integer> picPosition) {
        this.tbEvents = list;
        this.picPosition = picPosition;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return tbEvents.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Opens the full-screen viewer on the full list of full-size URLs, starting at the given
     * index. The list goes as a Serializable ArrayList extra, so the viewer can page through every
     * picture, including those beyond the four thumbnail slots.
     */
    private void goToImage(ArrayList<String> bigImage, int position) {
        Intent i = new Intent(mContext, V2ImageViewPageActivity.class);
        i.putExtra("position", position);
        i.putExtra("bigImage", bigImage);
        mContext.startActivity(i);
    }

    /**
     * One listener serves every row's route link. It reads the row position from the view's tag,
     * which the run-share branch sets, so it needs no per-row instance. It opens the map with that
     * event's TbRunLog and isUnUploaded set to false.
     */
    private View.OnClickListener onClickRoadmap = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int pos = Integer.parseInt(v.getTag().toString());
            TbEvent mTbEvent = (TbEvent) getItem(pos);

            if (mTbEvent != null && mTbEvent.getTbRunRelease() != null) {

                TbRunLog tbRunLog = mTbEvent.getTbRunRelease().getTbRunLog();
                Intent intent = new Intent(mContext, V2RunnerLogMapActivity.class);
                intent.putExtra("runnerlog", tbRunLog);
                intent.putExtra("isUnUploaded", false);
                // The transition call after startActivity casts mContext to Activity, so this
                // adapter has to be built with an Activity context.
                mContext.startActivity(intent);
                ((Activity)mContext).overridePendingTransition(R.anim.zoom_enter_center, android.R.anim.fade_out);
            }
        }
    };
    /**
     * Binds one row in a fixed order: header, one content branch, praise strip, comments, then the
     * praise and comment buttons. The content branch is the first of road report, run share, topic
     * and uploaded photo whose object is non-null, and each branch also needs a non-null user.
     * When none applies, the type icon, date, content and picture views are not touched.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated with no parent and its child views are looked up once into a
        // ViewHolder stored as the tag. A recycled row reuses that holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_runner_ring_list, null);
            holder = new ViewHolder();
            holder.item_avatar = (ImageView) convertView.findViewById(R.id.item_avatar);
            holder.item_type = (ImageView) convertView.findViewById(R.id.item_type);
            holder.item_username = (TextView) convertView.findViewById(R.id.item_username);
            holder.item_date = (TextView) convertView.findViewById(R.id.item_date);
            holder.item_content = (TextView) convertView.findViewById(R.id.item_content);
            holder.item_roadmap = (TextView) convertView.findViewById(R.id.item_roadmap);
            holder.layout_picture = (RelativeLayout) convertView.findViewById(R.id.layout_picture);
            holder.item_iv_picture = (ImageView) convertView.findViewById(R.id.item_iv_picture);
            holder.iv_mini_pic_1 = (ImageView) convertView.findViewById(R.id.iv_mini_1);
            holder.iv_mini_pic_2 = (ImageView) convertView.findViewById(R.id.iv_mini_2);
            holder.iv_mini_pic_3 = (ImageView) convertView.findViewById(R.id.iv_mini_3);
            holder.iv_mini_pic_4 = (ImageView) convertView.findViewById(R.id.iv_mini_4);
            holder.item_praise = (ImageView) convertView.findViewById(R.id.item_praise);
            holder.item_comment = (ImageView) convertView.findViewById(R.id.item_comment);
            holder.item_gv_praise = (HorizontalListView) convertView.findViewById(R.id.item_gv_praise);
            holder.item_ll_comment = (LinearLayout) convertView.findViewById(R.id.item_ll_comment);
            holder.layout_comment_praise = (LinearLayout) convertView.findViewById(R.id.layout_comment_praise);
            holder.ll_divider = convertView.findViewById(R.id.ll_divider);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // The sub-objects below are read once, and at most one of the four content kinds is drawn,
        // in the order tested further down.
        TbEvent tbEvent = (TbEvent) getItem(position);
        final TbUser tbUser = tbEvent.getTbUser(); // 用户信息
        TbEquipment tbEquipment = tbEvent.getTbEquipment(); // 路况报告
        TbRunRelease tbRunRelease = tbEvent.getTbRunRelease(); // 晒跑信息
        TbTheme tbTheme = tbEvent.getTbTheme(); // 话题信息
        TbGreenwayDetailPicWallOfEvent tbGreenway = tbEvent.getTbGreenwayDetailPicWall(); // 发布图片信息
        List<TbComment> reviewList = tbEvent.getReviewList(); // 评论信息
        List<TbComment> approveComments = tbEvent.getApproveComments(); // 赞信息


        // 尝试初始化头像数据
        if( tbUser.getHeadPic() != null ){
            // The avatar URL is the image prefix, "head/" and the stored file name, loaded through
            // the shared cache with the same 0.1f argument used for every avatar here. A loading
            // exception is only printed.
            final String portraitUrl = URL_IMAGE + "head/" + tbUser.getHeadPic();
            try {
                cache.loadImage(holder.item_avatar, portraitUrl, 0.1f);
            } catch (Exception e) {
                e.printStackTrace();
            }
        // 设置缺省头像
        }else{
            // With no head picture, the cache puts its default head bitmap into the avatar view.
            cache.setDefBm(holder.item_avatar, 0.1f);
        }


        // tbUser is captured as final so the listener opens the profile of the user bound at that
        // moment. A later rebind of the row sets a new listener.
        holder.item_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPersonDetail && tbUser != null) {
                    Intent intent = new Intent(mContext,MyAndRunnerActivity.class);
                    intent.putExtra("TBUSER", tbUser);
                    mContext.startActivity(intent);
                    ((Activity) mContext).overridePendingTransition(R.anim.slide_in_right, R.anim.zoom_exit_page);
                }
            }
        });
        holder.item_username.setText(tbUser.getNickname() + ":");
        // Thumbnails are square with this side length. For example, if CommonConstant.width is
        // 1080, each thumbnail is 216 by 216.
        int miniPicHeight = CommonConstant.width/5;
        //路况
        if(tbEquipment != null && tbUser != null){
            // Road report: no route link, the topic icon, and the remark passed through FaceUtils
            // so face codes become images. An empty remark clears text left by a recycled row.
            holder.item_roadmap.setVisibility(View.GONE);
            holder.item_type.setImageBitmap(bms[1]);
            // Times are formatted relative to now from the creation time in milliseconds.
            holder.item_date.setText(DateUtils.formatRelativeTime(tbEquipment.getCreateTime().getTime()));
            if (!AppUtils.isEmpty(tbEquipment.getRemark())){
                SpannableStringBuilder ssb = new SpannableStringBuilder(tbEquipment.getRemark());
                holder.item_content.setText(FaceUtils.faceContent(mContext,ssb));
            } else {
                holder.item_content.setText("");
            }
            List<String> urls = new ArrayList<String>();
            List<String> clipUrls = new ArrayList<String>();
            // Pictures for road reports live under the "equipment" folder. getPicList fills urls
            // with full-size .jpg addresses and clipUrls with .png clip addresses, one pair per
            // picture.
            getPicList(tbEquipment.getPicId(), "equipment", urls, clipUrls);
            if(urls.size() !=0){  //有图片
                // Exactly one picture shows as the large image. Two or more are shown only as
                // thumbnails further down.
                if (urls.size() == 1) { // 单张图片采用大图显示
                    holder.layout_picture.setVisibility(View.VISIBLE);
                    try {
                        // The large image loads the clip URL chosen through picPosition, not the
                        // full-size one. The full-size list goes into the tag for the viewer.
                        fb.display(holder.item_iv_picture, clipUrls.get(picPosition.get(position)),bmPic,bmPic);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The tag carries the URL list to the click listener, so the listener reads
                    // the current row's pictures even after the view is recycled.
                    holder.item_iv_picture.setTag(urls);
                    holder.item_iv_picture.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ArrayList<String> bigImage = (ArrayList<String>) v.getTag();
                            goToImage(bigImage,0);
                        }
                    });
                } else { // 多张图片不显示大图
                    holder.layout_picture.setVisibility(View.GONE);
                }
            }
            else{
                holder.layout_picture.setVisibility(View.GONE);
            }
            {
                // All four thumbnail listeners are set on every bind, hidden or not. Each passes
                // its slot index, so tapping slot 3 opens the viewer at the third picture.
                holder.iv_mini_pic_1.setTag(urls);
                holder.iv_mini_pic_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<String> bigImage = (ArrayList<String>) v.getTag();
                        goToImage(bigImage,0);
                    }
                });
                holder.iv_mini_pic_2.setTag(urls);
                holder.iv_mini_pic_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<String> bigImage = (ArrayList<String>) v.getTag();
                        goToImage(bigImage,1);
                    }
                });
                holder.iv_mini_pic_3.setTag(urls);
                holder.iv_mini_pic_3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<String> bigImage = (ArrayList<String>) v.getTag();
                        goToImage(bigImage,2);
                    }
                });
                holder.iv_mini_pic_4.setTag(urls);
                holder.iv_mini_pic_4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<String> bigImage = (ArrayList<String>) v.getTag();
                        goToImage(bigImage,3);
                    }
                });
                // 缩略图显示
                if(clipUrls.size() > 1){
                    // Thumbnails appear only for two or more pictures, so slots 1 and 2 can be
                    // read without a size check, while slots 3 and 4 test the size first. Example:
                    // three pictures show slots 1 to 3 and hide slot 4.
                    if(!AppUtils.isEmpty(clipUrls.get(0))){
                        holder.iv_mini_pic_1.setVisibility(View.VISIBLE);
                        // In this branch the first slot has no left margin, and slots 2 and 3 get
                        // 5 pixels of left margin.
                        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(miniPicHeight, miniPicHeight);
                        ll.setMargins(0, 0, 0, 0);
                        holder.iv_mini_pic_1.setLayoutParams(ll);
                        try {
                            fb.display(holder.iv_mini_pic_1, clipUrls.get(0));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else{
                        holder.iv_mini_pic_1.setVisibility(View.GONE);
                    }
                    if(!AppUtils.isEmpty(clipUrls.get(1))){
                        holder.iv_mini_pic_2.setVisibility(View.VISIBLE);
                        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(miniPicHeight, miniPicHeight);
                        ll.setMargins(5, 0, 0, 0);
                        holder.iv_mini_pic_2.setLayoutParams(ll);
                        try {
                            fb.display(holder.iv_mini_pic_2, clipUrls.get(1));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else{
                        holder.iv_mini_pic_2.setVisibility(View.GONE);
                    }
                    if(clipUrls.size() > 2 && !AppUtils.isEmpty(clipUrls.get(2))){
                        holder.iv_mini_pic_3.setVisibility(View.VISIBLE);
                        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(miniPicHeight, miniPicHeight);
                        ll.setMargins(5, 0, 0, 0);
                        holder.iv_mini_pic_3.setLayoutParams(ll);
                        try {
                            fb.display(holder.iv_mini_pic_3, clipUrls.get(2));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else{
                        holder.iv_mini_pic_3.setVisibility(View.GONE);
                    }
                    if(clipUrls.size() > 3 && !AppUtils.isEmpty(clipUrls.get(3))){
                        holder.iv_mini_pic_4.setVisibility(View.VISIBLE);
                        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(miniPicHeight, miniPicHeight);
                        // Slot 4 gets fresh layout params with no margins set.
                        holder.iv_mini_pic_4.setLayoutParams(ll);
                        try {
                            fb.display(holder.iv_mini_pic_4, clipUrls.get(3));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else{
                        holder.iv_mini_pic_4.setVisibility(View.GONE);
                    }
                }else{
                    // With zero or one picture all four slots are hidden, since a single picture
                    // already shows as the large image.
                    holder.iv_mini_pic_1.setVisibility(View.GONE);
                    holder.iv_mini_pic_2.setVisibility(View.GONE);
                    holder.iv_mini_pic_3.setVisibility(View.GONE);
                    holder.iv_mini_pic_4.setVisibility(View.GONE);
                }
            }
        //晒跑
        }else if (tbRunRelease != null && tbUser != null) {
            // Run share: the share icon, with the text and link chosen by the expression and
            // detail fields.
            holder.item_type.setImageBitmap(bms[0]);
            holder.item_date.setText(DateUtils.formatRelativeTime(tbRunRelease.getCreateTime().getTime()));
            // A non-null expression marks a competition share. The detail is shown as plain text
            // without face conversion, and the link opens the competition detail screen.
            if(tbRunRelease.getExpression() != null){
                holder.item_content.setText(tbRunRelease.getDetail());
                holder.item_roadmap.setVisibility(View.VISIBLE);
                holder.item_roadmap.setText("查看竞赛详情");
                holder.item_roadmap.setTag(position);
                // The expression value is captured as a final int for the listener. It was checked
                // non-null just above, so unboxing succeeds.
                final int com_id = tbRunRelease.getExpression();
                holder.item_roadmap.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent in = new Intent(mContext,CompeteDetailActivity.class);
                        in.putExtra("competeId", com_id);
                        mContext.startActivity(in);
                    }
                });
            }else if(!AppUtils.isEmpty(tbRunRelease.getDetail())){
                // Otherwise a non-empty detail gets face conversion. The route link shows only
                // when the run log exists and has at least one coordinate.
                SpannableStringBuilder ssb = new SpannableStringBuilder( tbRunRelease.getDetail() );
                ssb = FaceUtils.faceContent(mContext, ssb);
                if(tbRunRelease.getTbRunLog() != null && tbRunRelease.getTbRunLog().getCoordinate() != null && tbRunRelease.getTbRunLog().getCoordinate().length > 0){
                    holder.item_roadmap.setVisibility(View.VISIBLE);
                    holder.item_roadmap.setText("查看路线图");
                    holder.item_roadmap.setTag(position);
                    // The shared listener reads the position set in the tag on the line before.
                    holder.item_roadmap.setOnClickListener(onClickRoadmap);
                }else{
                    holder.item_roadmap.setVisibility(View.GONE);
                }
                holder.item_content.setText(ssb);
            }else{
                // With neither expression nor detail, both the link and the text are cleared.
                holder.item_roadmap.setVisibility(View.GONE);
                holder.item_content.setText("");
            }
            // Run-share pictures come from the "runRelease" folder.
            List<String> urls = new ArrayList<String>();
            List<String> clipUrls = new ArrayList<String>();
            getPicList(tbRunRelease.getPic(), "runRelease", urls, clipUrls);
            // The large picture shows only when no link is visible and there is exactly one
            // picture. The check reads the visibility that the branch above has just set on
            // item_roadmap.
            if ((View.GONE == holder.item_roadmap.getVisibility()) && (urls.size() == 1)) {
                holder.layout_picture.setVisibility(View.VISIBLE);
                try {
                    fb.display(holder.item_iv_picture, clipUrls.get(picPosition.get(position)),bmPic,bmPic);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                holder.item_iv_picture.setTag(urls);
                holder.item_iv_picture.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<String> bigImage = (ArrayList<String>) v.getTag();
                        goToImage(bigImage,0);
                    }
                });
            } else { // 显示路线图或非单张图片时不显示大图
                holder.layout_picture.setVisibility(View.GONE);
            }
            {
                holder.iv_mini_pic_1.setTag(urls);
                holder.iv_mini_pic_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<String> bigImage = (ArrayList<String>) v.getTag();
                        goToImage(bigImage,0);
                    }
                });
                holder.iv_mini_pic_2.setTag(urls);
                holder.iv_mini_pic_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<String> bigImage = (ArrayList<String>) v.getTag();
                        goToImage(bigImage,1);
                    }
                });
                holder.iv_mini_pic_3.setTag(urls);
                holder.iv_mini_pic_3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<String> bigImage = (ArrayList<String>) v.getTag();
                        goToImage(bigImage,2);
                    }
                });
                holder.iv_mini_pic_4.setTag(urls);
                holder.iv_mini_pic_4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<String> bigImage = (ArrayList<String>) v.getTag();
                        goToImage(bigImage,3);
                    }
                });
                // 缩略图显示
                if(clipUrls.size() > 1){
                    if(!AppUtils.isEmpty(clipUrls.get(0))){
                        holder.iv_mini_pic_1.setVisibility(View.VISIBLE);
                        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(miniPicHeight, miniPicHeight);
                        // Unlike the road report branch, here the first slot also gets a 5-pixel
                        // left margin.
                        ll.setMargins(5, 0, 0, 0);
                        holder.iv_mini_pic_1.setLayoutParams(ll);
                        try {
                            fb.display(holder.iv_mini_pic_1, clipUrls.get(0));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else{
                        holder.iv_mini_pic_1.setVisibility(View.GONE);
                    }
                    if(!AppUtils.isEmpty(clipUrls.get(1))){
                        holder.iv_mini_pic_2.setVisibility(View.VISIBLE);
                        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(miniPicHeight, miniPicHeight);
                        ll.setMargins(5, 0, 0, 0);
                        holder.iv_mini_pic_2.setLayoutParams(ll);
                        try {
                            fb.display(holder.iv_mini_pic_2, clipUrls.get(1));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else{
                        holder.iv_mini_pic_2.setVisibility(View.GONE);
                    }
                    if(clipUrls.size() > 2 && !AppUtils.isEmpty(clipUrls.get(2))){
                        holder.iv_mini_pic_3.setVisibility(View.VISIBLE);
                        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(miniPicHeight, miniPicHeight);
                        ll.setMargins(5, 0, 0, 0);
                        holder.iv_mini_pic_3.setLayoutParams(ll);
                        try {
                            fb.display(holder.iv_mini_pic_3, clipUrls.get(2));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else{
                        holder.iv_mini_pic_3.setVisibility(View.GONE);
                    }
                    if(clipUrls.size() > 3 && !AppUtils.isEmpty(clipUrls.get(3))){
                        holder.iv_mini_pic_4.setVisibility(View.VISIBLE);
                        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(miniPicHeight, miniPicHeight);
                        holder.iv_mini_pic_4.setLayoutParams(ll);
                        try {
                            fb.display(holder.iv_mini_pic_4, clipUrls.get(3));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else{
                        holder.iv_mini_pic_4.setVisibility(View.GONE);
                    }
                }else{
                    // With zero or one picture all thumbnail slots are hidden.
                    holder.iv_mini_pic_1.setVisibility(View.GONE);
                    holder.iv_mini_pic_2.setVisibility(View.GONE);
                    holder.iv_mini_pic_3.setVisibility(View.GONE);
                    holder.iv_mini_pic_4.setVisibility(View.GONE);
                }
            }
        //话题
        }else if (tbTheme != null && tbUser != null) {
            // Topic: no route link, the same icon as road reports, and faces converted in the
            // detail.
            holder.item_roadmap.setVisibility(View.GONE);
            holder.item_type.setImageBitmap(bms[1]);
            holder.item_date.setText(DateUtils.formatRelativeTime(tbTheme.getCreateTime().getTime()));
            if (!AppUtils.isEmpty(tbTheme.getDetail())){
                SpannableStringBuilder ssb = new SpannableStringBuilder(tbTheme.getDetail());
                holder.item_content.setText(FaceUtils.faceContent(mContext,ssb));
            } else {
                holder.item_content.setText("");
            }
            List<String> urls = new ArrayList<String>();
            List<String> clipUrls = new ArrayList<String>();
            // Topic pictures come from the "theme" folder.
            getPicList(tbTheme.getPic(),"theme",urls,clipUrls);
            if(urls.size() !=0){  //有图片
                if (urls.size() == 1) { // 单张图片采用大图显示
                    holder.layout_picture.setVisibility(View.VISIBLE);
                    try {
                        fb.display(holder.item_iv_picture, clipUrls.get(picPosition.get(position)),bmPic,bmPic);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    holder.item_iv_picture.setTag(urls);
                    holder.item_iv_picture.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ArrayList<String> bigImage = (ArrayList<String>) v.getTag();
                            goToImage(bigImage,0);
                        }
                    });
                } else { // 多张图片不显示大图
                    holder.layout_picture.setVisibility(View.GONE);
                }
            }
            else{
                holder.layout_picture.setVisibility(View.GONE);
            }
            {
                holder.iv_mini_pic_1.setTag(urls);
                holder.iv_mini_pic_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<String> bigImage = (ArrayList<String>) v.getTag();
                        goToImage(bigImage,0);
                    }
                });
                holder.iv_mini_pic_2.setTag(urls);
                holder.iv_mini_pic_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<String> bigImage = (ArrayList<String>) v.getTag();
                        goToImage(bigImage,1);
                    }
                });
                holder.iv_mini_pic_3.setTag(urls);
                holder.iv_mini_pic_3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<String> bigImage = (ArrayList<String>) v.getTag();
                        goToImage(bigImage,2);
                    }
                });
                holder.iv_mini_pic_4.setTag(urls);
                holder.iv_mini_pic_4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<String> bigImage = (ArrayList<String>) v.getTag();
                        goToImage(bigImage,3);
                    }
                });
                // 缩略图显示
                if(clipUrls.size() > 1){
                    if(!AppUtils.isEmpty(clipUrls.get(0))){
                        holder.iv_mini_pic_1.setVisibility(View.VISIBLE);
                        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(miniPicHeight, miniPicHeight);
                        ll.setMargins(5, 0, 0, 0);
                        holder.iv_mini_pic_1.setLayoutParams(ll);
                        try {
                            fb.display(holder.iv_mini_pic_1, clipUrls.get(0));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else{
                        holder.iv_mini_pic_1.setVisibility(View.GONE);
                    }
                    if(!AppUtils.isEmpty(clipUrls.get(1))){
                        holder.iv_mini_pic_2.setVisibility(View.VISIBLE);
                        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(miniPicHeight, miniPicHeight);
                        ll.setMargins(5, 0, 0, 0);
                        holder.iv_mini_pic_2.setLayoutParams(ll);
                        try {
                            fb.display(holder.iv_mini_pic_2, clipUrls.get(1));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else{
                        holder.iv_mini_pic_2.setVisibility(View.GONE);
                    }
                    if(clipUrls.size() > 2 && !AppUtils.isEmpty(clipUrls.get(2))){
                        holder.iv_mini_pic_3.setVisibility(View.VISIBLE);
                        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(miniPicHeight, miniPicHeight);
                        ll.setMargins(5, 0, 0, 0);
                        holder.iv_mini_pic_3.setLayoutParams(ll);
                        try {
                            fb.display(holder.iv_mini_pic_3, clipUrls.get(2));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else{
                        holder.iv_mini_pic_3.setVisibility(View.GONE);
                    }
                    if(clipUrls.size() > 3 && !AppUtils.isEmpty(clipUrls.get(3))){
                        holder.iv_mini_pic_4.setVisibility(View.VISIBLE);
                        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(miniPicHeight, miniPicHeight);
                        holder.iv_mini_pic_4.setLayoutParams(ll);
                        try {
                            fb.display(holder.iv_mini_pic_4, clipUrls.get(3));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else{
                        holder.iv_mini_pic_4.setVisibility(View.GONE);
                    }
                }else{
                    holder.iv_mini_pic_1.setVisibility(View.GONE);
                    holder.iv_mini_pic_2.setVisibility(View.GONE);
                    holder.iv_mini_pic_3.setVisibility(View.GONE);
                    holder.iv_mini_pic_4.setVisibility(View.GONE);
                }
            }
        }else if( tbGreenway != null && tbUser != null){ // 显示上传的图片
            // Uploaded photo: the photo icon, with the text read through getDatail.
            holder.item_roadmap.setVisibility(View.GONE);
            holder.item_type.setImageBitmap(bms[2]);
            holder.item_date.setText(DateUtils.formatRelativeTime(tbGreenway.getCreateTime().getTime()));
            if (!AppUtils.isEmpty(tbGreenway.getDatail())){
                SpannableStringBuilder ssb = new SpannableStringBuilder(tbGreenway.getDatail());
                holder.item_content.setText(FaceUtils.faceContent(mContext,ssb));
            } else {
                holder.item_content.setText("");
            }
            List<String> urls = new ArrayList<String>();
            List<String> clipUrls = new ArrayList<String>();
            // There is exactly one picture here, built from the full and small file names under
            // "greenwayPic/". So urls has size 1, the large picture always shows, and the
            // thumbnail else-branch always hides all four slots.
            String url = URL_IMAGE+"greenwayPic/" + tbGreenway.getPicUrl();
            urls.add(url);
            String clipurl = URL_IMAGE+"greenwayPic/"+ tbGreenway.getSmallPicUrl();
            clipUrls.add(clipurl);
            if(urls.size() !=0){  //有图片
                if (urls.size() == 1) { // 单张图片采用大图显示
                    holder.layout_picture.setVisibility(View.VISIBLE);
                    try {
                        fb.display(holder.item_iv_picture, clipUrls.get(picPosition.get(position)),bmPic,bmPic);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    holder.item_iv_picture.setTag(urls);
                    holder.item_iv_picture.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ArrayList<String> bigImage = (ArrayList<String>) v.getTag();
                            goToImage(bigImage,0);
                        }
                    });
                } else { // 多张图片不显示大图
                    holder.layout_picture.setVisibility(View.GONE);
                }
            }
            else{
                holder.layout_picture.setVisibility(View.GONE);
            }
            {
                holder.iv_mini_pic_1.setTag(urls);
                holder.iv_mini_pic_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<String> bigImage = (ArrayList<String>) v.getTag();
                        goToImage(bigImage,0);
                    }
                });
                holder.iv_mini_pic_2.setTag(urls);
                holder.iv_mini_pic_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<String> bigImage = (ArrayList<String>) v.getTag();
                        goToImage(bigImage,1);
                    }
                });
                holder.iv_mini_pic_3.setTag(urls);
                holder.iv_mini_pic_3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<String> bigImage = (ArrayList<String>) v.getTag();
                        goToImage(bigImage,2);
                    }
                });
                holder.iv_mini_pic_4.setTag(urls);
                holder.iv_mini_pic_4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<String> bigImage = (ArrayList<String>) v.getTag();
                        goToImage(bigImage,3);
                    }
                });
                // 缩略图显示
                if(clipUrls.size() > 1){
                    if(!AppUtils.isEmpty(clipUrls.get(0))){
                        holder.iv_mini_pic_1.setVisibility(View.VISIBLE);
                        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(miniPicHeight, miniPicHeight);
                        ll.setMargins(0, 0, 0, 0);
                        holder.iv_mini_pic_1.setLayoutParams(ll);
                        try {
                            fb.display(holder.iv_mini_pic_1, clipUrls.get(0));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else{
                        holder.iv_mini_pic_1.setVisibility(View.GONE);
                    }
                    if(!AppUtils.isEmpty(clipUrls.get(1))){
                        holder.iv_mini_pic_2.setVisibility(View.VISIBLE);
                        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(miniPicHeight, miniPicHeight);
                        ll.setMargins(5, 0, 0, 0);
                        holder.iv_mini_pic_2.setLayoutParams(ll);
                        try {
                            fb.display(holder.iv_mini_pic_2, clipUrls.get(1));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else{
                        holder.iv_mini_pic_2.setVisibility(View.GONE);
                    }
                    if(clipUrls.size() > 2 && !AppUtils.isEmpty(clipUrls.get(2))){
                        holder.iv_mini_pic_3.setVisibility(View.VISIBLE);
                        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(miniPicHeight, miniPicHeight);
                        ll.setMargins(5, 0, 0, 0);
                        holder.iv_mini_pic_3.setLayoutParams(ll);
                        try {
                            fb.display(holder.iv_mini_pic_3, clipUrls.get(2));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else{
                        holder.iv_mini_pic_3.setVisibility(View.GONE);
                    }
                    if(clipUrls.size() > 3 && !AppUtils.isEmpty(clipUrls.get(3))){
                        holder.iv_mini_pic_4.setVisibility(View.VISIBLE);
                        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(miniPicHeight, miniPicHeight);
                        holder.iv_mini_pic_4.setLayoutParams(ll);
                        try {
                            fb.display(holder.iv_mini_pic_4, clipUrls.get(3));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else{
                        holder.iv_mini_pic_4.setVisibility(View.GONE);
                    }
                }else{
                    holder.iv_mini_pic_1.setVisibility(View.GONE);
                    holder.iv_mini_pic_2.setVisibility(View.GONE);
                    holder.iv_mini_pic_3.setVisibility(View.GONE);
                    holder.iv_mini_pic_4.setVisibility(View.GONE);
                }
            }
        }


        // Praise is shown when the event has any approve entries.
        visible = approveComments.size() > 0 ? true : false;
        if(visible){
            praiseIconUrls = new ArrayList<String>();
            // Approve entries without a user are skipped, so the strip can hold fewer avatars than
            // entries, or none. In that case PraiseAdapter still shows its praise symbol cell.
            for (int i = 0; i < approveComments.size(); i++) {
                if(approveComments.get(i).getTbUser() != null){
                    String url = URL_IMAGE + "head/" + approveComments.get(i).getTbUser().getHeadPic();
                    praiseIconUrls.add(url);
                }
            }
            holder.item_gv_praise.setVisibility(View.VISIBLE);
            // A new PraiseAdapter is built on each bind, so a recycled row never shows the
            // previous event's praise avatars.
            holder.item_gv_praise.setAdapter(new PraiseAdapter(mContext,praiseIconUrls));
        } else {
            holder.item_gv_praise.setVisibility(View.GONE);
        }

        // A recycled row may still hold comment views from its last event, so they are removed
        // before any are added.
        holder.item_ll_comment.removeAllViews();
        if(reviewList.size() > 0){
            // The divider between the praise strip and the comments shows only when the row has
            // both.
            if(visible){
                holder.ll_divider.setVisibility(View.VISIBLE);
            }else{
                holder.ll_divider.setVisibility(View.GONE);
            }
            holder.item_ll_comment.setVisibility(View.VISIBLE);
            // Comments alone are enough to show the shared praise-and-comment block.
            visible = true;
            try {
                // Comments with no user are skipped. Any other exception in building one comment
                // ends the loop. Comments already added stay, and the rest are skipped.
                for (int i = 0; i < reviewList.size(); i++) {
                    reviewList.get(i);
                    if (reviewList.get(i).getTbUser() == null) {
                        continue;
                    }
                    // Each comment inflates its own view on every bind. Its avatar comes from the
                    // shared cache, and a load failure is only printed.
                    View ll = LayoutInflater.from(mContext).inflate(R.layout.layout_item_comment, null);
                    ImageView im = (ImageView) ll.findViewById(R.id.comment_avatar);
                    String reviewIconUrl = URL_IMAGE+ "head/" + reviewList.get(i).getTbUser().getHeadPic();
                    try {
                        cache.loadImage(im, reviewIconUrl, 0.1f);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    TextView tv = (TextView) ll.findViewById(R.id.comment_content);
                    if (!AppUtils.isEmpty(reviewList.get(i).getDetail())){
                        // The v2_comment format string is filled with the nickname and the trimmed
                        // detail, parsed as HTML into styled text, then passed through FaceUtils.
                        // A comment with an empty detail shows an empty line.
                        String str = mContext.getString(R.string.v2_comment);
                        Spanned spa = Html.fromHtml(String.format(str,reviewList.get(i).getTbUser().getNickname(),reviewList.get(i).getDetail().trim()));
                        SpannableStringBuilder ssb = new SpannableStringBuilder(spa);
                        tv.setText(FaceUtils.faceContent(mContext,ssb));
                    } else {
                        tv.setText("");
                    }
                    // Comment views are appended in list order below any added before.
                    holder.item_ll_comment.addView(ll);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // With no comments the divider is hidden. Praise alone still shows the block through
            // visible.
            holder.ll_divider.setVisibility(View.GONE);
        }
        // The whole block is hidden only when the row has neither praise nor comments.
        if (visible) {
            holder.layout_comment_praise.setVisibility(View.VISIBLE);
        } else {
            holder.layout_comment_praise.setVisibility(View.GONE);
        }

        // The position in the tag becomes the message obj, so the handler can find the event in
        // its own list.
        holder.item_praise.setTag(position);
        holder.item_praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap is reported under a fixed event key before the message is posted.
                BearingAgent.onEvent(mContext, "jzq_jzq_dz_dd");
                Message msg = new Message();
                // Code 100 tells the handler this is a praise tap. The message goes through
                // sendMessage, so the handler runs it on its own looper after this click returns.
                msg.what = 100;
                msg.obj = v.getTag();
                handler.sendMessage(msg);
            }
        });
        holder.item_comment.setTag(position);
        holder.item_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BearingAgent.onEvent(mContext, "jzq_jzq_pl_dd");
                Message msg = new Message();
                // Code 200 tells the handler this is a comment tap, with the same position payload
                // as praise.
                msg.what = 200;
                msg.obj = v.getTag();
                handler.sendMessage(msg);
            }
        });
        return convertView;
    }

    /**
     * Expands one stored picture string into parallel lists of full-size and clip URLs. The
     * string's last four characters are dropped, and the character before them gives the picture
     * count. Example: "a3.jpg" with type "theme" becomes "a3", count 3, and adds URLs ending in
     * "theme/a3_0.jpg" to "theme/a3_2.jpg" plus the matching .png clips. An empty or null string
     * adds nothing.
     */
    public void getPicList(String picString,String type,List<String> urls,List<String> clipUrls) {
        if (!AppUtils.isEmpty(picString)) {
            // Assumes the string ends in a four-character extension such as ".jpg". A string
            // shorter than four characters throws StringIndexOutOfBoundsException.
            String url = picString.substring(0, picString.length() - 4);
            char temp = url.charAt(url.length() - 1);
            // Only one character is read, so the count is 0 to 9. A non-digit throws
            // NumberFormatException, which getView does not catch.
            int size = Integer.valueOf(temp + "");
            for (int i = 0; i < size; i++) {
                // Both lists get the same base name and index and differ only in extension, so
                // index i in urls and in clipUrls refers to the same picture.
                urls.add(URL_IMAGE +type+"/"+ url + "_" + i + ".jpg");
                clipUrls.add(URL_IMAGE +type+"/"+ url + "_" + i + ".png");
            }
        }
    }

    /**
     * Holds the child views found once when a row is inflated, so rebinding a recycled row skips
     * findViewById.
     */
    class ViewHolder {
        ImageView item_avatar;
        ImageView item_type;
        TextView item_username;
        TextView item_date;
        TextView item_content;
        TextView item_roadmap;
        RelativeLayout layout_picture;
        ImageView item_iv_picture;
        ImageView iv_mini_pic_1;
        ImageView iv_mini_pic_2;
        ImageView iv_mini_pic_3;
        ImageView iv_mini_pic_4;
        ImageView item_praise;
        ImageView item_comment;
        LinearLayout item_ll_comment;
        HorizontalListView item_gv_praise;
        LinearLayout layout_comment_praise;
        View ll_divider;
    }

    /**
     * Fills the horizontal praise strip: cell 0 is a fixed praise symbol, and each later cell is
     * one praiser's avatar. It uses the enclosing adapter's context and avatar cache.
     */
    class PraiseAdapter extends BaseAdapter {
        private List<String> av;

        PraiseAdapter(Context context){
        }

        PraiseAdapter(Context mContext,List<String > av){
            this(mContext);
            this.av = av;
        }

        @Override
        public int getCount() {
            // One extra cell is reported for the leading praise symbol. For example, two avatar
            // URLs give three cells, and a null list gives none.
            return av != null ? av.size()+1 : 0;
        }

        @Override
        public Object getItem(int position) {
            return av.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            if(convertView == null){
                holder = new Holder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_priase_list, null);
                holder.iv_ = (ImageView) convertView.findViewById(R.id.iv_ic);
                // The layout's original background and image are saved once per new cell, so a
                // recycled cell can be switched between symbol and avatar form.
                holder.bg = holder.iv_.getBackground();
                holder.src = holder.iv_.getDrawable();
                convertView.setTag(holder);
            }else{
                holder = (Holder) convertView.getTag();
            }
            // Cell 0 takes the praise symbol as its background and gets the layout's original
            // image back, clearing any avatar from reuse.
            if(position == 0){
                holder.iv_.setBackgroundResource(R.drawable.symbol_praise);
                holder.iv_.setImageDrawable(holder.src);
            } else {
                // Avatar cells restore the original background, removing the praise symbol if this
                // view was cell 0 before.
                holder.iv_.setBackgroundDrawable(holder.bg);
                try {
                    // Cells after the symbol are shifted by one, so cell 1 shows the first URL in
                    // av.
                    cache.loadImage(holder.iv_, av.get(position - 1), 0.1f);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return convertView;
        }
        /**
         * Per-cell cache of the icon view and its two original drawables.
         */
        class Holder{
            ImageView iv_;
            Drawable bg;
            Drawable src;
        }
    }
}
