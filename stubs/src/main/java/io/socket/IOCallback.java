package io.socket;

import org.json.JSONObject;

/** Stands in for the socket.io 0.9 Java client's IOCallback (io.socket): the events SocketIO reports. */
public interface IOCallback {
	void onDisconnect();

	void onConnect();

	void onMessage(String data, IOAcknowledge ack);

	void onMessage(JSONObject json, IOAcknowledge ack);

	void on(String event, IOAcknowledge ack, Object... args);

	void onError(SocketIOException socketIOException);
}
