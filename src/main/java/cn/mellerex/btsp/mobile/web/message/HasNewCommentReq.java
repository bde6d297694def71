/*
 * Asks for a user's new-comment count, with an Integer userId and a String type whose values are
 * not fixed here.
 */
package cn.mellerex.btsp.mobile.web.message;

public class HasNewCommentReq extends RequestMsg {
	private Integer userId;
	private String type;

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
