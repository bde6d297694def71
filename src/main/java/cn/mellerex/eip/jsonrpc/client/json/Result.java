package cn.mellerex.eip.jsonrpc.client.json;

/**
 * Outcome of one remote call: the HTTP status, the raw body, the parsed response (status 200 only)
 * and the exception, if the call failed.
 */
public class Result<T> {
	private int code;
	private String rawResp;
	private T resp;
	private Exception exception;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getRawResp() {
		return rawResp;
	}

	public void setRawResp(String rawResp) {
		this.rawResp = rawResp;
	}

	public T getResp() {
		return resp;
	}

	@SuppressWarnings("unchecked")
	public void setResp(Object resp) {
		this.resp = (T) resp;
	}

	public void setException(Exception exception) {
		this.exception = exception;
	}
}
