/*
 * Carries the new-comment count as num, a nullable Integer.
 */
package cn.mellerex.btsp.mobile.web.message;

public class HasNewCommentResp extends ResponseMsg {
	private Integer num;

	public Integer getNum() {
		return num;
	}

	public void setNum(Integer num) {
		this.num = num;
	}
}
