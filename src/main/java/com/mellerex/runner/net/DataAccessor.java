/*
 * Wraps each server endpoint in one static call: it builds a request object or map, serializes it
 * to JSON with JsonUtils, posts it through WebAccessor or BaseAccessor to a fixed server path plus
 * the endpoint name, and parses the reply into a result type. Every method catches its own
 * exceptions and returns null when the post, decoding or parsing fails, so callers must check for
 * null. The city list and the first photo-wall page are also written to BaseSharedPreferences.
 * Only the city list is read back here, and its stored JSON is reused while the saved timestamp is
 * within 7 days.
 */
package com.mellerex.runner.net;

import unnamed.AppLog;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.mellerex.runner.mode.compete.CompeteResult;
import com.mellerex.runner.mode.track.ReqBase;
import com.mellerex.runner.mode.track.ReqPhotoWall;
import com.mellerex.runner.mode.track.ReqTrackList;
import com.mellerex.runner.mode.track.ResCityList;
import com.mellerex.runner.mode.track.ResPhotoWall;
import com.mellerex.runner.mode.track.ResTrackList;
import com.mellerex.runner.sharedpreferences.BaseSharedPreferences;
import com.mellerex.runner.util.CacheUtil;
import unnamed.JsonUtils;
import unnamed.AppUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("all")
/** 网络请求返回数据*/
public final class DataAccessor {
	private static final String TAG = DataAccessor.class.getSimpleName();

	/*********************************************************************** 约定：方法注释只关注特殊点 ****************************/

	private static void putUsualParams(Context context, Map<String, String> map) {
	}

