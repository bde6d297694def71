/*
 * Wraps a Socket.IO connection to serverAddress and relays its events to an MCClientDelegate.
 * connect() creates the socket once. On connecting, the inner Callback asks the delegate for a
 * sign-in token, emits it as "sign in" and keeps it, and sendTo needs that token before it emits
 * anything. Incoming "private message" and "leave messages" events, errors and disconnects are
 * passed to the delegate.
 */
package mellerex.mc;

import io.socket.IOAcknowledge;
import io.socket.IOCallback;
import io.socket.SocketIO;
import io.socket.SocketIOException;

import java.net.MalformedURLException;

import org.json.JSONArray;
import org.json.JSONObject;

public class MCClient 
{
	/**
	 * Created by the first connect() and never cleared, so later connect() calls return false even
	 * after disConnect().
	 */
	SocketIO io;
	
	private JSONObject token;
	
	private Callback callback = new Callback();
	private MCClientDelegate delegate;
	private String serverAddress;
	
	public MCClient(String serverAddress, MCClientDelegate delegate)
	{
		this.serverAddress = serverAddress;
		this.delegate = delegate;
	}
	
	public boolean isConnect() { return io.isConnected(); }
	
	public void disConnect()  { io.disconnect(); }
	
	public boolean connect() throws MalformedURLException
	{
		if(io != null)
			return false;
		io = new SocketIO();
		io.connect(serverAddress, callback);
		return true;
	}
	
	/**
	 * Drops the message silently until onConnect has stored a sign-in token; that token is sent
	 * along with every emit.
	 */
	public void sendTo(JSONObject receiver, JSONObject msg) 
	{
		if(token != null)
			io.emit("send to", receiver, msg, token);
	}
	
	class Callback implements IOCallback
	{
		public Callback() {}
		
		@Override
		public void onMessage(JSONObject json, IOAcknowledge ack) {}

		@Override
		public void onMessage(String data, IOAcknowledge ack) {}

		@Override
		public void on(String event, IOAcknowledge ack, Object... args) 
		{
			if(delegate == null)	
				return;
			
			if("private message".equalsIgnoreCase(event))
				delegate.onPrivateMessage((JSONObject) args[0]);
			else if("leave messages".equalsIgnoreCase(event))
				delegate.onLeaveMessages((JSONArray) args[0]);
		}

		@Override
		public void onError(SocketIOException e) 
		{ 
			if(delegate != null)
				delegate.onError(new Exception(e));
		}

		@Override
		public void onDisconnect() 
		{
			if(delegate != null)
				delegate.onDisconnect();
		}

		@Override
		public void onConnect() 
		{
			if(delegate != null)
			{
				delegate.onConnect();
				token = delegate.onSignIn();
				io.emit("sign in", token);
			}
		}
	}
}
