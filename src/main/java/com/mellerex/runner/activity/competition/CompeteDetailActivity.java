/*
 * Shows one competition's details, countdown and ranking list, and lets the user join, quit or
 * share it. onCreate takes the competition either as a serialized object or as an id, starts a
 * detail query and schedules a repeating timer. Every task reply and every timer tick arrives on
 * the handler, which dispatches on msg.what. Detail replies replace the compete and list,
 * recompute joined, and call bindCompete, which calls updateCountdown. updateCountdown sets the
 * buttons and the counting, inProgress and ended flags that the timer, the click handling and
 * RankAdapter all read.
 */
package com.mellerex.runner.activity.competition;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.mellerex.btsp.mobile.model.TbUser;
import cn.mellerex.btsp.mobile.web.message.RunLogResp;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import com.mellerex.runner.R;
import com.mellerex.runner.activity.MainContent;
import com.mellerex.runner.activity.ring.RunnerRingActivity;
import com.mellerex.runner.activity.share.V2ShareRunLogAndEventActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.AppConfig;
import unnamed.ActionType;
import unnamed.Compete;
import unnamed.CompeteResp;
import unnamed.RankUser;
import unnamed.CompeteQueryTask;
import unnamed.CompeteRankTask;
import unnamed.NearbyRunnerListTask;
import unnamed.ImageLoader;
import unnamed.AppUtils;
import unnamed.AuthorityManager;
import unnamed.SessionStore;

public class CompeteDetailActivity extends Activity implements View.OnClickListener{
	private Context context;
	private Compete compete;
	private TextView tipText;
	private TextView timeLeftText;
	private TextView timeText;
	private TextView remarkText;
	private Button exitButton;
	private Button joinButton;
	private Button shareButton;
	private TextView statusText;
	/**
	 * Set from the hasJoin extra, after a successful join, or when a detail reply shows the user
	 * as creator or in the list; nothing in this class sets it back to false.
	 */
	private boolean joined;
	private ListView listView;
	private List<RankUser> runLogs;
	private RankAdapter adapter;
	/**
	 * Gates the timer: ticks post a Refresh message only while true. bindCompete sets it, and
	 * updateCountdown clears it once the end time has passed, which stops the refreshes.
	 */
	private boolean counting = false;
	private boolean inProgress = false;  //是否正在进行中
	/**
	 * Once true, quitting is refused and the adapter shows distances instead of the sign-up view.
	 */
	private boolean ended = false;
	/**
	 * True from sending the quit request until its reply, so repeated taps on exit only show a
	 * wait toast.
	 */
	private boolean quitting = false;
	private ProgressDialog progressDialog;
	/**
	 * A daemon timer, so its thread does not keep the process alive.
	 */
	private Timer timer = new Timer(true);
	/**
	 * run() executes on the timer thread, so it only posts a message; all view work happens in
	 * handler on the main thread.
	 */
	private TimerTask refreshTask = new TimerTask() {
		@Override
		public void run() {
			if(counting)
				handler.sendEmptyMessage(ActionType.Refresh.getValue());
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.compete_detail);
		context = this;
		initViews();
        
        joined = this.getIntent().getBooleanExtra("hasJoin", false);
        // With a full Compete the screen is filled at once and then refreshed. With only an id it
        // stays empty until the detail reply, and counting stays false until then, so early ticks
        // post nothing.
        if(this.getIntent().getSerializableExtra("compete") != null){
        	compete = (Compete)this.getIntent().getSerializableExtra("compete");
        	bindCompete();
        	
        	showProgress("数据加载中，请稍候...", true);
        	new CompeteQueryTask(
        			ActionType.GetComDatail.getValue(), compete.id, handler)
        	.execute();
        	
        	//start timer
        	timer.schedule(refreshTask, 1000L, 20000L);
        	
        } else {
        	// getIntExtra defaults to 0, so a missing id and an id of 0 both fall through to the
        	// error toast.
        	if(this.getIntent().getIntExtra("competeId", 0)!=0) {
        		showProgress("数据加载中，请稍候...", true);
        		new CompeteQueryTask(
        				ActionType.GetComDatail.getValue(), 
        				this.getIntent().getIntExtra("competeId", 0), 
        				handler)
        		.execute();
        		
        		//start timer
        		timer.schedule(refreshTask, 1000L, 20000L);
        		
        	} else {
        		AppUtils.showToast(context, "抱歉，数据异常");
        		finish();
        	}
        }
	}
	
