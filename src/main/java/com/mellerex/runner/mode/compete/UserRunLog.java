/*
 * Public-field record of a user's id, nickname, headPic and runLength.
 */
package com.mellerex.runner.mode.compete;

public class UserRunLog {
	
	public Integer id;
		
	public String nickname;
	
	public String headPic;
	
	public Double runLength;
}
