/*
 * Supplies the token field that ReqTrackList and ReqPhotoWall inherit; getCityListForJsonStr sends
 * a bare instance with a null token.
 */
package com.mellerex.runner.mode.track;

@SuppressWarnings("all")
public class ReqBase {
	/** 授权键值 */
	public String token;
}
