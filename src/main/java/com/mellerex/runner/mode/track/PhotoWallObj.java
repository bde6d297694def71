/*
 * Serializable entry of the photo wall: one picture's two URLs, the greenway it belongs to, and a
 * nested UserItem carrying the user's id, nickname and head picture.
 */
package com.mellerex.runner.mode.track;

import java.io.Serializable;

@SuppressWarnings("all")
public class PhotoWallObj implements Serializable{
	private static final long serialVersionUID = -4017421916144524316L;
	/** 照片 **/
	public String picUrl;
	/** 小图 **/
	public String smallPicUrl;
	/** 绿道信息 **/
	public GreenwayObj greenway;
	/** 用户信息  **/
	public UserItem  tbUser;
	
	public static class UserItem implements Serializable{
		private static final long serialVersionUID = -7414015268134634104L;
		/** 用户ID **/
		public Integer id;
		/** 用户昵称 **/
		public String nickname;
		/** 用户头像  **/
		public String headPic;
	}
}
