package cn.mellerex.btsp.mobile.web.message;

import cn.mellerex.eip.jsonrpc.client.json.Result;

import java.util.concurrent.Future;

/**
 * Base of every answer: code 1 is success. The proxy hands it back at once with the Future of the
 * call and the id of the thread that runs it.
 */
public class ResponseMsg {
	private int code;
	private String message;
	private String retValue;
	private Future<Result> future;
	private long thrdId;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getRetValue() {
		return retValue;
	}

	public void setRetValue(String retValue) {
		this.retValue = retValue;
	}

	public Future<Result> getFuture() {
		return future;
	}

	public void setFuture(Future<Result> future) {
		this.future = future;
	}

	public long getThrdId() {
		return thrdId;
	}

	public void setThrdId(long thrdId) {
		this.thrdId = thrdId;
	}
}
