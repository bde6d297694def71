/*
 * Enumerates action kinds numbered by their ordinal, so inserting or reordering constants changes
 * the number of every constant that follows.
 */
package com.mellerex.runner.constant;

public enum Symbol {
	None, Backgroud, Cover, Avatar, Equipment, Newtopic, Camera, Local, Crop, Crop_System, Refresh, Invite, GetCom, GetMyCom, GetMyComHis, GetInvite, UpdateInvent, JoinCom, GetComDatail, QuitCom; // 0，1，2，3..
	
	public int index() {
		return this.ordinal();
	}
	
	/**
	 * An index at or past the constant count gives null.
	 */
	public static Symbol getIndex(int index) {
        if (index < values().length) {
                return values()[index];
        }
        return null;
	}
}