	@Override
	protected void onDestroy() {
		counting = false;
		// Cancelling the timer stops new ticks; removing queued Refresh messages keeps a tick
		// posted just before from calling updateCountdown on a destroyed screen.
		timer.cancel();
		handler.removeMessages(ActionType.Refresh.getValue());
		super.onDestroy();
	}
	
	private void initViews() {
		Button btn_back = (Button) findViewById(R.id.btn_left);
		btn_back.setVisibility(Button.VISIBLE);
		btn_back.setOnClickListener(this);
		
		exitButton = (Button) findViewById(R.id.btn_right);
		exitButton.setBackgroundResource(R.drawable.top_exit_button);
		exitButton.setVisibility(Button.VISIBLE);
		exitButton.setOnClickListener(this);
		
		shareButton = (Button) findViewById(R.id.btn_share);
		shareButton.setOnClickListener(this);

		joinButton = (Button) findViewById(R.id.btn_join);
		
		timeText = (TextView) findViewById(R.id.text_compete_time);
		remarkText = (TextView) findViewById(R.id.text_compete_remark);		
		statusText = (TextView) findViewById(R.id.tv_status);
		tipText = (TextView) findViewById(R.id.tv_tip);
		timeLeftText = (TextView) findViewById(R.id.text_time_left);
		timeLeftText.setOnClickListener(this);
		
		joinButton.setOnClickListener(this);
		
		listView =  (ListView) findViewById(R.id.lv_com_detail);
		runLogs = new ArrayList<RankUser>();
		adapter = new RankAdapter(this, runLogs);
		listView.setAdapter(adapter);
		
	}
	
	/**
	 * Fills title, time range and remark from compete, then hands off to updateCountdown. Runs
	 * from onCreate and after each successful detail reply. Setting counting to true re-arms the
	 * refresh even if an earlier tick cleared it; updateCountdown clears it again when the
	 * competition is over.
	 */
	private void bindCompete() {
		TextView tv_title = ((TextView) findViewById(R.id.tv_title));
		tv_title.setText(compete.title);
		tv_title.hasFocus();
		String startTime = AppUtils.formatTime(compete.startTime, "yyyy-MM-dd HH:mm");
		String endTime = AppUtils.formatTime(compete.endTime, "yyyy-MM-dd HH:mm");					
		timeText.setText(startTime + "至\n" + endTime);
		remarkText.setText(compete.remark);

		if(joined) {
			exitButton.setVisibility(Button.VISIBLE);
			shareButton.setVisibility(Button.VISIBLE);
		} else {
			exitButton.setVisibility(Button.INVISIBLE);
			shareButton.setVisibility(Button.INVISIBLE);
		}
		
		// Share is offered only for status 1; for any other status it is removed from layout, even
		// for participants.
		if(compete.status != 1){
			shareButton.setVisibility(View.GONE);
		}else if(joined){
			shareButton.setVisibility(View.VISIBLE);
		}
		//允许定时刷新
		counting = true;
		updateCountdown();
	}

