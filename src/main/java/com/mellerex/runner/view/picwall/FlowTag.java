package com.mellerex.runner.view.picwall;

import unnamed.GreenwayPicWall;

/**
 * What one picture-wall cell shows: its photo, the thumbnail URL, the cell width and the message
 * code the cell sends once its thumbnail has loaded.
 */
public class FlowTag {
	private int flowId;
	private String imageUrl;
	private GreenwayPicWall picWall;
	private int itemWidth;
	private int what;

	public int getId() {
		return flowId;
	}

	public void setFlowId(int flowId) {
		this.flowId = flowId;
	}

	public String getImagePath() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public GreenwayPicWall getPicWall() {
		return picWall;
	}

	public void setPhotoItem(GreenwayPicWall picWall) {
		this.picWall = picWall;
	}

	public int getItemWidth() {
		return itemWidth;
	}

	public void setItemWidth(int itemWidth) {
		this.itemWidth = itemWidth;
	}

	public int getWhat() {
		return what;
	}

	public void setWhat(int what) {
		this.what = what;
	}
}
