/*
 * Request with a single boolean switch.
 */
package cn.mellerex.btsp.mobile.web.message;

public class VerifyCodeReq extends RequestMsg {
	/**
	 * Under JavaBeans naming, the accessors isSendMsg and setSendMsg give this a property named
	 * sendMsg; it defaults to false.
	 */
	private boolean isSendMsg;

	public boolean isSendMsg() {
		return isSendMsg;
	}

	public void setSendMsg(boolean isSendMsg) {
		this.isSendMsg = isSendMsg;
	}
	
}
