/*
 * Shows one runner's feed of run events under a header with cover, avatar, total distance and
 * total time, and lets the viewer page through the feed, praise or comment on entries, send a
 * friend request, delete their own entries and change their own cover. The user comes from the
 * launching intent, and initViews compares that user with the session user to set isSelf, which
 * gates most actions together with isFriend. Network work runs on tasks that post their replies
 * back to messageHandler, pageHandler or friendHandler, keyed by message code. Those handlers
 * update the shared events and unreadCounts lists and push them to the adapter. Paging keeps
 * lastEventId, the id of the last event received, as the cursor for the next page.
 */
package com.mellerex.runner.activity.ring;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.mellerex.btsp.mobile.entity.RunLog;
import cn.mellerex.btsp.mobile.model.TbComment;
import cn.mellerex.btsp.mobile.model.TbEvent;
import cn.mellerex.btsp.mobile.model.TbUser;
import cn.mellerex.btsp.mobile.web.message.FriendRequestHandleResp;
import cn.mellerex.btsp.mobile.web.message.RunnerCircleReq;
import cn.mellerex.btsp.mobile.web.message.RunnerCircleResp;
import cn.mellerex.btsp.mobile.web.message.RunnerCommentReq;
import cn.mellerex.btsp.mobile.web.message.RunnerEventResp;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import com.mellerex.runner.R;
import com.mellerex.runner.activity.AbstractBaseActivity;
import com.mellerex.runner.base.AppApplication;
import com.mellerex.runner.view.DropdownRefreshListView;
import com.mellerex.runner.view.FriendValidateDialog;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActionType;
import unnamed.AppConfig;
import unnamed.AppLog;
import unnamed.AppUtils;
import unnamed.BaseResponse;
import unnamed.CommentRetryTask;
import unnamed.FaceGridAdapter;
import unnamed.FaceParser;
import unnamed.FeedAdapter;
import unnamed.FetchByIdsTask;
import unnamed.ImageLoader;
import unnamed.NetworkUtils;
import unnamed.RunnerCircleTask;
import unnamed.RunnerCommentTask;
import unnamed.RunnerLog;
import unnamed.SessionStore;

import us.melretix.bearing.BearingAgent;

/**
 * 我和跑者-朋友圈
 *
 */
