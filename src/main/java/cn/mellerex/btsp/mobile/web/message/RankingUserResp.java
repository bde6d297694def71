/*
 * Ranking reply holding the list of ranked users together with the caller's own RankingUser entry.
 * The two are separate fields, so either can be set without the other.
 */
package cn.mellerex.btsp.mobile.web.message;

import cn.mellerex.btsp.mobile.entity.RankingUser;

import java.util.List;

public class RankingUserResp  extends ResponseMsg {
	private List<RankingUser> rankUserList;   //排行榜用户列表
	private RankingUser selfUser;               //返回本人排名信息
	public RankingUser getSelfUser() {
		return selfUser;
	}
	public void setSelfUser(RankingUser selfUser) {
		this.selfUser = selfUser;
	}
	public List<RankingUser> getRankUserList() {
		return rankUserList;
	}
	public void setRankUserList(List<RankingUser> rankUserList) {
		this.rankUserList = rankUserList;
	}

}
