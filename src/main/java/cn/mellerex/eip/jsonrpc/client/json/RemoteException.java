/*
 * Unchecked exception, so methods throwing it need not declare it, unlike JSONRemoteException; it
 * has empty, message and message-plus-cause constructors.
 */
package cn.mellerex.eip.jsonrpc.client.json;

/**
 * 远程调用发生的异常
 */
public class RemoteException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public RemoteException(){
		super();
	}
	public RemoteException(final String message, final Throwable throwable) {
        super(message, throwable);
    }

    public RemoteException(final String message) {
        super(message);
    }
}