	/**
	 * 获取城市列表
	 * @param ctx
	 * @param key
	 * @return
	 */
	public static ResCityList getCityList(Context ctx ,String key){
		ResCityList resCityList = null;

		String json = "";
		try {
			
			//
			// 服务器返回的json保存在本地，7天内直接从本地读取，超过7天才重新请求接口
			//
			if(!AppUtils.isCacheExpired(ctx, "key_city_update_time", 7)){
				json = BaseSharedPreferences.getInstance(ctx).getString("key_city_list_json", "");
				// A fresh timestamp with an empty stored string falls through to the network call
				// below instead of returning.
				if(!json.equals("")){
					Log.d(TAG, "从缓存里获取城市列表  json : " + json);
					resCityList = JsonUtils.fromJson(json, ResCityList.class);
					return resCityList;
				}
			}
			// Reached when the cache is stale, missing or empty; if the request yields null or
			// empty JSON, nothing is stored and the method returns null rather than any older
			// cached list.
			json = getCityListForJsonStr(ctx, key);
			if(!TextUtils.isEmpty(json)){
				// Parsing runs before the two writes, so JSON that makes fromJson throw is never
				// stored and the previous timestamp is kept.
				resCityList = JsonUtils.fromJson(json, ResCityList.class);
				BaseSharedPreferences.getInstance(ctx).setString("key_city_list_json", json);
				// Written with AppUtils.dateFormat under the key the age check reads. Changing the key or
				// the format here alone breaks the 7-day check.
				BaseSharedPreferences.getInstance(ctx).setString("key_city_update_time", AppUtils.dateFormat.format(new Date()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resCityList;
	}
	
	/**
	 * Posts a ReqBase with a null token and returns the reply body as a UTF-8 string, or null when
	 * the post fails or the body is empty.
	 */
	public static String getCityListForJsonStr(Context ctx ,String key) {
		String methodName = "IGreenway/getRegionList";
		ReqBase mReq = new ReqBase();
		mReq.token = null;
		String req = JsonUtils.toJson(mReq);
		String json =null;
		try {
			json = WebAccessor.getJsonStr("http://203.0.113.10:8901/runner/" + methodName, req, WebAccessor.ContentType.JSON);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}	
	
	
	/**
	 * 获取绿道列表
	 * @param ctx
	 * @param pageCurrent
	 * @param pageNum
	 * @param regionCode
	 * @return
	 */
	public static ResTrackList getTrackList(Context ctx, int pageCurrent, int pageNum, String regionCode){
		String methodName = "IGreenway/getGreenwayList";
		ReqTrackList mReq = new ReqTrackList();
		mReq.token = null;
		mReq.pageCurrent = pageCurrent;
		mReq.pageNum = pageNum;
		mReq.regionCode = regionCode;
		String req = JsonUtils.toJson(mReq);
		ResTrackList resMap = null;
		try {
			Log.d(TAG, "获取绿道列表接口  ----------------------> 请求参数 ： " + req);
			// The reply is parsed inside WebAccessor and nothing is cached, so each call goes to
			// the network.
			resMap = WebAccessor.getEntityByStream("http://203.0.113.10:8901/runner/" + methodName, req, ResTrackList.class, WebAccessor.ContentType.JSON);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resMap;
	}
	
	/**
	 * 获取照片墙
	 * @param ctx
	 * @param pageCurrent
	 * @param pageNum
	 * @param regionCode
	 * @return
	 */
	public static ResPhotoWall getPhotoWallList(Context ctx, int pageCurrent, int pageNum, String regionCode){
		String methodName = "IGreenway/getGreenwayPicWall";
		ReqPhotoWall mReq = new ReqPhotoWall();
		// The token keeps its default; the raw JSON is fetched first so it can be both parsed and,
		// for page 0, stored.
		mReq.pageCurrent = pageCurrent;
		mReq.pageNum = pageNum;
		mReq.regionCode = regionCode;
		String req = JsonUtils.toJson(mReq);
		ResPhotoWall mResPhotoWall = null;
		Log.d(TAG, "获取照片墙接口 ---------------------->");
		try {
			String json = WebAccessor.getJsonStr("http://203.0.113.10:8901/runner/" + methodName, req, WebAccessor.ContentType.JSON);
			if(!TextUtils.isEmpty(json)){
				mResPhotoWall = (ResPhotoWall) JsonUtils.fromJson(json, ResPhotoWall.class);
				// Only page 0 is saved under key_first_picwall_json, and each new page-0 reply
				// overwrites it; storage follows parsing, so a reply that makes fromJson throw is
				// not saved.
				if(pageCurrent == 0)
				{
					BaseSharedPreferences.getInstance(ctx).setString("key_first_picwall_json", json);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mResPhotoWall;
	}
	
	/**
	 * 参加绿道
	 * @param ctx
	 * @param greenwayId 路线ID
	 * @return
	 */
	public static String signinTrack(Context ctx, int greenwayId){
		
		String methodName = "IGreenway/participateInGreenway";
		// The body is built by concatenation, e.g. greenwayId 12 gives {"greenwayId":12}, and the
		// raw reply text is returned unparsed.
		String reqJson = "{\"greenwayId\":"+greenwayId+"}";

		String s = null;
		try {
			byte[] bytes = BaseAccessor.postJson("http://203.0.113.10:8901/runner/" + methodName, reqJson);
			// When postJson returns null, constructing the String throws and the catch leaves s
			// null, so callers get null either way.
			s = new String(bytes, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}
	
	/**
	 * 查询用户的比赛列表，分页，我参加的和别人发起的比赛列表
	 * @param ctx
	 * @param String userId  id_tb_user    
	 * @param int pageSize 
	 * @param int pageNum 
	 * @return
	 */
	public static CompeteResult queryCompeteList(Context ctx, int userId, int pageSize, int pageNum){
		
		String methodName = "ICompete/queryCompeteList";
		// Keys of this map become the JSON field names, so renaming a key changes the request the
		// server sees; the same pattern holds for every ICompete call below.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("pageSize", pageSize);//每页多少条
		params.put("pageNum", pageNum);//第几页
		
		String reqJson = JsonUtils.toJson(params);
		CompeteResult resMap = null;
		Log.d(TAG, "queryCompeteList:------------");
		Log.d(TAG, "reqJson : " + reqJson);
		try {
			resMap = WebAccessor.getEntityByStream("http://203.0.113.10:8901/runner/" + methodName, reqJson, CompeteResult.class, WebAccessor.ContentType.JSON);
		} catch (Exception e) {
			e.printStackTrace();
			AppLog.error(TAG, e);
		}
		return resMap;
	}
	
	
	/**
	 * 添加比赛
	 * @param ctx
	 * @param title 标题，URL编码后提交
	 * @param startTime
	 * @param endTime
	 * @param secretType
	 * @param friendIds
	 * @param remark 备注，URL编码后提交
	 * @return
	 */
	public static CompeteResult addCompete(Context ctx, String title, long startTime, long endTime, int secretType, int friendIds[], String remark){
		String methodName = "ICompete/addCompete";
		HashMap<String, Object> params = new HashMap<String, Object>();
		CompeteResult resMap = null;
		try {
			// Title and remark are URL-encoded before going into JSON, so the server receives
			// percent-escaped text, e.g. a space becomes +; a null title or remark makes encode
			// throw, which is caught below, and the method returns null.
			params.put("title", URLEncoder.encode(title,"UTF-8"));
			params.put("startTime", startTime);
			params.put("endTime", endTime);
			params.put("remark", URLEncoder.encode(remark,"UTF-8"));
			// The user id is read from the cached user instead of being passed in, unlike the
			// other ICompete calls.
			params.put("userId", CacheUtil.getTbUser(ctx).getId());
			params.put("secretType", secretType);
			params.put("friendIds", friendIds);
			
			String reqJson = JsonUtils.toJson(params);
			Log.d(TAG, "addCompete:------------");
			Log.d(TAG, "params:" + params);
			resMap = WebAccessor.getEntityByStream("http://203.0.113.10:8901/runner/" + methodName, reqJson, CompeteResult.class, WebAccessor.ContentType.JSON);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			AppLog.error(TAG, e1);  
		} catch (Exception e2) {
			e2.printStackTrace();
			AppLog.error(TAG, e2);
		}
		return resMap;
	}
	
	
	
	/**
	 * 添加邀约比赛
	 * @param ctx
	 * @param int competeId  比赛id
	 * @param int inventedId  邀请者id
	 * @param int beInventedId 被邀请者id
	 * @return
	 */
	public static CompeteResult addInventCompete(Context ctx, int competeId, int inventedId, int beInventedId){
		String methodName = "ICompete/addInventCompete";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("competeId", competeId);
		params.put("inventedId", inventedId);//邀请者id
		params.put("beInventedId", beInventedId);//被邀请者
		
		String reqJson = JsonUtils.toJson(params);
		CompeteResult resMap = null;
		Log.d(TAG, "addInventCompete:------------");
		Log.d(TAG, "reqJson:" + reqJson);
		try {
			resMap = WebAccessor.getEntityByStream("http://203.0.113.10:8901/runner/" + methodName, reqJson, CompeteResult.class, WebAccessor.ContentType.JSON);
		} catch (Exception e) {
			e.printStackTrace();
			AppLog.error(TAG, e);
		}
		return resMap;
	}
	
	
	/**
	 * 更新邀约比赛状态（是否接受邀请）
	 * @param ctx
	 * @param int inventCompeteId  
	 * @param int status   0；待定，1：接受 -1：拒绝
	 * @return
	 */
	public static CompeteResult updateInventCompete(Context ctx, int inventCompeteId, int status){
		String methodName = "ICompete/updateInventCompete";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("inventCompeteId", inventCompeteId);
		// Status is sent unchecked, so any int other than the documented 0, 1 and -1 reaches the
		// server as is.
		params.put("status", status);
		
		String reqJson = JsonUtils.toJson(params);
		CompeteResult resMap = null;
		Log.d(TAG, "updateInventCompete :------------");
		Log.d(TAG, "reqJson:" + reqJson);
		try {
			resMap = WebAccessor.getEntityByStream("http://203.0.113.10:8901/runner/" + methodName, reqJson, CompeteResult.class, WebAccessor.ContentType.JSON);
		} catch (Exception e) {
			e.printStackTrace();
			AppLog.error(TAG, e);
		}
		return resMap;
	}
	
	
	/**
	 * 查询自己参加的比赛列表
	 * @param int userId   
	 * @return
	 */
	public static CompeteResult queryMyCompeteList(Context ctx, int userId){
		String methodName = "ICompete/queryMyCompeteList";
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Same one-field body as queryMyHistoryCompeteList and queryInventCompeteList; only the
		// endpoint path differs.
		params.put("userId", userId);
		
		String reqJson = JsonUtils.toJson(params);
		CompeteResult resMap = null;
		Log.d(TAG, "queryMyCompeteList :------------");
		Log.d(TAG, "reqJson:" + reqJson);
		try {
			resMap = WebAccessor.getEntityByStream("http://203.0.113.10:8901/runner/" + methodName, reqJson, CompeteResult.class, WebAccessor.ContentType.JSON);
		} catch (Exception e) {
			e.printStackTrace();
			AppLog.error(TAG, e);
		}
		return resMap;
	}	
	
	/**
	 * 查询自己的历史比赛列表
	 * @param int userId   
	 * @return
	 */
	public static CompeteResult queryMyHistoryCompeteList(Context ctx, int userId){
		String methodName = "ICompete/queryMyHistoryCompeteList";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		
		String reqJson = JsonUtils.toJson(params);
		CompeteResult resMap = null;
		Log.d(TAG, "queryMyHistoryCompeteList :------------");
		Log.d(TAG, "reqJson:" + reqJson);
		try {
			resMap = WebAccessor.getEntityByStream("http://203.0.113.10:8901/runner/" + methodName, reqJson, CompeteResult.class, WebAccessor.ContentType.JSON);
		} catch (Exception e) {
			e.printStackTrace();
			AppLog.error(TAG, e);
		}
		return resMap;
	}
	
	
	/**
	 * 参加比赛
	 * @param int competeId  
	 * @param int userId   
	 * @return
	 */
	public static CompeteResult takePartCompete(Context ctx, int competeId, int userId){
		
		String methodName = "ICompete/takePartCompete";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("competeId", competeId);
		// Same competeId and userId body as quitCompete, sent to a different endpoint.
		params.put("userId", userId);
		
		String reqJson = JsonUtils.toJson(params);
		CompeteResult resMap = null;
		Log.d(TAG, "takePartCompete :------------");
		Log.d(TAG, "reqJson:" + reqJson);
		try {
			resMap = WebAccessor.getEntityByStream("http://203.0.113.10:8901/runner/" + methodName, reqJson, CompeteResult.class, WebAccessor.ContentType.JSON);
		} catch (Exception e) {
			e.printStackTrace();
			AppLog.error(TAG, e);
		}
		return resMap;
	}
	
	/**
	 * 根据id查询比赛信息
	 * @param int competeId  
	 * @return
	 */
	public static CompeteResult queryCompeteById(Context ctx, int competeId){
		
		String methodName = "ICompete/queryCompeteById";
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Sends only competeId, so the result depends on no user state held by the client.
		params.put("competeId", competeId);
		
		String reqJson = JsonUtils.toJson(params);
		CompeteResult resMap = null;
		Log.d(TAG, "queryCompeteById :------------");
		Log.d(TAG, "reqJson:" + reqJson);
		try {
			resMap = WebAccessor.getEntityByStream("http://203.0.113.10:8901/runner/" + methodName, reqJson, CompeteResult.class, WebAccessor.ContentType.JSON);
		} catch (Exception e) {
			e.printStackTrace();
			AppLog.error(TAG, e);
		}
		return resMap;
	}
	
	
	/**
	 * 查询邀约比赛列表
	 * @param int userId   
	 * @return
	 */
	public static CompeteResult queryInventCompeteList(Context ctx, int userId){
		
		String methodName = "ICompete/queryInventCompeteList";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);//user id
		
		String reqJson = JsonUtils.toJson(params);
		CompeteResult resMap = null;
		Log.d(TAG, "queryInventCompeteList :------------");
		Log.d(TAG, "reqJson:" + reqJson);
		try {
			resMap = WebAccessor.getEntityByStream("http://203.0.113.10:8901/runner/" + methodName, reqJson, CompeteResult.class, WebAccessor.ContentType.JSON);
		} catch (Exception e) {
			e.printStackTrace();
			AppLog.error(TAG, e);
		}
		return resMap;
	}
	

	/**  
	*   
	* competeId 比赛id  
	* userId 用户id  
	*/
	public static CompeteResult quitCompete(Context ctx, int competeId, int userId){
		
		String methodName = "ICompete/quitCompete";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("competeId", competeId);
		params.put("userId", userId);
		
		String reqJson = JsonUtils.toJson(params);
		CompeteResult resMap = null;
		// Log lines for this call carry the queryInventCompeteList label, so search logs by that
		// name.
		Log.d(TAG, "queryInventCompeteList :------------");
		Log.d(TAG, "reqJson:" + reqJson);
		try {
			resMap = WebAccessor.getEntityByStream("http://203.0.113.10:8901/runner/" + methodName, reqJson, CompeteResult.class, WebAccessor.ContentType.JSON);
		} catch (Exception e) {
			e.printStackTrace();
			AppLog.error(TAG, e);
		}
		return resMap;
	}
}