	/**
	 * 根据当前时间刷新倒计时和按钮状态
	 */
	private void updateCountdown(){
		long time_now = System.currentTimeMillis();

		// Recomputes button visibility on every tick, so a change to joined or compete.status
		// shows up without another bindCompete.
		if(joined) {
			exitButton.setVisibility(Button.VISIBLE);
			shareButton.setVisibility(compete.status == 1 ? Button.VISIBLE : View.GONE);
		} else {
			exitButton.setVisibility(Button.INVISIBLE);
			shareButton.setVisibility(compete.status == 1 ? Button.INVISIBLE : View.GONE);
		}
		
		// The comparison is strict, so at exactly endTime the in-progress branch runs with a
		// countdown of 0.
		if(time_now > compete.endTime) {
			timeLeftText.setText("竞赛已结束");
			joinButton.setVisibility(Button.GONE);
			counting = false;
			inProgress = false;
			ended = true;
		} else if(time_now >= compete.startTime) {
			long time_countdown = (compete.endTime - time_now);
			String time = AppUtils.formatCountdown(time_countdown);

			statusText.setText("结束倒计时：");
			timeLeftText.setText(""+time);
			joinButton.setVisibility(Button.GONE);
			counting = true;
			inProgress = true;
		} else {
			long time_countdown = (compete.startTime - time_now);
			
			String time = AppUtils.formatCountdown(time_countdown);
			joinButton.setVisibility(Button.VISIBLE);
			// Before the start, a user who has joined sees a disabled button with the sign-up
			// confirmation text.
			if(joined) {
				joinButton.setEnabled(false);
				joinButton.setText("报名成功，注意开始时间");
			} else {
				joinButton.setEnabled(true);
				joinButton.setText("加入比赛，一比高低");
			}
			statusText.setText("开始倒计时：");
			timeLeftText.setText(""+time);
			counting = true;
			inProgress = false;
		}
			
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		// Quitting requires being joined and the competition not being over. The creator is
		// refused. Otherwise the quitting flag turns repeat taps into a wait toast.
		case R.id.btn_right:
			if(this.joined) {
				if(ended) {
					AppUtils.showToast(getApplicationContext(), "竞赛已结束，无法退出了");
				} else if(compete != null && compete.createUser != null){
					int userid = compete.createUser.getId().intValue();
					TbUser user = SessionStore.getTbUser(getApplicationContext());
					if(user != null && user.getId().intValue() == userid) {
						AppUtils.showToast(getApplicationContext(), "竞赛创建者无法退出竞赛哦");
						
					} else {
						if(this.quitting)
							AppUtils.showToast(getApplicationContext(), "正在处理，请稍候…");
						else
							confirmQuit();
					}
				} else {
					if(this.quitting)
						AppUtils.showToast(getApplicationContext(), "正在处理，请稍候…");
					else
						confirmQuit();
				}
			} else {
				//toast "未参加"
				AppUtils.showToast(getApplicationContext(), "你没有参加该竞赛");
			}
			break;
		case R.id.btn_share:
			share();
			break;
		// Joining needs the authority code to pass; the request sends compete id and session user
		// id under the JoinCom action, and the reply is handled in handler.
		case R.id.btn_join:
			String authorityCode = "jzjs_jsxq_jr";
			boolean hasAuthority = AuthorityManager.checkAuthority(this, authorityCode);
			if(hasAuthority) {
				
				showProgress("处理中，请稍候…", true);
				int user_id = SessionStore.getTbUser(getApplicationContext()).getId();
				new NearbyRunnerListTask(ActionType.JoinCom.getValue(), null, handler)
				.execute(compete.id, user_id);
			} 
			break;
		default:
			break;
		}
	}
	
	/**
	 * Sends the QuitCom request and sets quitting; the flag is cleared when the reply arrives.
	 * With no session user or no compete, only a failure toast is shown.
	 */
	private void quitCompete() {
		showProgress("处理中，请稍候…", true);
		TbUser user = SessionStore.getTbUser(getApplicationContext());
		if(user != null && compete != null) {
			new CompeteRankTask(
					ActionType.QuitCom.getValue(), null, handler)
					.execute(compete.id, SessionStore.getTbUser(getApplicationContext()).getId());
			this.quitting = true;
		} else {
			AppUtils.showToast(getApplicationContext(), "退出竞赛失败");
		}
	}
	
	/**
	 * Asks for confirmation first; only the positive button calls quitCompete, and cancel just
	 * closes the dialog.
	 */
	private void confirmQuit() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("退出竞赛？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
				quitCompete();
				overridePendingTransition(R.anim.zoom_enter_page, R.anim.slide_out_right);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
		
		
	}
	/**
	 * For participants, builds a prefilled message from the title and formatted start and end
	 * times. It passes it and the competition id to the share screen and closes this one.
	 */
	private void share() {
		//判断当前用户是否参与竞赛
			if (joined) {
				Intent intent = new Intent();
				intent.setClass(this, V2ShareRunLogAndEventActivity.class);
				String startTime = AppUtils.formatTime(compete.startTime, "yyyy-MM-dd HH:mm");
				String endTime = AppUtils.formatTime(compete.endTime, "yyyy-MM-dd HH:mm");	
				String str = "我在这里：#"+ compete.title
					+"#，开始时间：" + startTime
					+"；结束时间：" + endTime
					+"。朋友们，快来比一比！";
				intent.putExtra("edittext",str);
				intent.putExtra("comId", compete.id.intValue());
				startActivity(intent);
				finish();
			} else {
				AppUtils.showToast(getApplicationContext(),
						"你不是该竞赛的参与者，无法分享该竞赛");
			}
	}
	
	/**
	 * Every reply first dismisses the progress dialog, then branches on msg.what: join, detail,
	 * refresh tick, share result (1112) or quit.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgress();
			CompeteResp res;
			Context ctx = getApplicationContext();
			if (ActionType.JoinCom.getValue() == msg.what) {
				res = (CompeteResp)msg.obj;
				// A null response object is ignored after the dialog closes.
				if(res != null) {
					switch (res.code) {
						// On a successful join, buttons switch to the joined state and a fresh
						// detail query reloads the list that now includes the user.
						case 1:	
							AppUtils.showToast(ctx, res.message);
							joined = true;
							joinButton.setVisibility(Button.VISIBLE);
							joinButton.setEnabled(false);
							shareButton.setVisibility(Button.VISIBLE);
							exitButton.setVisibility(Button.VISIBLE);
							joinButton.setText("报名成功，注意开始时间");
							
							//获取新的数据
							new CompeteQueryTask(
									ActionType.GetComDatail.getValue(), compete.id, handler)
									.execute();
							break;
						case AppConfig.resultExpired:
							if(ctx != null)
								AppUtils.handleSessionExpired(CompeteDetailActivity.this);
							break;
						case -3:
							if(ctx != null)
								AppUtils.showToast(ctx, "获取数据错误");
							break;
						case -2:
							if(ctx != null)
								AppUtils.showToast(ctx, "连接网络失败");
							break;
						case -1:
							if(ctx != null)
								AppUtils.showToast(ctx, "获取数据失败");
							break;
						default:
							if (ctx != null)
								AppUtils.showToast(ctx, res.message);
							
							break;
					}
				}
			} else if (ActionType.GetComDatail.getValue() == msg.what) {
				res = (CompeteResp)msg.obj;
				if(res != null) {
					switch (res.code) {
						case 1:
							compete = res.compete;
							// A null list is replaced by an empty one so the loop below and the
							// adapter never see null.
							runLogs = res.userRunLogs;
							if(runLogs == null)
								runLogs = new ArrayList<RankUser>();
							
							if(adapter == null)
								adapter = new RankAdapter(CompeteDetailActivity.this, runLogs);
							
							adapter.setRunLogs(runLogs);
							
							TbUser user = SessionStore.getTbUser(getApplicationContext());
							// The creator counts as joined. Otherwise any list entry whose id
							// equals the user's id marks joined; the loop stops at the first
							// match.
							if(user != null && user.getId() != null) {
								//根据id判断自己是否参与竞赛
								int id = user.getId();
								//是竞赛的创建者，算作参与竞赛
								if(compete.createUser!=null && id == compete.createUser.getId()){
									joined = true;
									joinButton.setVisibility(Button.VISIBLE);
									joinButton.setEnabled(false);
									joinButton.setText("报名成功，注意开始时间");
								} else {
									for(RankUser run_log:runLogs) {
										//根据id判断自己是否参与竞赛
										if(run_log.id == id) {
											joined = true;
											joinButton.setVisibility(Button.VISIBLE);
											joinButton.setEnabled(false);
											joinButton.setText("报名成功，注意开始时间");
											break;
										}
									}
								}
							}
							bindCompete();
							break;
						case AppConfig.resultExpired:
							if(ctx != null)
								AppUtils.handleSessionExpired(CompeteDetailActivity.this);
							break;
						case -3:
							if(ctx != null)
								AppUtils.showToast(ctx, "获取数据错误");
							finish();
							break;
						case -2:
							if(ctx != null)
								AppUtils.showToast(ctx, "连接网络失败");
							finish();
							break;
						case -1:
							if(ctx != null)
								AppUtils.showToast(ctx, "获取数据失败");
							finish();
							break;
						default:
							if (ctx != null) {
								AppUtils.showToast(ctx, res.message);
							}
							finish();
							break;
					}
				}
			} else if (ActionType.Refresh.getValue() == msg.what) {
					
				updateCountdown();
				
				if(!inProgress) {
					new CompeteQueryTask(
							ActionType.GetComDatail.getValue(), compete.id, handler)
							.execute();
				}
			}else if(1112 == msg.what){
				if(1 == msg.arg1){
					Result result = (Result) msg.obj;
					int stateCode = result.getCode();
					if(200 == stateCode){
						RunLogResp resp = (RunLogResp) result.getResp();
						if(resp.getCode() == 1){
							AppUtils.showToast(ctx, "分享成功！");
							Intent intent = new Intent(CompeteDetailActivity.this, MainContent.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("enter_into_where", "enter_into_jzq");
							RunnerRingActivity.publishState = 300;
							startActivity(intent);
							CompeteDetailActivity.this.finish();
						}else{
							AppUtils.showToast(ctx, "分享失败！");
						}
						
					}
				}else{
					AppUtils.showToast(ctx, "分享失败！");
				}
			} else if (ActionType.QuitCom.getValue() == msg.what) {
				// Cleared before checking the response, so even a null reply lets the user try
				// quitting again.
				quitting = false;
				res = (CompeteResp)msg.obj;
				if(res != null) {
					switch (res.code) {
						// A successful quit closes the screen; other codes keep it open with a
						// toast.
						case 1:	
							if(ctx != null)
								AppUtils.showToast(ctx, "退出竞赛成功");
							finish();
							break;
						case AppConfig.resultExpired:
							if(ctx != null)
								AppUtils.handleSessionExpired(CompeteDetailActivity.this);
							break;
						case -3:
							if(ctx != null)
								AppUtils.showToast(ctx, "获取数据错误");
							break;
						case -2:
							if(ctx != null)
								AppUtils.showToast(ctx, "连接网络失败");
							break;
						case -1:
							if(ctx != null)
								AppUtils.showToast(ctx, "获取数据失败");
							break;
						default:
							if (ctx != null) {
								AppUtils.showToast(ctx, res.message);
							}
							break;
					}
				}
			}
			

		}

	};
	
	/**
	 * Each call creates a new dialog, and progressDialog keeps only the most recent one, which is
	 * the one dismissProgress closes.
	 */
	private void showProgress(String text, boolean cancelable) {
		progressDialog = ProgressDialog.show(this, "", text);
		progressDialog.setCancelable(cancelable);
	}
	
	private void dismissProgress(){
		// Skipped while the activity is finishing.
		if(!isFinishing() && progressDialog != null && progressDialog.isShowing()){
			progressDialog.cancel();
		}
	}
	 /**
	  * Renders ranking rows. Before the start it shows sign-up mode with 0km for everyone. During
	  * or after the competition it shows each distance as a bar whose width is proportional to row
	  * 0's distance.
	  */
	 class RankAdapter extends BaseAdapter {
		 	/**
		 	 * Distance of row 0, updated whenever row 0 is bound; other rows are scaled against
		 	 * it.
		 	 */
		 	private double topLength;
	    	/**
	    	 * Measured width of the bar container; stays 0 until the first pre-draw, and rows
	    	 * bound before that get the minimum width.
	    	 */
	    	private int barWidth = 0;
			private List<RankUser> runLogs;
			private ImageLoader imageLoader;

			public RankAdapter(Context ctx, List<RankUser> list) {
				runLogs = list;
				if(runLogs == null)
					runLogs = new ArrayList<RankUser>();
				
				imageLoader = new ImageLoader(ctx, "avatar");
			}

			public void setRunLogs(List<RankUser> list) {
				runLogs = list;
				if(runLogs == null)
					runLogs = new ArrayList<RankUser>();
				
				notifyDataSetChanged();
			}
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder view;
	
				if (convertView == null) {
					LayoutInflater inflater = (LayoutInflater) context
							.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
					convertView = inflater.inflate(R.layout.item_com_detail, null);
					
					view = new ViewHolder();
					view.rankText = (TextView) convertView.findViewById(R.id.tv_top_num);
					view.nameText = (TextView) convertView.findViewById(R.id.tv_username);
					view.avatarView = (ImageView) convertView.findViewById(R.id.iv_avatar);
					view.lengthText = (TextView) convertView.findViewById(R.id.tv_top);
					
					View ll_top = convertView.findViewById(R.id.ll_top);
					captureBarWidth(ll_top);
					
					convertView.setTag(view);
				} else {
					view = (ViewHolder) convertView.getTag();
				}
	
				// The rank shown is position + 1, so the list order from the server is the ranking
				// order.
				RankUser run_log = runLogs.get(position);
				view.rankText.setText("" + (position + 1));
				imageLoader.display(view.avatarView, "http://203.0.113.1:8901/images/head/" + run_log.headPic,
						0.5F);
				view.nameText.setText(run_log.nickname);
				
				// Reads the activity's inProgress and ended flags and rewrites the shared header
				// text on every row bind.
				if (!inProgress && !ended) {
					tipText.setText("报名人数");
					view.lengthText.setText("0km");
				} else {
					tipText.setText(R.string.menu_top);
					double dis;
					if (position == 0) {
						topLength = run_log.runLength;
						dis = topLength;
						view.lengthText
								.setBackgroundResource(R.drawable.bg_com_top1);
					} else {
						dis = run_log.runLength;

						view.lengthText
								.setBackgroundResource(R.drawable.bg_com_top);
					}

					// Minimum bar width is 53 scaled by AppConfig.scaleFactor, so short distances
					// and zero still show a readable bar.
					int viewWidth = (int)(53 * AppConfig.scaleFactor);
					if(dis == 0 || barWidth == 0) { // no distance, or bar not measured yet
						applyBarWidth(view.lengthText, viewWidth);
					} else {
						// Example: topLength 10, dis 4, barWidth 500 gives 200; with a scaleFactor
						// of 1.5 the minimum is 79, so 200 is used. With dis 1 the length is 50,
						// so the bar falls back to 79.
						double length = (dis/topLength) * barWidth;
						if(length > viewWidth) 
							applyBarWidth(view.lengthText, length);
						else 
							applyBarWidth(view.lengthText, viewWidth);
					}
					
					view.lengthText.setText(AppUtils.formatDecimal(dis)
							+ "km");
				}
	
				return convertView;
			}
			
			/**
			 * Registers a one-shot pre-draw listener on a newly inflated row. It records the
			 * measured width, removes itself, and calls notifyDataSetChanged so rows bind again
			 * with the real width.
			 */
			private void captureBarWidth(final View view) {
				ViewTreeObserver vto = view.getViewTreeObserver();
				ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						barWidth = view.getMeasuredWidth();
						
						ViewTreeObserver vto = view.getViewTreeObserver();
						vto.removeOnPreDrawListener(this);
						
						notifyDataSetChanged();
						return true;
					}
				};

				vto.addOnPreDrawListener(preDrawListener);
				
			}
			
			/**
			 * Defers the width change to the next pre-draw so layout params exist. The listener
			 * removes itself after one use, and the double is truncated to whole pixels.
			 */
			private void applyBarWidth(final View v, final double width) {
				ViewTreeObserver vto = v.getViewTreeObserver();
				ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						ViewGroup.LayoutParams lp = v.getLayoutParams();
						lp.width = (int) width;
						v.setLayoutParams(lp);
						
						ViewTreeObserver vto = v.getViewTreeObserver();
						vto.removeOnPreDrawListener(this);
						return true;
					}
				};

				vto.addOnPreDrawListener(preDrawListener);
				
			}
	
			/**
			 * Cached on each row view with setTag, so recycled rows skip the findViewById lookups.
			 */
			class ViewHolder {
				TextView rankText;
				TextView nameText;
				TextView lengthText;
				ImageView avatarView;
			}
	
			@Override
			public long getItemId(int position) {
				return position;
			}
	
			@Override
			public Object getItem(int position) {
				return runLogs.get(position);
			}
	
			@Override
			public int getCount() {
				return runLogs.size();
			}
	
		}
}
