/*
 * User search: a keyword and the Integer userId of the user making the search.
 */
package cn.mellerex.btsp.mobile.web.message;

public class SearchUserReq extends RequestMsg {
	private Integer userId;
	private String keyword;

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
}
