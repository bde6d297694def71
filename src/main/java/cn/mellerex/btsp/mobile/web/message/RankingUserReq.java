/*
 * Ranking query that names the user, a sort code, a list-type code and a page size. The two codes
 * are boxed Shorts, so they may be null.
 */
package cn.mellerex.btsp.mobile.web.message;

import cn.mellerex.btsp.mobile.model.TbUser;

public class RankingUserReq  extends RequestMsg{
	private TbUser user;//查询的用户标识

	private Short   sortType;    //排序类型    0：里程数   1：速度  2： 卡路里数
	
	private Short   rankType;    //榜单类型    0：好友圈  1：周边用户  2：全国用户
	
	/**
	 * Because this is a primitive int, an unset page size reads as 0, not null, unlike the two
	 * Short codes above.
	 */
	private int     pageSize;//    页大小  
	
	public TbUser getUser() {
		return user;
	}

	public void setUser(TbUser user) {
		this.user = user;
	}

	public Short getSortType() {
		return sortType;
	}

	public void setSortType(Short sortType) {
		this.sortType = sortType;
	}

	public Short getRankType() {
		return rankType;
	}

	public void setRankType(Short rankType) {
		this.rankType = rankType;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	
}
