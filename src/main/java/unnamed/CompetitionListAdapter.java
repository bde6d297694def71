/*
 * Binds a list of Compete items to list rows in one of two layouts chosen by listType. For
 * listType 2 it also lets the user act on an invitation row. getView picks an icon from status and
 * a time line from startTime and endTime compared with the current clock. A tap on the action
 * button calls updateStatus, which starts a RunnerInfoTask with the handler as its callback; the
 * reply comes back to handleMessage, which turns the result code into a toast or session-expiry
 * handling. In list type 2 the context is cast to MyCompetitionActivity, so the adapter must be
 * built with that activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellerex.runner.R;
import com.mellerex.runner.activity.competition.MyCompetitionActivity;

import java.util.ArrayList;
import java.util.List;

public class CompetitionListAdapter extends BaseAdapter
{
  /**
   * Used to inflate rows, read strings and show toasts, and cast to Activity or
   * MyCompetitionActivity where a reply or button tap needs one.
   */
  private Context context;
  private List<Compete> items;
  /**
   * 1 selects item_competitons with icon, title and time; 2 selects item_my_competiton, which adds
   * a nickname line and an action button. It is fixed at construction, so a recycled row always
   * has the same layout as a new one.
   */
  private final int listType;
  /**
   * Created with the no-argument constructor, so messages are delivered on the looper of the
   * thread that built the adapter; RunnerInfoTask started in updateStatus posts its result here.
   */
  Handler handler = new Handler()
  {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      if (CompetitionListAdapter.this.context != null) {
        Context context = CompetitionListAdapter.this.context.getApplicationContext();
        // Only UpdateInvent replies are handled, and their msg.obj must be a CompeteResp; other
        // what values are ignored.
        if (ActionType.UpdateInvent.getValue() == msg.what) {
          CompeteResp compeResp = (CompeteResp)msg.obj;
          if (compeResp != null)
            switch (compeResp.code) {
              // A session-expired code is handled against the adapter's own context, which must
              // therefore be an Activity.
              case AppConfig.resultExpired:
                if (context != null) {
                  AppUtils.handleSessionExpired((Activity)CompetitionListAdapter.this.context);
                }
                break;
              // The negative codes -3, -2 and -1 show fixed local texts (data error, network
              // connection failure, data fetch failure); code 1 and any other code show the
              // message sent back in the response.
              case -3:
                if (context != null) {
                  AppUtils.showToast(context, "获取数据错误");
                }
                break;
              case -2:
                if (context != null) {
                  AppUtils.showToast(context, "连接网络失败");
                }
                break;
              case -1:
                if (context != null) {
                  AppUtils.showToast(context, "获取数据失败");
                }
                break;
              case 1:
                AppUtils.showToast(context, compeResp.message);
                break;
              default:
                if (context != null) {
                  AppUtils.showToast(context, compeResp.message);
                }
                break;
            }
        }
      }
    }
  };

  /**
   * A null list is replaced by an empty one, so getCount and getView never have to check for null.
   */
  public CompetitionListAdapter(Context context, List<Compete> list, int type)
  {
    this.context = context;
    this.items = list;
    if (this.items == null)
      this.items = new ArrayList();
    this.listType = type;
  }

  @Override
  public int getCount()
  {
    return this.items.size();
  }

  @Override
  public Object getItem(int position)
  {
    return this.items.get(position);
  }

  @Override
  public long getItemId(int position)
  {
    return position;
  }

  /**
   * Same null rule as the constructor; the caller still has to call notifyDataSetChanged for the
   * list to redraw.
   */
  public void setItems(List<Compete> list)
  {
    this.items = list;
    if (this.items == null)
      this.items = new ArrayList();
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
      ViewHolder holder;
      if (convertView == null)
      {
          LayoutInflater inflater = LayoutInflater.from(this.context);
          holder = new ViewHolder();
          if (1 == this.listType)
          {
              convertView = inflater.inflate(R.layout.item_competitons, null);
              holder.statusIcon = ((ImageView)convertView.findViewById(R.id.iv_symbol));
              holder.titleText = ((TextView)convertView.findViewById(R.id.tv_name));
              holder.timeText = ((TextView)convertView.findViewById(R.id.tv_time));
          } else {
              if (2 == this.listType)
              {
                  convertView = inflater.inflate(R.layout.item_my_competiton, null);
                  holder.statusIcon = ((ImageView)convertView.findViewById(R.id.iv_symbol));
                  holder.titleText = ((TextView)convertView.findViewById(R.id.tv_name));
                  holder.timeText = ((TextView)convertView.findViewById(R.id.tv_time));
                  holder.nickText = ((TextView)convertView.findViewById(R.id.tv_user));
                  holder.actionButton = ((Button)convertView.findViewById(R.id.btn_accept));
                  // Keep the label the layout gives the button, so a recycled row whose button was
                  // changed to the processed text can be reset on its next bind.
                  holder.actionLabel = holder.actionButton.getText();
              }
          }
          convertView.setTag(holder);
      } else {
          holder = (ViewHolder)convertView.getTag();
      }
      Compete compete = this.items.get(position);
      // Status 0 and 1 each get their own icon; every other value gets the failed icon.
      if (compete.status.intValue() == 0)
          holder.statusIcon.setImageResource(R.drawable.v2_icon_check_ing);
      else if (compete.status.intValue() == 1)
          holder.statusIcon.setImageResource(R.drawable.v2_icon_competition);
      else {
          holder.statusIcon.setImageResource(R.drawable.v2_icon_check_failed);
      }
      holder.titleText.setText(compete.title);
      // Times are compared in milliseconds since the epoch: after endTime the row reads ended,
      // from startTime up to endTime it reads in progress, before startTime it shows a countdown.
      long timeNow = System.currentTimeMillis();
      if (timeNow > compete.endTime)
          holder.timeText.setText("竞赛已结束");
      else if (timeNow >= compete.startTime)
          holder.timeText.setText("竞赛进行中");
      else {
          // Example: with startTime 90,000 ms after the clock reading, formatCountdown receives
          // about 90000 and its text follows the countdown prefix.
          long timeCountDown = compete.startTime - System.currentTimeMillis();
          String countdownText = AppUtils.formatCountdown(timeCountDown);
          holder.timeText.setText("开始倒计时：" + countdownText);
      }
      if (2 == this.listType){
          // Only status 1 rows show the inviter's nickname and the action button; every other row
          // hides both so a recycled row does not keep a previous row's button.
          if (compete.status.intValue() == 1)
          {
              // The string resource is a format with one argument, filled with the creator's
              // nickname and then parsed as HTML.
              String response = this.context.getString(R.string.v2_text_name);
              CharSequence inviteText = Html.fromHtml(String.format(response, new Object[] { compete.createUser.getNickname() }));
              holder.nickText.setVisibility(View.VISIBLE);
              holder.nickText.setText(inviteText);
              holder.actionButton.setVisibility(View.VISIBLE);
              holder.actionButton.setEnabled(true);
              // Re-enable and relabel on every bind because this view may have been disabled while
              // showing another row.
              holder.actionButton.setText(holder.actionLabel);
              ViewHolder finalViewHolder = holder;
              // A new listener is set on each bind, capturing this row's position and holder, so a
              // recycled view never acts on the row it showed before.
              holder.actionButton.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      // On a network connection the update for status 1 is sent and the button is
                      // disabled at once, without waiting for the reply; otherwise only a toast is
                      // shown.
                      boolean isNetWork = NetworkUtils.isNetworkAvailable((MyCompetitionActivity)CompetitionListAdapter.this.context);
                      if (isNetWork) {
                          CompetitionListAdapter.this.updateStatus(position, 1);
                          finalViewHolder.actionButton.setEnabled(false);
                          finalViewHolder.actionButton.setText("已处理");
                      }else{
                          AppUtils.showToast(CompetitionListAdapter.this.context, "网络连接失败");
                      }
                  }
              });
          } else {
              holder.nickText.setVisibility(View.GONE);
              holder.actionButton.setVisibility(View.GONE);
          }

      }
      return convertView;
  }
  /**
   * Asks MyCompetitionActivity for the competition id at this position and runs RunnerInfoTask
   * with {id, status}; its reply reaches handler with what set to UpdateInvent.
   */
  private void updateStatus(int position, int status) {
      MyCompetitionActivity myCompetitionActivity = (MyCompetitionActivity)this.context;
      new RunnerInfoTask(ActionType.UpdateInvent.getValue(), null, this.handler).execute(new Integer[] { Integer.valueOf(myCompetitionActivity.getCompeteId(position)), Integer.valueOf(status) });
  }

  /**
   * nickText, actionButton and actionLabel are filled only for listType 2.
   */
  class ViewHolder
  {
    ImageView statusIcon;
    TextView titleText;
    TextView timeText;
    TextView nickText;
    Button actionButton;
    CharSequence actionLabel;

    ViewHolder()
    {
    }
  }
}
