package cn.mellerex.btsp.mobile.model;

import java.io.Serializable;

/**
 * <p>
 * <strong>跑友实体类</strong>
 * </p>
 */
public class TbFriends implements Serializable {

	/** 复合主键 */
	private TbFriendsId id;

	public TbFriends() {
	}

	/**
	 * Both user ids live in the composite key; equality and hashing are defined there.
	 */
	public TbFriends(TbFriendsId id) {
		this.id = id;
	}

	// get&& set 方法
	/**
	 * get方法.(复合主键).
	 * 
	 * @return : TbFriendsId
	 */
	public TbFriendsId getId() {
		return this.id;
	}

	/**
	 * set
	 * 
	 * @param id
	 */
	public void setId(TbFriendsId id) {
		this.id = id;
	}
}
