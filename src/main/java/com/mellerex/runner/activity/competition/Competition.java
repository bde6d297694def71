/*
 * Serializable holder for one competition's data: its id, creator id and name, title, begin and
 * end times, a friends-only flag, friend ids and content, plus the Context passed to the
 * constructor. Every data field starts at its Java default and changes only through its setter.
 */
package com.mellerex.runner.activity.competition;

import android.content.Context;

import java.io.Serializable;

public class Competition implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;
	private int user_id;
	private String user_name;
	private String name;
	private long time_begin;
	private long time_end;
	private boolean is_only_friend;
	/**
	 * setFriends stores the caller's array and getFriends returns that same array, so a change
	 * made by either side shows through.
	 */
	private int[] friends;
	private String content;
	/**
	 * Only the constructor sets this; getContext returns it.
	 */
	private Context ctx;

	public Competition(Context ctx) {
		this.ctx = ctx;
	}

	public Context getContext() {
		return ctx;
	}

	public int getId() {
		return id;
	}

	public int getUserId() {
		return user_id;
	}

	public String getUserName() {
		return user_name;
	}

	public String getName() {
		return name;
	}

	public long getTimeBegin() {
		return time_begin;
	}

	public long getTimeEnd() {
		return time_end;
	}

	public boolean getIsOnlyFriend() {
		return is_only_friend;
	}

	public int[] getFriends() {
		return friends;
	}

	public String getContent() {
		return content;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setUserId(int user_id) {
		this.user_id = user_id;
	}

	public void setUserName(String user_name) {
		this.user_name = user_name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTimeBegin(long time_begin) {
		this.time_begin = time_begin;
	}

	public void setTimeEnd(long time_end) {
		this.time_end = time_end;
	}

	public void setIsOnlyFriend(boolean is_only_friend) {
		this.is_only_friend = is_only_friend;
	}

	public void setFriends(int[] friends) {
		this.friends = friends;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