public class MyAndRunnerActivity extends AbstractBaseActivity implements
        View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener {

    // 点赞结果
    public static final int PRAISE_REQUEST = 1003;
    // 评论结果
    public static final int COMMENT_REQUEST = 1004;
    // 点赞、评论（msg.obj 为列表位置）
    public static final int MSG_PRAISE_CLICK = 100;
    /**
     * messageHandler reads msg.obj for both click codes as an Integer index into events, not as a
     * list row; the matching list row is that index plus two.
     */
    public static final int MSG_COMMENT_CLICK = 200;

    // 第一页、下一页
    private static final int PAGE_FIRST = 1;
    /**
     * loadEvents treats any page value other than 1 as a follow-on page, which uses lastEventId as
     * its cursor.
     */
    private static final int PAGE_NEXT = 2;

    /**
     * Each instance of this screen keeps its own fields here. initViews sets isSelf anew
     * for the user being shown.
     */
    private boolean isSelf = false;

    /**
     * These header views live in the layout_title_page view that initViews inflates and adds as a
     * list header, not in the activity layout.
     */
    private ImageView coverImage;
    private ImageView avatarImage;
    private TextView distanceText;
    private TextView timeText;
    private TextView usernameText;

    /**
     * One dialog reference is shared by showProgress and cancelProgress; each showProgress call
     * replaces it, so cancelProgress can only reach the most recently shown dialog.
     */
    private ProgressDialog loadingDialog;

    /**
     * The list shows the inflated title page as a header row, followed by one row per entry in
     * events.
     */
    private DropdownRefreshListView eventListView;
    /**
     * The adapter is built over the same events and unreadCounts lists that the reply handlers
     * fill, and setData pushes them again after each change.
     */
    FeedAdapter eventAdapter;

    /**
     * Taken from the intent's user and shown both as the screen title and in the header.
     */
    private String nickname;

    // 获取首页或下一页
    public static final int REFRESH_LOAD_MORE = 1100;
    /**
     * The onRefresh and onLazyLoad listeners store one of these in requestType; on a MSG_LOAD_PAGE
     * reply, REFRESH_LOAD_MORE appends the batch and REFRESH_PULL clears the adapter before adding
     * it.
     */
    public static final int REFRESH_PULL = 1200;

    /**
     * Starts at 0, which matches neither refresh type, until a pull or a lazy load sets it just
     * before calling loadEvents.
     */
    private int requestType;

    /**
     * Static, so one value is shared by every instance of this screen and survives between them; a
     * cover click sets it true, and loadPhotoFromFile reads it to choose coverDir over avatarDir.
     */
    private static boolean pickingCover = false;
    /**
     * Set in prepareImages to the user id plus ".jpg", e.g. user 42 gives "42.jpg"; the same name
     * is used in both the cover and the avatar directory.
     */
    private String avatarFileName;
    /**
     * The trailing slash lets onActivityResult join this path and avatarFileName by plain string
     * concatenation.
     */
    private String coverDir = Environment.getExternalStorageDirectory() + "/runner/Image/Cover/";
    private String avatarDir = Environment.getExternalStorageDirectory() + "/runner/Image/Avatar/";

    /**
     * Read from the "TBUSER" intent extra in initViews; every later step assumes it is non-null.
     */
    private TbUser user;
    // 查看他人信息时，记录是否已经是好友
    private boolean isFriend;
    /**
     * Set back to true whenever an add-friend reply is handled, by messageHandler or by
     * friendHandler.
     */
    private boolean canRequestFlag = true;

    /**
     * Created in onCreate before super.onCreate, so prepareImages can use it to load the avatar.
     */
    private ImageLoader imageLoader;

    // 评论
    private RelativeLayout commentLayout;
    private EditText commentEdit;
    private ImageView faceButton;
    private Button sendButton;
    private GridView faceGrid;
    /**
     * Supplies the face keys by grid position and the drawable id for each key, both read by
     * onItemClick.
     */
    private FaceGridAdapter faceAdapter;

    public static final int MSG_LOAD_FIRST = 1000;
    public static final int MSG_LOAD_PAGE = 1001;
    /**
     * Message codes for the replies of the first-page, next-page and add-friend requests;
     * messageHandler handles all three and treats msg.arg1 of 1 as a reply carrying a Result in
     * msg.obj.
     */
    public static final int MSG_ADD_FRIEND = 1002;

    /**
     * Static flags shared by all instances; showProgress sets one of them and cancelProgress
     * clears it, depending on the type passed.
     */
    public static boolean mainProgressShowing = false;
    public static boolean subProgressShowing = false;
    /**
     * showProgress and cancelProgress check only for PROGRESS_MAIN, so any other type value counts
     * as the sub progress.
     */
    private int PROGRESS_MAIN = 1;
    private int PROGRESS_SUB = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout and the image loader are set up before super.onCreate, so both already exist
        // for anything the base class runs from its own onCreate; initViews reads views from this
        // layout, and prepareImages uses imageLoader.
        setContentView(R.layout.v2_activity_runner_ring);
        imageLoader = new ImageLoader(getApplicationContext(), "avatar");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        // With no user in the intent the method returns before any view or listener is set up.
        user = (TbUser) getIntent().getSerializableExtra("TBUSER");
        if (user == null) {
            return;
        }
        // isFriend is read once from the intent's user and is not updated after a friend request
        // succeeds.
        isFriend = user.getIsFriend();
        int shownUserId = user.getId();
        int currentUserId = SessionStore.getTbUser(this).getId();
        // Compares the shown user's id with the session user's id; a match turns on the owner-only
        // features, such as long-press delete and changing the cover.
        if (shownUserId == currentUserId) {
            isSelf = true;
        } else {
            isSelf = false;
        }
        System.out.println("isUserSelf:" + isSelf);
        nickname = user.getNickname();
        TextView tv_name = (TextView) findViewById(R.id.tv_title);
        tv_name.setText(nickname);
        Button btn_back = (Button) findViewById(R.id.btn_left);
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(this);
        Button btn_add_friend = (Button) findViewById(R.id.btn_right);
        // The add-friend button is hidden for yourself and for existing friends; for anyone else
        // it opens FriendValidateDialog through onClick.
        if (isSelf || isFriend) {
            btn_add_friend.setVisibility(View.INVISIBLE);
        } else {
            btn_add_friend.setBackgroundResource(R.drawable.v2_btn_add_friend);
            btn_add_friend.setVisibility(View.VISIBLE);
            btn_add_friend.setOnClickListener(this);
        }
        commentLayout = ((RelativeLayout) findViewById(R.id.layout_comment));
        commentEdit = ((EditText) findViewById(R.id.et_content));
        commentEdit.setOnClickListener(this);
        faceButton = ((ImageView) findViewById(R.id.iv_face));
        faceButton.setOnClickListener(this);
        sendButton = ((Button) findViewById(R.id.iv_send));
        sendButton.setOnClickListener(this);
        faceGrid = ((GridView) findViewById(R.id.gv_face));
        faceGrid.setOnItemClickListener(this);
        faceAdapter = new FaceGridAdapter(this, FaceParser.faceMap);
        faceGrid.setAdapter(faceAdapter);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent and then added to the list as a header, so its views scroll with
        // the feed.
        View titlePage = inflater.inflate(R.layout.layout_title_page, null);
        coverImage = (ImageView) titlePage.findViewById(R.id.iv_cover);
        // Registers a one-shot pre-draw listener that stores the cover's measured height once it
        // has been laid out.
        recordHeaderHeight(coverImage);
        avatarImage = (ImageView) titlePage.findViewById(R.id.iv_avatar);
        titlePage.findViewById(R.id.ll_count).setVisibility(View.VISIBLE);
        distanceText = (TextView) titlePage.findViewById(R.id.tv_distance);
        // Placeholder totals, replaced by the RunLog values from the first successful page reply.
        distanceText.setText("0.00KM");
        timeText = (TextView) titlePage.findViewById(R.id.tv_time);
        timeText.setText("00:00:00");
        usernameText = (TextView) titlePage.findViewById(R.id.tv_username);
        coverImage.setOnClickListener(this);
        avatarImage.setOnClickListener(this);
        usernameText.setText(nickname);
        eventListView = (DropdownRefreshListView) findViewById(R.id.drlv);
        // The header is added before setAdapter below, the order the platform ListView needs for
        // header views.
        eventListView.addHeaderView(titlePage);
        // onTouch uses list touches to close an open comment panel before the list reacts to them.
        eventListView.setOnTouchListener(this);
        eventListView.setonRefreshListener(new DropdownRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // If a load is already running, the pull ends at once, so two loads never run
                // together from a pull.
                if (eventListView.isLoading()) {
                    eventListView.onRefreshComplete();
                } else {
                    requestType = REFRESH_PULL;
                    loadEvents(PAGE_FIRST);
                    System.out.println("onRefresh");
                }
            }
        });
        eventListView
                .setOnLazyLoadListener(new DropdownRefreshListView.OnLazyLoadListener() {

                    @Override
                    public void onLazyLoad() {
                        // requestType is set before loadEvents so that the MSG_LOAD_PAGE reply
                        // appends rather than replaces.
                        requestType = REFRESH_LOAD_MORE;
                        loadEvents(PAGE_NEXT);
                        System.out.println("onLoadMore");
                    }
                });
        eventListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                // The first event sits at row 2, so rows before it and rows past the last event
                // carry no event and are ignored; e.g. row 5 selects events.get(3). Long press
                // only works on your own feed and always consumes the event.
                if (isSelf && position >= 2 && position - 2 < events.size()) {
                    selectedEvent = events.get(position - 2);
                    showDeleteDialog();
                }
                return true;
            }
        });
        eventAdapter = new FeedAdapter(this, events, unreadCounts, messageHandler, true);
        eventListView.setAdapter(eventAdapter);
        // Runs after the header views exist, because it fills the avatar and cover images.
        prepareImages();
    }

    /**
     * Set by a long press, read by the delete dialog and by the delete reply in pageHandler, and
     * cleared after a successful delete.
     */
    TbEvent selectedEvent;

    /**
     * Asks for confirmation before deleting selectedEvent; cancel only closes the dialog.
     */
    public void showDeleteDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.v2_delete)
                .setMessage(R.string.v2_delete_event_confirm);
        dialog.setPositiveButton(R.string.btn_ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The owner id and the event id are both read from selectedEvent when OK
                        // is pressed.
                        deleteEvent(selectedEvent.getTbUser().getId(),
                                selectedEvent.getId());
                    }
                });
        dialog.setNegativeButton(R.string.btn_cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        dialog.show();
    }

    /**
     * 删除跑步事件
     *
     * @param userId
     * @param eventId
     */
    private void deleteEvent(Integer userId, Integer eventId) {
        // Without a network a toast is shown and nothing is sent; otherwise FetchByIdsTask sends
        // the delete with both ids, and its reply reaches pageHandler under the DelRunRingEveent
        // code.
        if (NetworkUtils.isNetworkAvailable(this)) {
            FetchByIdsTask task = new FetchByIdsTask(
                    ActionType.DelRunRingEveent.getValue(), null, pageHandler);
            task.execute(userId, eventId);
            // The progress is shown right after the task starts; pageHandler dismisses it as soon
            // as any reply arrives.
            showCancelableProgress("正在处理请求...");
        } else {
            AppUtils.showToast(this, getResources().getText(R.string.no_netvork));
        }
    }

    /**
     * Loads the avatar, makes sure the cover and avatar directories exist, and then shows any
     * cover saved for this user.
     */
    private void prepareImages() {
        String portraitUrl = null;

        // When the user has a head picture name, the avatar URL is a fixed server image path plus
        // that name; otherwise only your own page falls back to the stored "portraitUrl" value,
        // and an empty value leaves the avatar as it is.
        if (user.getHeadPic() != null) {
            portraitUrl = "http://203.0.113.10:8901/images/head/" + user.getHeadPic();
            imageLoader.display(avatarImage, portraitUrl, 0.5f);
        } else {
            if (isSelf) {
                portraitUrl = helper.getString("portraitUrl", "");
                if (!AppUtils.isEmpty(portraitUrl)) {
                    imageLoader.display(avatarImage, portraitUrl, 0.5f);
                }
            }
        }
        // Derived from the id, so each user's cover file in coverDir has its own name.
        avatarFileName = user.getId() + ".jpg";
        // 检查缓存目录
        File dir = new File(coverDir);
        if (dir.exists()) {
            System.out.println(coverDir + " is exist!");
        } else {
            if (dir.mkdirs()) {
                System.out.println(coverDir + " create success!");
            } else {
                System.out.println(coverDir + " create fail!");
            }
        }
        dir = new File(avatarDir);
        if (dir.exists()) {
            System.out.println(avatarDir + " is exist!");
        } else {
            if (dir.mkdirs()) {
                System.out.println(avatarDir + " create success!");
            } else {
                System.out.println(avatarDir + " create fail!");
            }
        }
        // Runs after avatarFileName is set, because the cover file name depends on it.
        loadCoverFromFile();
    }

    /**
     * Static, and it keeps no state of its own beyond writing the height into
     * AppConfig.retryCount.
     */
    public static void recordHeaderHeight(final View view) {
        ViewTreeObserver vto = view.getViewTreeObserver();
        final View mv = view;
        ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // A zero measured height is stored as 0.
                int height = mv.getMeasuredHeight() > 0 ? mv.getMeasuredHeight()
                        : 0;
                AppConfig.retryCount = height;
                ViewTreeObserver vto = view.getViewTreeObserver();
                // The listener removes itself on its first call, so the height is recorded once;
                // returning true lets that frame draw.
                vto.removeOnPreDrawListener(this);
                return true;
            }
        };
        vto.addOnPreDrawListener(preDrawListener);
    }

    // 获取第一页和下一页
    private void loadEvents(int page) {
        // Tips are shown first, and every branch below either starts a task, whose reply hides
        // them, or hides them itself after ending both list loading states.
        showLoadingTips();
        // 用户不是自己，陌生人只能查看10条信息
        if (!isSelf && !user.getIsFriend()) {

            // For a stranger who has forbidden release, any non-null, non-zero value, nothing is
            // requested and both list loading states end so the list does not stay spinning.
            if (user.getIsForbidRelease() != null
                    && user.getIsForbidRelease() != 0) {
                AppUtils.showToast(getApplicationContext(), "该用户不允许陌生人查看她的信息！");
                hideTips();
                eventListView.onLazyLoadComplete();
                eventListView.onRefreshComplete();
            } else {

                // A stranger gets one batch: page 1 asks again, and so does any page while
                // lastEventId is null or 0. E.g. the first reply sets lastEventId to 57, so the
                // next lazy load (page 2) only shows the limit toast. An empty first reply leaves
                // lastEventId null, so the next lazy load asks for the first batch again.
                if (1 == page
                        || (lastEventId == null || lastEventId == 0)) {

                    RunnerCircleReq req = new RunnerCircleReq();
                    // Same query fields as the friend branch below, but dataNum 10 and isForbid
                    // true, and no event id is set, so the request always targets the first batch;
                    // its reply goes to the MSG_LOAD_FIRST case.
                    req.setQueryType(2);
                    req.setDataType(0);
                    req.setToken(SessionStore.getToken(this));
                    req.setUserId(user.getId() + "");
                    req.setRefOrHis(2);
                    req.setDataNum(10);
                    req.setIsForbid(true);
                    AppUtils.prepareRequest(getApplicationContext(), req);
                    RunnerCircleTask task = new RunnerCircleTask(MSG_LOAD_FIRST,
                            req, messageHandler);
                    task.start();
                } else {
                    AppUtils.showToast(getApplicationContext(),
                            "陌生人只能查看10条信息");
                    hideTips();
                    eventListView.onLazyLoadComplete();
                    eventListView.onRefreshComplete();
                }
            }
        } else {
            // Yourself or a friend: batches of 20, answered under MSG_LOAD_PAGE, where requestType
            // decides between append and replace.
            RunnerCircleReq req = new RunnerCircleReq();
            req.setQueryType(2);
            req.setDataType(0);
            req.setToken(SessionStore.getToken(this));
            req.setUserId(user.getId() + "");
            req.setDataNum(20);
            req.setRefOrHis(2);
            // Page 1 sends no cursor so the server starts from the top; later pages send
            // lastEventId, the id of the last event already received.
            if (1 == page) {
                req.setEventId(null);
            } else {
                req.setEventId(lastEventId);
            }
            AppUtils.prepareRequest(getApplicationContext(), req);

            RunnerCircleTask task = new RunnerCircleTask(MSG_LOAD_PAGE,
                    req, messageHandler);
            task.start();
        }

    }

    /**
     * Blocks a second praise while one is in flight; set in praiseEvent and cleared when the
     * PRAISE_REQUEST reply arrives.
     */
    private boolean requestPending = false;

    /**
     * Indexes into events taken from msg.obj of the click messages.
     */
    private int praiseIndex;
    private int commentIndex;

    /**
     * The events targeted by the praise and comment in progress, kept so the replies can add the
     * new comment to the right event.
     */
    private TbEvent praisedEvent;
    private TbEvent commentedEvent;

    /**
     * Handles replies from FetchByIdsTask, whose what is an ActionType value; only the delete
     * reply is acted on.
     */
    Handler pageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any progress dialog is dismissed first, whatever the message.
            dismissProgress();
            Context ctx = MyAndRunnerActivity.this;
            ActionType req = ActionType.fromValue(msg.what);
            BaseResponse res = (BaseResponse) msg.obj;
            switch (req) {
                case DelRunRingEveent:
                    if (res != null) {
                        switch (res.code) {
                            case 1:
                                // The deleted event is removed from the shared list by identity
                                // and the adapter is told the data changed.
                                events.remove(selectedEvent);
                                eventAdapter.notifyDataSetChanged();
                                // Broadcasts the deleted id under the "DELETE_RUNRING" action so
                                // other receivers can drop the same event.
                                Intent mIntent = new Intent("DELETE_RUNRING");
                                mIntent.putExtra("eventId", selectedEvent.getId());
                                sendBroadcast(mIntent);
                                // Cleared only after its id has been put into the broadcast, since
                                // that call still needs the event.
                                selectedEvent = null;
                                if (ctx != null) {
                                    AppUtils.showToast(ctx, res.message);
                                }
                                break;
                            default:
                                if (ctx != null) {
                                    AppUtils.showToast(ctx, res.message);
                                }
                                break;
                        }
                    } else {
                        if (ctx != null) {
                            AppUtils.showToast(ctx, "删除失败，请重试！");
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };

    // 点赞，评论
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Dispatches on what: the two row clicks, the page and friend-request replies, and the
            // praise and comment replies; super.handleMessage runs after the switch except when a
            // case returns early.
            switch (msg.what) {
                // ========朋友圈点赞=================
                case MSG_PRAISE_CLICK:

                    // The index is kept in a field as well, and the event is looked up at once,
                    // before any check.
                    praiseIndex = (Integer) msg.obj;
                    praisedEvent = events.get(praiseIndex);

                    // Praise is refused on your own page and for your own events, then for
                    // non-friends.
                    if (isSelf
                            || (praisedEvent.getTbUser().getId().intValue() == SessionStore
                            .getTbUser(MyAndRunnerActivity.this).getId()
                            .intValue())) {
                        showShortToast("自己不能赞自己哦!");
                        return;
                    }
                    // The friend check uses isFriend as read at start-up.
                    if (!isFriend) {
                        AppUtils.showToast(getApplicationContext(), "不能赞陌生人哦！");
                        return;
                    }
                    if (praisedEvent != null) {
                        List<TbComment> approveComments = praisedEvent
                                .getApproveComments();
                        try {
                            // A praise is a duplicate when any existing approve comment's user id
                            // equals the token's user id, parsed with Integer.valueOf.
                            if (approveComments != null && approveComments.size() > 0) {
                                for (int i = 0; i < approveComments.size(); i++) {
                                    if (approveComments.get(i).getTbUser() != null
                                            && approveComments.get(i).getTbUser()
                                            .getId().intValue() == Integer
                                            .valueOf(SessionStore
                                                    .getToken(
                                                            MyAndRunnerActivity.this)
                                                    .getUserId()).intValue()) {
                                        showShortToast("不能重复赞哦!");
                                        return;
                                    }
                                }
                            }
                        } catch (NumberFormatException e) {
                            // A token user id that does not parse is logged and the duplicate
                            // check is skipped, so the praise is still sent.
                            AppLog.error(className, e);
                        }
                        // 点赞
                        praiseEvent(praisedEvent.getId());

                    }
                    break;

                // ========朋友圈评论=================
                case MSG_COMMENT_CLICK:
                    // Only yourself or a friend may comment; others get a toast and the panel
                    // stays closed.
                    if (isSelf || isFriend) {
                        commentIndex = (Integer) msg.obj;
                        // The list is scrolled to the event's row, which is its index plus two.
                        eventListView.setSelection(commentIndex + 2);
                        // The panel opens 300 ms after the scroll call; commentIndex is read when
                        // the runnable runs, so a second click in that window decides which event
                        // is used.
                        messageHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Sets the event that the send button and the COMMENT_REQUEST
                                // reply both work on.
                                commentedEvent = events.get(commentIndex);
                                commentLayout.setVisibility(View.VISIBLE);
                                faceGrid.setVisibility(View.GONE);
                                faceButton.setImageResource(R.drawable.v2_btn_phiz_big);
                                commentEdit.setText("");
                                commentEdit.setFocusable(true);
                                commentEdit.setFocusableInTouchMode(true);
                                commentEdit.requestFocus();
                                InputMethodManager inputManager =
                                        (InputMethodManager) commentEdit
                                                .getContext().getSystemService(
                                                        Context.INPUT_METHOD_SERVICE);
                                inputManager.showSoftInput(commentEdit, 0);
                            }
                        }, 300);

                    } else {
                        AppUtils.showToast(getApplicationContext(), "不能评论陌生人哦！");
                        return;
                    }
                    break;
                // 加载第一页
                case MSG_LOAD_FIRST:
                    // arg1 of 1 means msg.obj holds a Result; isResultOk then checks for HTTP 200
                    // and itself toasts on failure.
                    if (1 == msg.arg1) {
                        Result result = (Result) msg.obj;
                        if (isResultOk(result)) {

                            RunnerCircleResp resp = (RunnerCircleResp) result
                                    .getResp();
                            if (resp != null) {
                                int datacode = resp.getCode();
                                // Any code other than 1 ends the reply here, and -30 means the
                                // session expired. Before returning, the tips and the
                                // refresh state are ended.
                                if (1 != datacode) {
                                    dismissProgress();
                                    if (AppConfig.resultExpired == datacode) {
                                        AppUtils.handleSessionExpired(MyAndRunnerActivity.this);
                                    }
                                    hideTips();
                                    eventListView.onLazyLoadComplete();
                                    eventListView.onRefreshComplete();
                                    return;
                                }

                                // The reply's RunLog totals replace the header placeholders.
                                RunLog rl = resp.getRunLog();
                                distanceText.setText(rl.getRunLengthCnt() + "KM");

                                timeText.setText(rl.getUseTimeCnt());
                                // Clearing the previous batch does not touch events, which got its
                                // own references through addAll.
                                if (newEvents != null) {
                                    newEvents.clear();
                                }
                                newEvents = resp.getEvents();
                                if (newEvents != null && newEvents.size() > 0) {
                                    // The last event of the batch becomes the cursor for the next
                                    // page.
                                    lastEventId = newEvents.get(
                                            newEvents.size() - 1).getId();

                                    // The adapter is cleared before the batch is added, so the
                                    // first page replaces what was shown.
                                    eventAdapter.clearData();

                                    events.addAll(newEvents);
                                    // One unread count of 0 is added per new event, keeping
                                    // unreadCounts the same length as events for the adapter.
                                    for (int i = 0; i < newEvents.size(); i++) {
                                        unreadCounts.add(0);
                                    }

                                    eventAdapter.setData(events, unreadCounts);
                                    eventListView.onLazyLoadComplete();
                                    eventListView.onRefreshComplete();
                                } else {
                                    eventListView.onLazyLoadComplete();
                                    eventListView.onRefreshComplete();
                                }
                            }
                        }
                    }

                    // Runs after every outcome of this case except the early return above, which
                    // hides tips itself.
                    hideTips();
                    break;

                // Same checks as the first page, but requestType picks append (lazy load) or
                // replace (pull).
                case MSG_LOAD_PAGE:
                    if (1 == msg.arg1) {
                        Result result = (Result) msg.obj;
                        if (isResultOk(result)) {

                            RunnerCircleResp resp = (RunnerCircleResp) result
                                    .getResp();
                            if (resp != null) {
                                int datacode = resp.getCode();
                                if (1 != datacode) {
                                    dismissProgress();
                                    if (AppConfig.resultExpired == datacode) {
                                        AppUtils.handleSessionExpired(MyAndRunnerActivity.this);
                                    }
                                    hideTips();
                                    eventListView.onLazyLoadComplete();
                                    eventListView.onRefreshComplete();
                                    return;
                                }

                                RunLog rl = resp.getRunLog();
                                distanceText.setText(rl.getRunLengthCnt() + "KM");

                                timeText.setText(rl.getUseTimeCnt());
                                if (newEvents != null) {
                                    newEvents.clear();
                                }
                                newEvents = resp.getEvents();
                                if (newEvents != null) {
                                    // Append path: a non-empty batch moves the cursor and is added
                                    // after the existing events; an empty one tells the list there
                                    // is no more data.
                                    if (requestType == REFRESH_LOAD_MORE) {
                                        if (newEvents.size() != 0) {
                                            lastEventId = newEvents.get(
                                                    newEvents.size() - 1).getId();

                                            events.addAll(newEvents);
                                            for (int i = 0; i < newEvents.size(); i++) {
                                                unreadCounts.add(0);
                                            }
                                            eventAdapter.setData(events, unreadCounts);
                                            eventListView.onLazyLoadComplete();
                                        } else {
                                            showShortToast("没有更多的信息了");
                                            eventListView.onNoMoreData();
                                        }
                                    } else if (requestType == REFRESH_PULL) {
                                        // Pull path: a non-empty batch clears the adapter and then
                                        // fills it, the same as the first-page reply.
                                        if (newEvents.size() != 0) {
                                            lastEventId = newEvents.get(
                                                    newEvents.size() - 1).getId();

                                            eventAdapter.clearData();

                                            events.addAll(newEvents);
                                            for (int i = 0; i < newEvents.size(); i++) {
                                                unreadCounts.add(0);
                                            }

                                            eventAdapter.setData(events, unreadCounts);
                                            eventListView.onLazyLoadComplete();
                                        } else {
                                            showShortToast("没有更多的信息了");
                                            eventListView.onNoMoreData();
                                        }
                                        // Only the pull path ends the refresh here; a requestType
                                        // matching neither type leaves the list unchanged.
                                        eventListView.onRefreshComplete();
                                    }

                                }
                            }
                        }
                    }

                    hideTips();
                    break;
                // 发起好友申请
                case MSG_ADD_FRIEND:
                    // The progress shown for the request is dismissed whatever the outcome.
                    dismissProgress();
                    if (1 == msg.arg1) {
                        Result result = (Result) msg.obj;
                        if (isResultOk(result)) {
                            FriendRequestHandleResp resp = (FriendRequestHandleResp) result
                                    .getResp();
                            int dataCode = resp.getCode();
                            // On an expired session the break leaves the switch before
                            // canRequestFlag is reset.
                            if (AppConfig.resultExpired == dataCode) {
                                AppUtils.handleSessionExpired(MyAndRunnerActivity.this);
                                break;
                            }
                            // On success a message is also sent through the application's socket
                            // service: the receiver is given by the shown user's id and name, and
                            // the content is the session user's nickname, head picture and the
                            // literal 3, joined by commas.
                            if (dataCode == 1) {
                                showLongToast(getString(R.string.v2_req_addfriend));
                                AppApplication app = AppApplication
                                        .getInstance();
                                try {
                                    JSONObject rev = new JSONObject();
                                    rev.put("id", user.getId());
                                    rev.put("phone", user.getName());
                                    JSONObject js = new JSONObject();
                                    TbUser ower = SessionStore
                                            .getTbUser(getApplicationContext());
                                    js.put("title", ower.getId());
                                    js.put("content", ower.getNickname() + ","
                                            + ower.getHeadPic() + "," + "3");

                                    app.getSocketService().sendMessage(rev,
                                            js);
                                } catch (JSONException e) {
                                    RunnerLog
                                            .debug("send msg json exception: "
                                                    + e.getMessage());
                                }
                            } else if (-13 == dataCode) {
                                // -13 shows the already-requested or already-friends string rather
                                // than a failure.
                                showLongToast(getString(R.string.v2_req_addfriend_done));
                            } else {
                                showLongToast(getString(R.string.v2_req_addfriend_failed));
                            }
                        }
                    }
                    // Reached for failed or non-OK replies too, so a new request is allowed after
                    // any reply except an expired session.
                    canRequestFlag = true;
                    break;
                // requestPending is cleared before anything else, so a failed or expired reply
                // still allows a new praise.
                case PRAISE_REQUEST:
                    requestPending = false;
                    cancelProgress(PROGRESS_MAIN);
                    if (1 == msg.arg1) {
                        Result result = (Result) msg.obj;
                        if (isResultOk(result)) {

                            RunnerEventResp resp = (RunnerEventResp) result
                                    .getResp();
                            if (resp == null) {
                                break;
                            }
                            int datacode = resp.getCode();
                            if (AppConfig.resultExpired == datacode) {
                                AppUtils.handleSessionExpired(MyAndRunnerActivity.this);
                                break;
                            }
                            if (datacode == 1) { // 点赞成功
                                // The local praise, made from the session user's id and head
                                // picture, is added at index 0 so it shows at once without
                                // reloading the page.
                                TbComment tbcomment = new TbComment();
                                TbUser tbuser = new TbUser();
                                tbuser.setId(SessionStore.getTbUser(MyAndRunnerActivity.this).getId());
                                tbuser.setHeadPic(SessionStore.getTbUser(MyAndRunnerActivity.this).getHeadPic());
                                tbcomment.setTbUser(tbuser);
                                if (praisedEvent != null && praisedEvent.getApproveComments() != null) {
                                    praisedEvent.getApproveComments()
                                            .add(0, tbcomment);
                                    eventAdapter.setData(events, unreadCounts);
                                    praisedEvent = null;
                                    System.out.println("--刷新列表--");

                                }
                                showShortToast("评论成功");
                            } else if (datacode == -1) {
                                showShortToast("评论失败");
                            } else if (datacode == -2) {
                                showShortToast("评论失败");
                            }
                        }
                    }
                    break;
                // Unlike praise, no pending flag guards comments; the sub progress dialog is
                // cancelled first.
                case COMMENT_REQUEST:

                    cancelProgress(PROGRESS_SUB);
                    if (1 == msg.arg1) {
                        Result result = (Result) msg.obj;
                        if (isResultOk(result)) {

                            RunnerEventResp resp = (RunnerEventResp) result
                                    .getResp();
                            if (resp == null) {
                                break;
                            }
                            int datacode = resp.getCode();
                            if (AppConfig.resultExpired == datacode) {
                                AppUtils.handleSessionExpired(MyAndRunnerActivity.this);
                                break;
                            }
                            if (datacode == 1) { // 评论成功
                                TbComment tbcomment = new TbComment();
                                // The session user object becomes the comment's author, and its
                                // head picture is set from a second SessionStore call.
                                TbUser tbuser = SessionStore
                                        .getTbUser(getApplicationContext());
                                tbuser.setHeadPic(SessionStore
                                        .getTbUser(getApplicationContext())
                                        .getHeadPic());
                                tbcomment.setTbUser(tbuser);
                                // The comment text is read from the edit box when the reply
                                // arrives, not from what was sent, so it matches only while the
                                // box is unchanged.
                                tbcomment.setDetail(commentEdit.getText()
                                        .toString());
                                // The new comment is placed first in the review list;
                                // commentedEvent is cleared only when that list exists.
                                if (commentedEvent.getReviewList() != null) {

                                    commentedEvent.getReviewList().add(0,
                                            tbcomment);

                                    eventAdapter.setData(events, unreadCounts);
                                    commentedEvent = null;
                                    System.out.println("--刷新列表--");
                                }
                                // After a successful comment the panel, the face grid and the
                                // keyboard are all closed.
                                if (commentLayout.isShown()) {
                                    commentLayout.setVisibility(View.GONE);
                                    faceGrid.setVisibility(View.GONE);
                                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                                            .hideSoftInputFromWindow(
                                                    getCurrentFocus()
                                                            .getWindowToken(),
                                                    InputMethodManager.HIDE_NOT_ALWAYS);
                                }
                                showShortToast("评论成功");
                            } else if (datacode == -1) {
                                showShortToast("评论失败");
                            } else if (datacode == -2) {
                                showShortToast("评论失败");
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
            // Reached by every case that does not return early.
            super.handleMessage(msg);
        }
    };

    /**
     * 发起点赞请求
     *
     * @param eventId
     */
    private void praiseEvent(int eventId) {
        // Only one praise request can be in flight; a second tap shows a wait toast instead.
        if (requestPending) {
            AppUtils.showToast(getApplicationContext(), "正在处理请求，请稍候……");
        } else {
            requestPending = true;
            showProgress("操作中...", PROGRESS_MAIN);
            RunnerCommentReq creq = new RunnerCommentReq();
            TbComment comment = new TbComment();
            TbUser user = new TbUser();
            // The author id is parsed from the token's user id string, so a non-numeric value
            // throws here.
            user.setId(Integer.valueOf(SessionStore.getToken(this).getUserId()));
            comment.setTbUser(user);
            // Type "2" marks a praise; commentEvent uses "1" for a text comment.
            comment.setType(Short.valueOf("2"));
            creq.setToken(SessionStore.getToken(this));
            creq.setEventId(eventId);
            creq.setComment(comment);

            AppUtils.prepareRequest(getApplicationContext(), creq);
            CommentRetryTask crt = new CommentRetryTask(PRAISE_REQUEST, creq,
                    messageHandler);
            crt.start();
        }
    }

    /**
     * 发起评论请求
     *
     * @param eventId
     */
    private void commentEvent(int eventId, String detail) {
        // Same request shape as a praise, but type 1 with the detail text; the caller shows the
        // progress that the COMMENT_REQUEST reply cancels.
        RunnerCommentReq creq = new RunnerCommentReq();
        TbComment comment = new TbComment();
        TbUser user = new TbUser();
        user.setId(Integer.valueOf(SessionStore.getToken(this).getUserId()));
        comment.setTbUser(user);
        comment.setType(Short.valueOf("1"));
        comment.setDetail(detail);
        creq.setToken(SessionStore.getToken(this));
        creq.setEventId(eventId);
        creq.setComment(comment);
        AppUtils.prepareRequest(getApplicationContext(), creq);
        RunnerCommentTask crt = new RunnerCommentTask(COMMENT_REQUEST, creq,
                messageHandler);
        crt.start();

    }

    /**
     * Holds the last decoded cover or avatar bitmap so the previous one can be released before a
     * new decode.
     */
    private Bitmap pickedBitmap;

    /**
     * Shows the user's saved cover from coverDir, if the file exists.
     */
    private void loadCoverFromFile() {
        File f = new File(coverDir, avatarFileName);
        if (f.exists()) {
            // The old reference is dropped and a collection is requested before decoding another
            // full-size image.
            if (pickedBitmap != null && !pickedBitmap.isRecycled()) {
                pickedBitmap = null;
                System.gc();
            }
            // decodeFile returns null when the file cannot be decoded, which is reported with a
            // toast.
            pickedBitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
            if (pickedBitmap == null) {
                showShortToast("获取封面失败");
            } else {
                coverImage.setImageBitmap(pickedBitmap);
                // After a successful load a message with the Cover action value is posted to
                // messageHandler.
                messageHandler.sendEmptyMessage(ActionType.Cover.getValue());
            }
        } else {
            System.out.println(f.getAbsolutePath() + " is not exist!");
        }
    }

    /**
     * Runs after a crop returns, and loads from coverDir or avatarDir depending on pickingCover.
     */
    private void loadPhotoFromFile() {

        File f = null;
        if (pickingCover) {
            f = new File(coverDir, avatarFileName);
        } else {
            f = new File(avatarDir, avatarFileName);
        }

        if (f.exists()) {
            if (pickedBitmap != null && !pickedBitmap.isRecycled()) {
                pickedBitmap = null;
                System.gc();
            }
            pickedBitmap = BitmapFactory.decodeFile(f.getAbsolutePath());

            if (pickedBitmap == null) {
                showShortToast("获取相片失败");
            } else {
                if (pickingCover) {
                    coverImage.setImageBitmap(pickedBitmap);
                } else {
                    avatarImage.setImageBitmap(pickedBitmap);
                }
            }
        } else {
            System.out.println(f.getAbsolutePath() + " is not exist!");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The paired event is ended here and started again in onResume, so its span covers the
        // time the screen is visible.
        BearingAgent.onPause(this);
        BearingAgent.onEventEnd(this, "jzq_wdgry_wdgry_jm");

    }

    @Override
    protected void onResume() {
        super.onResume();
        BearingAgent.onResume(this);
        BearingAgent.onEventStart(this, "jzq_wdgry_wdgry_jm");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_left:
                BearingAgent.onEvent(this, "jzq_wdgry_fh_dd");
                // The custom transition is set right after finish so it applies to this screen's
                // exit; onBackPressed uses the same pair.
                finish();

                overridePendingTransition(R.anim.zoom_enter_page, R.anim.slide_out_right);
                break;
            // Opens the friend request dialog for the shown user.
            case R.id.btn_right:
                showValidateDialog();
                break;
            case R.id.iv_cover:
                // pickingCover is set before the choice dialog so that the later crop result is
                // loaded as a cover.
                pickingCover = true;
                onCoverClick();
                break;
            // Toggles between the face grid and the keyboard, swapping the button icon to show the
            // other mode.
            case R.id.iv_face:
                // 显示或者隐藏表情

                if (faceGrid.isShown()) {
                    faceGrid.setVisibility(View.GONE);
                    faceButton.setImageResource(R.drawable.v2_btn_phiz_big);
                    InputMethodManager inputManager =
                            (InputMethodManager) commentEdit
                                    .getContext().getSystemService(
                                            Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(commentEdit, 0);

                } else {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(
                                    getCurrentFocus()
                                            .getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                    // The keyboard is hidden before the grid is shown, using the window token of
                    // the focused view.
                    faceGrid.setVisibility(View.VISIBLE);
                    faceButton.setImageResource(R.drawable.v2_btn_keyboard_big);
                }

                break;
            case R.id.iv_send:

                // Spaces are stripped only for the empty check, so a comment of only spaces is
                // refused, while the text that is sent keeps its spaces.
                String s = commentEdit.getText().toString()
                        .replaceAll(" ", "").trim();
                if (AppUtils.isEmpty(s)) {
                    showShortToast("还没输入评语哦~");
                } else {
                    // Without a target event nothing is sent and no progress is shown.
                    if (commentedEvent != null) {
                        showProgress("评论中...", PROGRESS_SUB);
                        commentEvent(
                                commentedEvent.getId(), commentEdit.getText()
                                        .toString());
                    }

                }

                break;
            // Tapping the edit box while the face grid is open closes the grid and brings the
            // keyboard back.
            case R.id.et_content:
                if (faceGrid.isShown()) {

                    faceGrid.setVisibility(View.GONE);
                    faceButton.setImageResource(R.drawable.v2_btn_phiz_big);
                    InputMethodManager inputManager =
                            (InputMethodManager) commentEdit
                                    .getContext().getSystemService(
                                            Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(commentEdit, 0);

                }
                break;
        }

    }

    /**
     * Replaces the current selection in the comment box with the chosen face key and draws that
     * key as the face image. E.g. with the cursor at 2 and a key of length 4, the span covers 2 to
     * 6 and the cursor ends at 6.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 显示表情，并且将表情添加到edittext中
        int start = commentEdit.getSelectionStart();
        int end = commentEdit.getSelectionEnd();
        String faceText = (String) faceAdapter.getKeys()[position];
        Drawable faceDrawable = getResources().getDrawable(
                faceAdapter.getFaceMap().get(faceText).intValue());
        // The drawable is 35 by 35 and drawn 10 pixels lower, since the bounds run from 10 to 45.
        faceDrawable.setBounds(0, 10, 35, 45);
        SpannableStringBuilder ssb = new SpannableStringBuilder(
                commentEdit.getText());
        // The selection is deleted first, so a selected range is replaced, while a bare cursor
        // just inserts.
        ssb.delete(start, end);
        ssb.insert(start, faceText);
        // The span covers exactly the inserted key text, so the stored text keeps the key and only
        // its display becomes an image.
        ssb.setSpan(new ImageSpan(faceDrawable, ImageSpan.ALIGN_BASELINE), start,
                start + faceText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        commentEdit.setText(ssb);
        commentEdit.setSelection(start + faceText.length());
    }

    /**
     * While the comment panel is open, the first touch on the list closes it and hides the
     * keyboard, and returning true keeps the list from also scrolling or clicking on that touch.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (commentLayout.isShown()) {
            commentLayout.setVisibility(View.GONE);
            faceGrid.setVisibility(View.GONE);

            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(
                            getCurrentFocus()
                                    .getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
            return true;
        }
        return false;
    }

    /**
     * The dialog gets the shown user to send the request for.
     */
    private void showValidateDialog() {
        FriendValidateDialog validateDialog = new FriendValidateDialog(this,
                user);
        validateDialog.show();
    }

    /**
     * Only the owner can change the cover; on another user's page the click does nothing.
     */
    private void onCoverClick() {
        if (isSelf) {
            BearingAgent.onEvent(this, "jzq_wdgry_ghfm_dd");
            showCoverChoice();
        }
    }


    /**
     * Item 0 opens the camera, item 1 the album, and item 2 only closes the dialog.
     */
    private void showCoverChoice() {

        AlertDialog.Builder dialog = new AlertDialog.Builder(this).setTitle(
                "更换封面").setItems(new String[]{"拍摄照片", "本地相册", "取消"},
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            pickImage(true);
                        } else if (which == 1) {

                            pickImage(false);
                        }
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    /**
     * 挑选图片
     *
     * @param isCamera 是否启动相机
     */
    private void pickImage(final boolean isCamera) {
        // The camera path requires mounted external storage; the album path skips that check.
        if (isCamera) {
            String sdState = Environment.getExternalStorageState();
            if (sdState.equals(Environment.MEDIA_MOUNTED)) {
                startCrop(isCamera);
            } else {
                showLongToast("相机无sd卡，无法拍照");
            }
        } else {
            startCrop(isCamera);
        }
    }

    private void startCrop(boolean isCamera) {
        // The stored "Symbol" preference is reset to None, while the Cover value is passed to the
        // crop screen in the intent.
        helper.saveInt("Symbol", ActionType.None.getValue());
        Intent intent = new Intent();
        intent.setClass(this, CutImageActivity.class);
        Bundle bundle = new Bundle();
        // 是否启动相机，否则打开相册
        bundle.putBoolean("isCamera", isCamera);
        bundle.putInt("Symbol", ActionType.Cover.getValue());
        intent.putExtras(bundle);
        // The Crop request code is what onActivityResult checks for.
        startActivityForResult(intent, ActionType.Crop.getValue());
    }

    /**
     * Acts only on a RESULT_OK reply to the crop request that carries data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == ActionType.Crop.getValue() && data != null) {
                Bundle bundle = data.getExtras();
                String bitmapFilePath = bundle.getString("Bitmap");
                // The crop output is copied to this user's cover file before it is loaded, so
                // loadPhotoFromFile reads the new image and the same file is found on later
                // visits.
                AppUtils.copyFile(bitmapFilePath, coverDir + avatarFileName);
                loadPhotoFromFile();
            }
        }
    }

    /**
     * Only HTTP 200 counts as success; on failure it ends the pull refresh (not a lazy load) and
     * shows a toast, so callers only need to skip their work.
     */
    @Override
    public boolean isResultOk(Result result) {
        int stateCode = result.getCode();
        if (HttpURLConnection.HTTP_OK == stateCode) {
            return true;
        }
        eventListView.onRefreshComplete();
        showLongToast("网络请求失败，请稍后再试");
        return false;
    }

    /**
     * Back first closes an open comment panel and only leaves the screen when the panel is already
     * hidden.
     */
    @Override
    public void onBackPressed() {
        if (commentLayout.isShown()) {
            commentLayout.setVisibility(View.GONE);
            faceGrid.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.zoom_enter_page,
                    R.anim.slide_out_right);
        }
    }

    /**
     * Feed data shared with the adapter; the long-press, click and reply handlers all index into
     * it.
     */
    List<TbEvent> events = new ArrayList<TbEvent>(); // 数据源
    /**
     * The most recent batch from a page reply, replaced on each reply.
     */
    private List<TbEvent> newEvents = new ArrayList<TbEvent>();
    /**
     * One count per event, kept the same length as events by adding a 0 for each event added.
     */
    private List<Integer> unreadCounts = new ArrayList<Integer>();
    /**
     * Id of the last event received; sent as the page cursor and, for strangers, tells a first
     * batch from a follow-on request.
     */
    private Integer lastEventId;


    /**
     * @param text
     */
    public void showProgress(String text, int type) {
        // The dialog cannot be cancelled by the user or by touching outside; only cancelProgress
        // or dismissProgress closes it.
        loadingDialog = ProgressDialog.show(this,
                "", text);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        if (type == PROGRESS_MAIN) {
            mainProgressShowing = true;
        } else {
            subProgressShowing = true;
        }
    }

    public void cancelProgress(int type) {
        // Nothing is done while the activity is finishing or when no dialog is showing, and the
        // matching flag is then left as it is.
        if (!isFinishing() && loadingDialog != null
                && loadingDialog.isShowing()) {
            loadingDialog.cancel();
            if (type == PROGRESS_MAIN) {
                mainProgressShowing = false;
            } else {
                subProgressShowing = false;
            }
        }
    }

    // 用户操作后的回调
    protected Handler friendHandler = new Handler() {

        // Handles add-friend replies that arrive as a BaseResponse; each known code gets its own
        // message, and other codes show the failure string.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Progress is dismissed first for every message, including ones this handler ignores.
            dismissProgress();
            Context ctx = getApplicationContext();
            if (ActionType.RequestAddFriend.getValue() == msg.what) {
                BaseResponse res = (BaseResponse) msg.obj;
                if (res != null) {
                    switch (res.code) {
                        case 1: // 加好友成功
                            showLongToast(getString(R.string.v2_req_addfriend));
                            AppApplication app = AppApplication
                                    .getInstance();
                            try {
                                JSONObject rev = new JSONObject();
                                rev.put("id", user.getId());
                                rev.put("phone", user.getName());
                                JSONObject js = new JSONObject();
                                TbUser ower = SessionStore
                                        .getTbUser(getApplicationContext());
                                js.put("title", ower.getId());
                                js.put("content", ower.getNickname() + ","
                                        + ower.getHeadPic() + "," + "3");

                                app.getSocketService().sendMessage(rev,
                                        js);
                            } catch (JSONException e) {
                                RunnerLog
                                        .debug("send msg json exception: "
                                                + e.getMessage());
                            }
                            break;
                        case -13: // 已经是好友
                            if (ctx != null) {
                                showLongToast(getString(R.string.v2_req_addfriend_done));
                            }
                            break;
                        // An expired session is sent to the shared session-expired handling.
                        case AppConfig.resultExpired:
                            if (ctx != null) {
                                AppUtils.handleSessionExpired(MyAndRunnerActivity.this);
                            }
                            break;
                        case -3:
                            if (ctx != null) {
                                AppUtils.showToast(ctx, "获取数据错误");
                            }
                            break;
                        case -2: // 网络连接失败
                            if (ctx != null) {
                                AppUtils.showToast(ctx, "连接网络失败");
                            }
                            break;
                        case -1: // 获取数据失败
                            if (ctx != null) {
                                AppUtils.showToast(ctx, "获取数据失败");
                            }
                            break;

                        default:
                            if (ctx != null) {
                                showLongToast(getString(R.string.v2_req_addfriend_failed));
                            }
                            break;

                    }
                }
                // Reset for every RequestAddFriend message, including one with no response, so a
                // new request can be made.
                canRequestFlag = true;
            }
        }

    };

}
