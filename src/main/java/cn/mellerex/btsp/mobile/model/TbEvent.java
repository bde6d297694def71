/*
 * Models one runner-circle event: an id, up to one each of run release, theme, scenery picture and
 * equipment record, the publishing user, a creation time, and three comment collections.
 * addTbComment keeps both sides of the event-comment link in step by pointing the comment back at
 * this event before storing it. The comment set has no order, while approveComments and reviewList
 * are lists that keep insertion order and may repeat an entry.
 */
package cn.mellerex.btsp.mobile.model;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * <p>
 * <strong>跑者圈事件实体类</strong>
 * </p>
 */
public class TbEvent implements Serializable {

	/**
	 * A fixed serialVersionUID keeps the serialized class identity unchanged when members are
	 * added or removed.
	 */
	private static final long serialVersionUID = 1L;

	/** 主键ID */
	private Integer id;
	/** 跑步心情记录 */
	private TbRunRelease tbRunRelease;
	/** 跑步主题活动记录 */
	private TbTheme tbTheme;
	/** 跑步我的风景记录 */
	private TbGreenwayDetailPicWallOfEvent tbGreenwayDetailPicWall;
	/** 跑步我的装备记录 */
	private TbEquipment tbEquipment;
	/** 发布人 */
	private TbUser tbUser;
	/** 评论 */
	private Set<TbComment> comments = new HashSet<TbComment>();
	/** 点赞的评论 */
	private List<TbComment> approveComments = new ArrayList<TbComment>();
	/** 最新评论 */
	private List<TbComment> reviewList = new ArrayList<TbComment>();

	/** 发布时间 */
	private Timestamp createTime;

	/** 构造函数 */
	public TbEvent() {
	}

	/**
	 * Builds an event that holds only its id; every relation is null and all three collections
	 * start empty.
	 */
	public TbEvent(Integer id) {
		super();
		this.id = id;
	}

	/**
	 * 新增评论
	 * 
	 * @param tbComment
	 */
	public void addTbComment(TbComment tbComment) {
		// The back reference is set before the comment is stored. TbComment does not override
		// equals or hashCode, so the HashSet only collapses the very same instance added twice.
		tbComment.setTbEvent(this);
		this.comments.add(tbComment);
	}

	/**
	 * 
	 * get方法. (主键ID).
	 * 
	 * @return : Integer
	 */
	public Integer getId() {
		return this.id;
	}

	/**
	 * set方法.
	 * 
	 * @param id
	 */
	public void setId(Integer id) {
		this.id = id;
	}

	public TbRunRelease getTbRunRelease() {
		return tbRunRelease;
	}

	public void setTbRunRelease(TbRunRelease tbRunRelease) {
		this.tbRunRelease = tbRunRelease;
	}

	public TbTheme getTbTheme() {
		return tbTheme;
	}

	public void setTbTheme(TbTheme tbTheme) {
		this.tbTheme = tbTheme;
	}

	public TbGreenwayDetailPicWallOfEvent getTbGreenwayDetailPicWall() {
		return tbGreenwayDetailPicWall;
	}

	public void setTbGreenwayDetailPicWall(TbGreenwayDetailPicWallOfEvent tbGreenwayDetailPicWall) {
		this.tbGreenwayDetailPicWall = tbGreenwayDetailPicWall;
	}

	public TbEquipment getTbEquipment() {
		return tbEquipment;
	}

	public void setTbEquipment(TbEquipment tbEquipment) {
		this.tbEquipment = tbEquipment;
	}

	public TbUser getTbUser() {
		return tbUser;
	}

	public void setTbUser(TbUser tbUser) {
		this.tbUser = tbUser;
	}

	public Set<TbComment> getComments() {
		return comments;
	}

	/**
	 * Replaces the whole set without calling setTbEvent on its members, so their back references
	 * stay as they were. Passing null makes getComments return null.
	 */
	public void setComments(Set<TbComment> comments) {
		this.comments = comments;
	}

	/**
	 * get方法. (发布时间).
	 * 
	 * @return : Timestamp
	 */
	public Timestamp getCreateTime() {
		return this.createTime;
	}

	/**
	 * set方法.
	 * 
	 * @param createTime
	 */
	public void setCreateTime(Timestamp createTime) {
		this.createTime = createTime;
	}

	public List<TbComment> getApproveComments() {
		return approveComments;
	}

	/**
	 * The list is stored as given, not copied, so later changes to the caller's list show up here
	 * too.
	 */
	public void setApproveComments(List<TbComment> approveComments) {
		this.approveComments = approveComments;
	}

	public List<TbComment> getReviewList() {
		return reviewList;
	}

	public void setReviewList(List<TbComment> reviewList) {
		this.reviewList = reviewList;
	}

}
