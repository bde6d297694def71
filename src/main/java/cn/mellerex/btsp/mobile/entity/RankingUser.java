/*
 * Pairs a TbUser with that user's running totals for a ranking. Run count, average and total
 * length are kept as ready-made strings, while the rank itself is a primitive int.
 */
package cn.mellerex.btsp.mobile.entity;

import cn.mellerex.btsp.mobile.model.TbUser;

/**
 * <p>
 * <strong>跑步排名用户信息</strong>
 * </p>
 */
public class RankingUser {
	private TbUser user;
	private String runCnt;
	private String avgKm;
	private String totalLength;
	/**
	 * Being a primitive, rankNum reads 0 until setRankNum is called, so 0 cannot be told apart
	 * from a rank that was never set.
	 */
	private int rankNum;

	public String getTotalLength() {
		return totalLength;
	}

	public void setTotalLength(String totalLength) {
		this.totalLength = totalLength;
	}

	public String getAvgKm() {
		return avgKm;
	}

	public void setAvgKm(String avgKm) {
		this.avgKm = avgKm;
	}

	public String getRunCnt() {
		return runCnt;
	}

	public void setRunCnt(String runCnt) {
		this.runCnt = runCnt;
	}

	public TbUser getUser() {
		return user;
	}

	public void setUser(TbUser user) {
		this.user = user;
	}

	public int getRankNum() {
		return rankNum;
	}

	public void setRankNum(int rankNum) {
		this.rankNum = rankNum;
	}

}
