package cn.mellerex.btsp.mobile.model;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * <p>
 * <strong>跑步心情类</strong>
 * </p>
 */
public class TbRunRelease implements Serializable {

	/** 跑步心情记录主键Id */
	private Integer id;
	/** 跑步心情内容 */
	private String detail;
	/** 跑步心情照片 */
	private String pic;
	/** 跑步心情表情 */
	private Integer expression;
	/** 跑步心情创建时间 */
	private Timestamp createTime;
	/** 用户Id */
	private Integer userId;
	/** 跑步日志 */
	private TbRunLog tbRunLog;
	/** 用户地图是否展示 */
	private Boolean isReleaseMap;
	/** 本地临时图片路径 */
	private String userLocalPicPath;
	/**
	 * runLogId is held separately from tbRunLog; setting one does not update the other.
	 */
	private Integer runLogId;
	/** 默认构造方法 */
	public TbRunRelease() {
	}

	public Integer getRunLogId() {
		return runLogId;
	}

	public void setRunLogId(Integer runLogId) {
		this.runLogId = runLogId;
	}

	/**
	 * Only id, createTime and userId are set; the remaining fields stay null.
	 */
	public TbRunRelease(Integer id, Timestamp createTime, Integer userId) {
		this.id = id;
		this.createTime = createTime;
		this.userId = userId;
	}

	/**
	 * isReleaseMap is a boxed Boolean, so it can be null as well as true or false.
	 */
	public TbRunRelease(Integer id, String detail, String pic, Integer expression, Timestamp createTime, Integer userId,
			Integer runLogId, Boolean isReleaseMap) {
		this.id = id;
		this.detail = detail;
		this.pic = pic;
		this.expression = expression;
		this.createTime = createTime;
		this.userId = userId;
		this.runLogId = runLogId;
		this.isReleaseMap = isReleaseMap;
	}

	// get && set 方法写下来
	/**
	 * get方法. (跑步心情Id ).
	 * 
	 * @return : Integer
	 */
	public Integer getId() {
		return this.id;
	}

	/**
	 * set方法.（跑步心情Id）
	 * 
	 * @param id
	 */
	public void setId(Integer id) {
		this.id = id;
	}

	/**
	 * get方法. (跑步日志)
	 * 
	 * @return : TbRunLog
	 */
	public TbRunLog getTbRunLog() {
		return tbRunLog;
	}

	/**
	 * set方法
	 * 
	 * @param tbRunLog
	 */
	public void setTbRunLog(TbRunLog tbRunLog) {
		this.tbRunLog = tbRunLog;
	}

	/**
	 * get方法. (跑步心情记录内容).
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
	 * get方法. (跑步心情记录图片).
	 * 
	 * @return : String
	 */
	public String getPic() {
		return this.pic;
	}

	/**
	 * set方法.
	 * 
	 * @param pic
	 */
	public void setPic(String pic) {
		this.pic = pic;
	}

	/**
	 * get方法. (跑步心情记录表情).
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
	 * get方法. (跑步心情记录创建时间).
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

	/**
	 * get方法. (跑步用户).
	 * 
	 * @return : Integer
	 */
	public Integer getUserId() {
		return this.userId;
	}

	/**
	 * set方法.
	 * 
	 * @param userId
	 */
	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	/**
	 * get方法. (用户地图是否展示).
	 * 
	 * @return : Boolean
	 */
	public Boolean getIsReleaseMap() {
		// Returns the boxed value; using it directly in an if test throws NullPointerException
		// when it was never set.
		return this.isReleaseMap;
	}

	/**
	 * set方法.
	 * 
	 * @param isReleaseMap
	 */
	public void setIsReleaseMap(Boolean isReleaseMap) {
		this.isReleaseMap = isReleaseMap;
	}

	public String getUserLocalPicPath() {
		return userLocalPicPath;
	}

	/**
	 * userLocalPicPath is independent of pic; setting one leaves the other unchanged.
	 */
	public void setUserLocalPicPath(String userLocalPicPath) {
		this.userLocalPicPath = userLocalPicPath;
	}

}
