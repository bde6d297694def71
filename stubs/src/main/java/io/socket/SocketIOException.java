package io.socket;

/** Stands in for the socket.io 0.9 Java client's SocketIOException (io.socket). */
public class SocketIOException extends Exception {
	private static final long serialVersionUID = 1L;

	public SocketIOException(Throwable cause) {
		super(cause);
	}
}
