/*
 * Paged query for one user's friend requests: an Integer userId, plus pageNum and pageSize as
 * primitive ints that default to 0 when unset.
 */
package cn.mellerex.btsp.mobile.web.message;

public class FriendRequestListReq extends RequestMsg {
	private Integer userId;
	private int pageNum;
	private int pageSize;

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public int getPageNum() {
		return pageNum;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
