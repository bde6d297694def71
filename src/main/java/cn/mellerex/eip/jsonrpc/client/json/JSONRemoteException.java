/*
 * Checked exception that carries only a message, with no cause.
 */
package cn.mellerex.eip.jsonrpc.client.json;

public class JSONRemoteException extends Exception {
	private static final long serialVersionUID = 1L;

	public JSONRemoteException(String message){
		super(message);
	}
}
