/*
 * Callbacks that MCClient invokes on connect, sign-in, incoming messages, errors and disconnect.
 */
package mellerex.mc;

import org.json.JSONArray;
import org.json.JSONObject;

public interface MCClientDelegate 
{
	void onDisconnect();
	
	void onLeaveMessages(JSONArray args);

	void onError(Exception e);	

	JSONObject onSignIn();

	void onConnect();
	
	void onPrivateMessage(JSONObject args);
}
