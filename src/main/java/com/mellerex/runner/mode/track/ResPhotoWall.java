/*
 * Parsed reply of the photo-wall call: the ResBase code, message and retValue plus a list of
 * PhotoWallObj entries that starts empty when constructed.
 */
package com.mellerex.runner.mode.track;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("all")
public class ResPhotoWall extends ResBase implements Serializable {
	private static final long serialVersionUID = 3728816661006413961L;
	/** 照片墙 */
	public List<PhotoWallObj> greenwayDetailPicWallList = new ArrayList<PhotoWallObj>();
}
