/*
 * Exception that carries a numeric PushClient error code with the underlying cause; PushManager
 * logs it and answers with a reconnect.
 */
package us.melretix.bearing.push3;

public class PushError extends Exception {
    public static final int NotDefinition = -1;
    public static final int FailedToConnect = 1;
    public static final int FailedToRead = 2;

    public final int _errorNo;

    public PushError(int errorNo, Exception e) {
        super(e);
        this._errorNo = errorNo;
    }
}
