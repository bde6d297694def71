package cn.mellerex.btsp.mobile.model;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * <p>
 * <strong>跑者圈评论实体类</strong>
 * </p>
 */
public class TbComment implements Serializable {

	/** 主键ID */
	private Integer id;
	/** 跑者圈 */
	private TbEvent tbEvent;
	/** 点赞用户 */
	private TbUser tbUser;
	/** 评论内容 */
	private String detail;
	/** 心情表情 */
	private Integer expression;
	/** 状态标识 */
	private Short type;
	/** 记录创建时间 */
	private Timestamp createTime;

	/** 构造函数 */
	public TbComment() {
	}

	/**
	 * Short form: detail and expression stay null.
	 */
	public TbComment(Integer id, Short type, Timestamp createTime, TbEvent tbEvent, TbUser tbUser) {
		super();
		this.id = id;
		this.type = type;
		this.createTime = createTime;
		this.tbUser = tbUser;
		this.tbEvent = tbEvent;
	}

	/**
	 * Also fills detail and expression; the event link comes from tbEvent.
	 */
	public TbComment(Integer id, Integer eventId, String detail, Integer expression, Short type,
			Timestamp createTime, TbEvent tbEvent, TbUser tbUser) {
		super();
		this.id = id;
		this.detail = detail;
		this.expression = expression;
		this.type = type;
		this.createTime = createTime;
		this.tbUser = tbUser;
		this.tbEvent = tbEvent;
	}

	/**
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

	/**
	 * get方法. (跑者圈).
	 * 
	 * @return : TbEvent
	 */
	public TbEvent getTbEvent() {
		return tbEvent;
	}

	/**
	 * set方法.
	 * 
	 * @param tbEvent
	 */
	public void setTbEvent(TbEvent tbEvent) {
		this.tbEvent = tbEvent;
	}

	/**
	 * get方法. (跑步用户)
	 * 
	 * @return : TbUser
	 */
	public TbUser getTbUser() {
		return tbUser;
	}

	/**
	 * set方法
	 * 
	 * @param tbUser
	 */
	public void setTbUser(TbUser tbUser) {
		this.tbUser = tbUser;
	}

	/**
	 * get方法. (评论内容).
	 * 
	 * @return : String
	 */
	public String getDetail() {
		return this.detail;
	}

	/**
	 * set方法.
	 * 
	 * @param detail
	 */
	public void setDetail(String detail) {
		this.detail = detail;
	}

	/**
	 * get方法. (心情表情).
	 * 
	 * @return : Integer
	 */
	public Integer getExpression() {
		return this.expression;
	}

	/**
	 * set方法.
	 * 
	 * @param expression
	 */
	public void setExpression(Integer expression) {
		this.expression = expression;
	}

	/**
	 * get方法. (状态标识).
	 * 
	 * @return : Short
	 */
	public Short getType() {
		return this.type;
	}

	/**
	 * set方法.
	 * 
	 * @param type
	 */
	public void setType(Short type) {
		this.type = type;
	}

	/**
	 * get方法. (记录创建时间).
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
}
