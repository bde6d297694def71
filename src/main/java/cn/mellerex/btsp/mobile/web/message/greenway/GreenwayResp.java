/*
 * Response message for greenway calls that can carry a list of greenways, a single greenway and
 * the list of picture-wall detail entries. Each field is stored and returned exactly as given, so
 * a getter yields null when its setter was never called, and setters keep the caller's List
 * reference.
 */
package cn.mellerex.btsp.mobile.web.message.greenway;

import cn.mellerex.btsp.mobile.model.TbGreenway;
import cn.mellerex.btsp.mobile.model.TbGreenwayDetailPicWall;
import cn.mellerex.btsp.mobile.web.message.ResponseMsg;

import java.util.List;

/**  
 * description:绿道 响应
 */
public class GreenwayResp extends ResponseMsg {
	/** 绿道list */
	private List<TbGreenway> greenwayList;
	/** 绿道详情 */
	private TbGreenway greenway;
	/** 绿道详情列表 */
	private List<TbGreenwayDetailPicWall> greenwayDetailPicWallList;

	public List<TbGreenwayDetailPicWall> getGreenwayDetailPicWallList(){
		return greenwayDetailPicWallList;
	}
	
	public void setGreenwayDetailPicWallList(List<TbGreenwayDetailPicWall> greenwayDetailPicWallList){
		this.greenwayDetailPicWallList = greenwayDetailPicWallList;
	}
	
	public TbGreenway getGreenway() {
		return greenway;
	}

	public void setGreenway(TbGreenway greenway) {
		this.greenway = greenway;
	}

	public List<TbGreenway> getGreenwayList() {
		return greenwayList;
	}

	public void setGreenwayList(List<TbGreenway> greenwayList) {
		this.greenwayList = greenwayList;
	}
}
