/*
 * Shows the friend screen: two tabs, "my friends" and "add friend", over a ViewPager whose two
 * fragments come from FriendPagerAdapter. Socket pushes keep those fragments up to date. onCreate
 * registers this activity with the application's SocketService and onDestroy unregisters it.
 * onMessage moves each push to the UI thread, splits its content into name, picture and type, and
 * adds or removes a user in one fragment depending on the type. Tab colors and indicators follow
 * both tab clicks and page swipes. The remove dialog records whether the user still wants to be
 * asked before removing.
 */
package com.mellerex.runner.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mellerex.btsp.mobile.model.TbUser;

import com.mellerex.runner.R;
import com.mellerex.runner.base.AppApplication;
import com.mellerex.runner.service.SocketService;

import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.FriendPagerAdapter;
import unnamed.ImageSaver;
import unnamed.RunnerLog;

public class FriendActivity extends AbstractBaseActivity implements View.OnClickListener, SocketService.SocketMessageListener {
    public static final int HANDLE_FRIEND_ADDED = 1;
    public static final int HANDLE_FRIEND_CONFIRM = 2;
    public static final int HANDLE_FRIEND_REJECT = 3;
    public static final int HANDLE_FRIEND_REMOVE = 4;

    private TextView myFriendTab;
    private TextView addFriendTab;
    private TextView newFriendNumView;
    private Button backButton;
    private Button addFriendButton;
    private TextView titleView;
    private TextView myFriendIndicator;
    private LinearLayout addFriendIndicator;
    private ViewPager viewPager;
    private FriendPagerAdapter pagerAdapter;

