/*
 * Enumerates request kinds numbered by ordinal; getEnum maps a number back and gives null outside
 * 0 to 9, so getEnum(1) is Login and getEnum(10) is null.
 */
package com.mellerex.runner.constant;

public enum V2Request {
	None, Login, ResetPwd, NewVersion, GetVerify, CheckVerify, UpdateProfile, PrivacySetting, LoginInfo, GreenwayRelease;// 0，1，2，3..
	
	public static V2Request getEnum(int index){
		if(index >= 0 && index < values().length){
			return values()[index];
		}
		return null;
	}
	
	public int value(){
		return this.ordinal();
	}
}
