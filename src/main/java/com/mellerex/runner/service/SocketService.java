/*
 * Keeps a MCClient socket open for the logged-in user and turns incoming private messages into
 * toasts and listener callbacks. Both starting and binding connect, but only when there is no
 * connected client and SessionStore holds a token. MCClient then calls back through the
 * MCClientDelegate methods and takes its login fields from onSignIn. Each private message,
 * including each queued leave message, goes to a Handler that shows a toast and to every
 * registered SocketMessageListener. onDestroy disconnects and drops all listeners.
 */
package com.mellerex.runner.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import cn.mellerex.btsp.mobile.entity.Token;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.RunnerLog;
import unnamed.SessionStore;
import mellerex.mc.MCClient;
import mellerex.mc.MCClientDelegate;

public class SocketService extends Service implements MCClientDelegate {
	/**
	 * One object reused for every connection: connect overwrites its four keys before connecting,
	 * and onSignIn returns it to the client.
	 */
	private JSONObject loginParams = new JSONObject();
	private MCClient socketClient;
	private String serverUrl = "http://203.0.113.10:6080";
	/**
	 * Listeners run on whatever thread calls onPrivateMessage, not through messageHandler.
	 */
	private List<SocketMessageListener> messageListeners = new ArrayList<SocketMessageListener>();
	private LocalBinder binder = new LocalBinder();
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A missing token means no connection is attempted, and socketClient keeps its previous
		// value.
		if (socketClient == null || !socketClient.isConnect()) {
			Token token = SessionStore.getToken(this);
			if (token != null) {
				connect(token.getUserId(), token.getMobile(), token.getUserName());
			}
		}
		
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onDestroy() {
		if (socketClient != null) {
			socketClient.disConnect();
			socketClient = null;
		}
		
		messageListeners.clear();
		
		super.onDestroy();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// Same check as onStartCommand, so binding alone can open the connection.
		if (socketClient == null || !socketClient.isConnect()) {
			Token token = SessionStore.getToken(this);
			if (token != null) {
				connect(token.getUserId(), token.getMobile(), token.getUserName());
			}
		}
		
		return binder;
	}
	
	@Override
	public void onConnect() {
		RunnerLog.debug("socket connected");
	}
	
	@Override
	public void onDisconnect() {
		RunnerLog.debug("socket disconnected");
	}

	@Override
	public void onError(Exception e) {
		RunnerLog.debug("scoket exception: " + e.getMessage());
	}

	@Override
	public JSONObject onSignIn() {
		return loginParams;
	}

	@Override
	public void onPrivateMessage(JSONObject msg) {
		// what = 1 selects the only branch in messageHandler; sending through the Handler makes
		// the toast run on the thread that created the service.
		Message message = new Message();
		message.what = 1;
		message.obj = msg;
		messageHandler.sendMessage(message);
		
		for (SocketMessageListener socketMessageListener : messageListeners) {
			socketMessageListener.onMessage(msg);
		}
	}

	@Override
	public void onLeaveMessages(JSONArray arrMsgs) {
		JSONObject msg;		
		
		try {
			// Each element is delivered through onPrivateMessage in order; a malformed element
			// ends the loop, so the earlier messages are already delivered and the later ones are
			// skipped.
			for (int i = 0; i < arrMsgs.length(); i++) {
				msg = arrMsgs.getJSONObject(i);
				onPrivateMessage(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			RunnerLog.debug("leave msg exception:" + e.getMessage());
		}
	}
	
	/**
	 * Splits a message's content "name,field,type" at its last two commas, so a nickname may hold
	 * commas. Null when it has fewer than two.
	 */
	public static String[] splitContent(String content) {
		// For example, "a,b,c,1,0" gives typeSep 7 and fieldSep 5, which yields "a,b,c", "1" and
		// "0". With one comma or none, the second lastIndexOf returns -1 and the method returns
		// null.
		int typeSep = content.lastIndexOf(',');
		int fieldSep = content.lastIndexOf(',', typeSep - 1);
		if (fieldSep < 0) {
			return null;
		}
		return new String[] { content.substring(0, fieldSep), content.substring(fieldSep + 1, typeSep), content.substring(typeSep + 1) };
	}

	private Handler messageHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 1:
				JSONObject m = (JSONObject) msg.obj;
				
				try {
					// A message with no "content" key throws JSONException, which is caught and
					// logged below; the middle field is read but not used.
					String[] s = splitContent(m.getString("content"));
					if (s == null) {
						break;
					}
					String name = s[0];
					String ret = s[1];
					String type = s[2];
					// Type "1" shows a toast that the sender accepted your invitation, "0" that
					// they declined, and "3" that they asked to add you as a friend; any other
					// type shows nothing.
					if ("1".equals(type)) {
						AppUtils.showToast(SocketService.this,  name + " 同意了你的邀请");
					} else if ("0".equals(type)) {
						AppUtils.showToast(SocketService.this,  name + " 拒绝了你的邀请");
					} else if ("3".equals(type)) {
						AppUtils.showToast(SocketService.this,  name + " 申请加你为好友");
					}
				} catch (JSONException e) {
					RunnerLog.debug("handle socket msg exception: " + e.getMessage());
				}
				
				
				break;
			}
		}
		
	};
	
	public class LocalBinder extends Binder {
		
		public SocketService getService() {
			return SocketService.this;
		}
	}
	
	public interface SocketMessageListener {
		
		public void onMessage(JSONObject msg);
	}
	
	public void connect(String id, String phoneNumber, String nickName) {
		// socketClient is replaced before connecting. If a connect exception is only logged, the
		// new client stays unconnected, so the next start or bind tries again.
		socketClient = new MCClient(serverUrl, this);
		
		try {
			loginParams.put("domain", "runner");
			loginParams.put("id", id);
			loginParams.put("phone", phoneNumber);
			loginParams.put("nickname", nickName);
			socketClient.connect();
			RunnerLog.debug("begin connect");
		} catch (MalformedURLException e) {
			RunnerLog.debug("connect exception: " + e.getMessage());
		} catch (JSONException e) {
			RunnerLog.debug("json exception: " + e.getMessage());
		}
	}
	
	public void sendMessage(JSONObject rev, JSONObject msg) {
		// Works only after connect has created socketClient and before onDestroy sets it to null.
		socketClient.sendTo(rev, msg);
		RunnerLog.debug("send socket msg success");
	}
	
	public void addMessageListener(SocketMessageListener socketMessageListener) {
		// Duplicates are allowed: a listener added twice is called twice, and each remove call
		// drops only one occurrence.
		messageListeners.add(socketMessageListener);
	}
	
	public void removeMessageListener(SocketMessageListener socketMessageListener) {
		messageListeners.remove(socketMessageListener);
	}

}