    /**
     * Starts false. It is updated only by the checkbox in showRemoveFriendDialog: true while the
     * box is unchecked, false once it is checked.
     */
    private boolean askRemoveConfirm = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so any view lookup done during the base class's
        // onCreate finds these views.
        setContentView(R.layout.friend_layout);
        super.onCreate(savedInstanceState);
        AppApplication app = (AppApplication) getApplication();
        // Must be matched by removeMessageListener in onDestroy, or the service would keep calling
        // onMessage on a destroyed activity.
        app.getSocketService().addMessageListener(this);
    }

    @Override
    public void initViews() {
        backButton = (Button) findViewById(R.id.backBtn);
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
        addFriendButton = (Button) findViewById(R.id.useBtn);
        addFriendButton.setOnClickListener(this);
        addFriendButton.setVisibility(View.VISIBLE);
        addFriendButton.setBackgroundResource(R.drawable.icon_add);
        titleView = (TextView) findViewById(R.id.useTitle);
        titleView.setText("好友");
        // myFriendIndicator and myFriendTab are the same view, R.id.myFriend. Setting selection on
        // one and text color on the other both affect that one TextView.
        myFriendIndicator = (TextView) findViewById(R.id.myFriend);
        myFriendIndicator.setSelected(true);
        addFriendIndicator = (LinearLayout) findViewById(R.id.ll_add_friend);
        addFriendIndicator.setSelected(false);

        myFriendTab = (TextView) findViewById(R.id.myFriend);
        addFriendTab = (TextView) findViewById(R.id.addFriend);
        newFriendNumView = (TextView) findViewById(R.id.new_num);
        // 得到viewpager并设置适配器
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // The pager's fragments are managed by this activity's support fragment manager. The add
        // and remove methods below reach them through the adapter's getters.
        pagerAdapter = new FriendPagerAdapter(this.getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        myFriendTab.setOnClickListener(this);
        addFriendTab.setOnClickListener(this);
        // Swipes apply the same tab styling as the clicks in onClick, so the tabs stay correct
        // however the page changes.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // page selected: update tab colors and indicators
            @Override
            public void onPageSelected(int position) {
                // Only positions 0 and 1 exist. Any other position leaves the tab state unchanged.
                switch (position) {
                    case 0:
                        myFriendTab.setTextColor(ImageSaver.getColor(FriendActivity.this, R.color.black));
                        addFriendTab.setTextColor(ImageSaver.getColor(FriendActivity.this, R.color.white));
                        myFriendIndicator.setSelected(true);
                        addFriendIndicator.setSelected(false);
                        break;
                    case 1:
                        myFriendTab.setTextColor(ImageSaver.getColor(FriendActivity.this, R.color.white));
                        addFriendTab.setTextColor(ImageSaver.getColor(FriendActivity.this, R.color.black));
                        myFriendIndicator.setSelected(false);
                        addFriendIndicator.setSelected(true);
                        break;
                }

            }

        });
    }

    @Override
    protected void onDestroy() {
        AppApplication app = (AppApplication) getApplication();
        app.getSocketService().removeMessageListener(this);
        super.onDestroy();
    }

    /**
     * parseInt throws NumberFormatException for null or non-numeric text. "3" shows a badge with
     * 3, while "0" or a negative count hides it.
     */
    public void setNewFriendNum(String newNum) {
        if (Integer.parseInt(newNum) > 0) {
            newFriendNumView.setVisibility(View.VISIBLE);
            newFriendNumView.setText(newNum);
        } else {
            newFriendNumView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn: {
                finish();
            }
            break;
            case R.id.useBtn: {
                Intent addFriendIntent = new Intent(this, AddFriendActivity.class);
                startActivity(addFriendIntent);
            }
            break;
            // setCurrentItem also fires onPageSelected when the page actually changes, so this
            // styling is applied a second time with the same values.
            case R.id.myFriend: {
                myFriendTab.setTextColor(ImageSaver.getColor(this, R.color.black));
                addFriendTab.setTextColor(ImageSaver.getColor(this, R.color.white));
                viewPager.setCurrentItem(0);
                myFriendIndicator.setSelected(true);
                addFriendIndicator.setSelected(false);
            }
            break;
            case R.id.addFriend: {
                myFriendTab.setTextColor(ImageSaver.getColor(this, R.color.white));
                addFriendTab.setTextColor(ImageSaver.getColor(this, R.color.black));
                viewPager.setCurrentItem(1);

                myFriendIndicator.setSelected(false);
                addFriendIndicator.setSelected(true);

            }
            break;
        }
    }

    /**
     * These three methods only forward to the matching fragment owned by pagerAdapter.
     */
    public void onFriendAdded(TbUser tbUser) {
        pagerAdapter.getFriendFragment().addFriend(tbUser);
    }

    public void handleFriendRequest(TbUser tbUser, int requestStatus) {
        pagerAdapter.getAddFriendFragment().handleRequest(tbUser, requestStatus);
    }

    public void removeFriend(TbUser tbUser) {
        pagerAdapter.getFriendFragment().cancelFriend(tbUser);
    }

    /**
     * 是否需要确认删除提示
     */
    public boolean shouldAskRemoveConfirm() {
        return this.askRemoveConfirm;
    }

    public void showRemoveFriendDialog(final TbUser tbUser) {
        // Inflated with no parent because the dialog hosts the view. askRemoveConfirm is then set
        // from the checkbox's initial state: unchecked gives true.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.remove_friend_layout, null);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBtn);
        askRemoveConfirm = !checkBox.isChecked();
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Changes to the checkbox are stored at once and are not undone if the user then
                // presses cancel.
                askRemoveConfirm = !isChecked;
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("删除").setView(view).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The friend is removed only on the positive button. The negative button just
                // closes the dialog.
                removeFriend(tbUser);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        }).show();
    }

    /**
     * These are the type codes in the third field of a socket message's content, as handled by
     * onMessage.
     */
    public static final String TYPE_ZERO = "0";
    public static final String TYPE_ONE = "1";
    public static final String TYPE_TWO = "2";
    public static final String TYPE_THREE = "3";

    @Override
    public void onMessage(final JSONObject msg) {
        // The fragments are touched only on the UI thread, whatever thread delivered the socket
        // message.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // "title" carries the user id. Types "1" and "3" parse it with parseInt, and a
                    // non-numeric id throws NumberFormatException, which the JSONException handler
                    // does not catch.
                    String id = msg.getString("title");
                    String[] s = SocketService.splitContent(msg.getString("content"));
                    // A content that splitContent cannot split is ignored. The reads below assume
                    // at least three fields.
                    if (s == null) {
                        return;
                    }
                    String name = s[0];
                    String pic = s[1];
                    String type = s[2];

                    // "1" adds a friend to the friend list, "0" removes a user from the add-friend
                    // page, "3" adds a user there, and "2" removes a friend by id. Any other type
                    // is ignored.
                    if (TYPE_ONE.equals(type)) {
                        TbUser tbUser = new TbUser();
                        tbUser.setId(Integer.parseInt(id));
                        tbUser.setNickname(name);
                        tbUser.setHeadPic(pic);
                        pagerAdapter.getFriendFragment().addFriend(tbUser);

                    } else if (TYPE_ZERO.equals(type)) {
                        pagerAdapter.getAddFriendFragment().removeUser(id);
                    } else if (TYPE_THREE.equals(type)) {
                        TbUser tbUser = new TbUser();
                        tbUser.setId(Integer.parseInt(id));
                        tbUser.setNickname(name);
                        tbUser.setHeadPic(pic);
                        pagerAdapter.getAddFriendFragment().addUser(tbUser);
                    } else if (TYPE_TWO.equals(type)) {
                        pagerAdapter.getFriendFragment().removeFriendById(id);
                    }
                } catch (JSONException e) {
                    // Messages missing "title" or "content" are logged and dropped without
                    // changing either fragment.
                    RunnerLog.debug("handle socket msg exception: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Each run posts an empty message with what = 1 to the handler it was given, so the work
     * happens on that handler's thread, not the timer's.
     */
    class MessageTimerTask extends TimerTask {
        private android.os.Handler handler;

        public MessageTimerTask(android.os.Handler mHandler) {
            handler = mHandler;
        }

        @Override
        public void run() {
            handler.sendEmptyMessage(1);
        }

    }
}
