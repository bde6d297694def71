/*
 * Parsed reply of the greenway list call; unlike ResPhotoWall, its greenwayList has no
 * initializer, so it stays null unless parsing fills it.
 */
package com.mellerex.runner.mode.track;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("all")
public class ResTrackList extends ResBase implements Serializable{
	private static final long serialVersionUID = 3728816661006413961L;
	/** 绿道列表 */
	public List<GreenwayObj> greenwayList;
	
}
