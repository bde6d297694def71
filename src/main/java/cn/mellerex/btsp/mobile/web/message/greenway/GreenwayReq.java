/*
 * Request message carrying the inputs for greenway calls: a user id, a greenway object or its id,
 * a region code, a detail text, the page position and page size, and files to upload. Each field
 * is a nullable value with a getter and a setter, and nothing is validated here.
 */
package cn.mellerex.btsp.mobile.web.message.greenway;

import cn.mellerex.btsp.mobile.model.TbGreenway;
import cn.mellerex.btsp.mobile.web.message.RequestMsg;

import java.io.File;

/**  
 * description:绿道 请求
 */
public class GreenwayReq extends RequestMsg {
	/** 用户id */
	private Integer userId;
	/** 绿道 */
	private TbGreenway greenway;
	/** 绿道id */
	private Integer greenwayId;
	/** 文件 */
	private File[] files;
	/** 区域编码 */
	private String regionCode;
	/** 绿道详情描述*/
	private String greenPicDatail;
	/** 当前页  */
	private Integer pageCurrent;
	/** 每页数量 */
	private Integer pageNum;
	

	public String getRegionCode() {
		return regionCode;
	}

	public void setRegionCode(String regionCode) {
		this.regionCode = regionCode;
	}

	public Integer getPageCurrent() {
		return pageCurrent;
	}

	public void setPageCurrent(Integer pageCurrent) {
		this.pageCurrent = pageCurrent;
	}

	public Integer getPageNum() {
		return pageNum;
	}

	public void setPageNum(Integer pageNum) {
		this.pageNum = pageNum;
	}

	public TbGreenway getGreenway() {
		return greenway;
	}

	public void setGreenway(TbGreenway greenway) {
		this.greenway = greenway;
	}

	public File[] getFiles() {
		return files;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	/**
	 * When this object is the first argument of a proxied call, JSONServiceHandler reads this
	 * File[] field by reflection and, if it is non-empty, hands the files to RemoteInvoker along
	 * with the JSON body.
	 */
	public void setFiles(File[] files) {
		this.files = files;
	}

	public Integer getGreenwayId() {
		return greenwayId;
	}

	public void setGreenwayId(Integer greenwayId) {
		this.greenwayId = greenwayId;
	}

	public String getGreenPicDatail() {
		return greenPicDatail;
	}

	public void setGreenPicDatail(String greenPicDatail) {
		this.greenPicDatail = greenPicDatail;
	}
}
