/*
 * Reply that returns a list of ImageResolution entries.
 */
package cn.mellerex.btsp.mobile.web.message;

import cn.mellerex.btsp.mobile.entity.ImageResolution;

import java.util.List;

public class ImageResolutionResp extends ResponseMsg {
	/**
	 * With no access modifier this field is package-private, so classes in this package can reach
	 * it without the getter.
	 */
	List<ImageResolution> ImageList;
	public List<ImageResolution> getImageList() {
		return ImageList;
	}
	public void setImageList(List<ImageResolution> imageList) {
		ImageList = imageList;
	}
	
}
