/*
 * Composite key of a user id and a friend id. Equality and hashing are by value, so two instances
 * with the same pair act as one key in hash-based collections.
 */
package cn.mellerex.btsp.mobile.model;

import java.io.Serializable;

/**
 * <p>
 * <strong>跑友复合主键类</strong>
 * </p>
 */
public class TbFriendsId implements Serializable {

	/** 用户ID */
	private Integer userId;
	/** 跑友ID */
	private Integer friendId;

	public TbFriendsId() {
	}

	public TbFriendsId(Integer userId, Integer friendId) {
		this.userId = userId;
		this.friendId = friendId;
	}

	// get && set方法 复合主键
	/**
	 * get方法（用户Id）
	 * 
	 * @return : Integer
	 */
	public Integer getUserId() {
		return this.userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	/**
	 * get方法（跑友Id）
	 * 
	 * @return : Integer
	 */
	public Integer getFriendId() {
		return this.friendId;
	}

	public void setFriendId(Integer friendId) {
		this.friendId = friendId;
	}

	// hashCode && equals 方法重写
	public boolean equals(Object other) {
		if ((this == other)) {
			return true;
		}

		if (other == null) {
			return false;
		}

		if (!(other instanceof TbFriendsId)) {
			return false;
		}

		TbFriendsId castOther = (TbFriendsId) other;

		// Each id matches when both sides are the same reference, which covers both being null, or
		// when both are non-null and equal. A null against a non-null never matches.
		return ((this.getUserId() == castOther.getUserId()) || (this.getUserId() != null
				&& castOther.getUserId() != null && this.getUserId().equals(castOther.getUserId())))
				&& ((this.getFriendId() == castOther.getFriendId())
						|| (this.getFriendId() != null && castOther.getFriendId() != null
								&& this.getFriendId().equals(castOther.getFriendId())));
	}

	public int hashCode() {
		// Starts at 17 and folds in each id with factor 37, a null id adding 0. For example,
		// userId 1 and friendId 2 give 37*17+1=630, then 37*630+2=23312.
		int result = 17;

		result = 37 * result + (getUserId() == null ? 0 : this.getUserId().hashCode());
		result = 37 * result + (getFriendId() == null ? 0 : this.getFriendId().hashCode());

		return result;
	}
}
