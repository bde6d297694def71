/*
 * Client-side calls to the runner server, each built by appending a method path such as
 * IGreenway/getGreenwayList to one base URL and posting a JSON body. Most methods fill a request
 * object or a HashMap, serialize it with JsonUtils, and pass it through JsonHttp to get a typed
 * response; the compete and friend calls first add common parameters through AppUtils. Each method
 * wraps its network call in a try block that prints or logs any exception, so a null result is how
 * callers learn of a failure. Two calls also write to the preference store: the city list is
 * cached with its fetch time, and the first picture-wall page is saved.
 */
package com.mellerex.runner.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.mellerex.btsp.mobile.web.message.FriendRequestListResp;

import com.mellerex.runner.net.JsonHttp.ContentType;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import unnamed.VersionConfigResp;
import unnamed.CompeteResp;
import unnamed.JsonUtils;
import unnamed.AppLog;
import unnamed.AppUtils;
import unnamed.BaseRequest;
import unnamed.GreenwayPageRequest;
import unnamed.GreenwayDetailRequest;
import unnamed.GreenwayPicPageRequest;
import unnamed.BaseResponse;
import unnamed.RegionResponse;
import unnamed.GreenwayPicWallResponse;
import unnamed.GreenwayResponse;
import unnamed.GreenwayListResponse;
import unnamed.PreferenceStore;
import unnamed.SessionStore;

/**
 * 服务端接口调用
 */
public final class RunnerApi {

    private static final String LOG_TAG = RunnerApi.class.getSimpleName();

    /**
     * Base of every endpoint; each method appends its own interface and method path to this
     * prefix.
     */
    private static final String REQUEST_URL = "http://203.0.113.10:8901/runner/";
    
	/**
	 * 加入公用参数
	 * @param ctx
	 * @param param
	 */
	private static void addCommonParams(Context ctx,Map<String,String> param ){
	}
	
	/**
	 * 获得市列表 
	 * @param ctx
	 */
	public static RegionResponse getCityList(Context ctx, String token){
		// Returns the city list from the local cache when it is still fresh and non-empty;
		// otherwise it fetches the list from the server, parses it, and stores both the raw JSON
		// and the current time so the next call can reuse it.
		RegionResponse resCityList = null;
		try{
			String cityListJsonStr;
			// Freshness is decided by AppUtils from the time written under key_city_update_time
			// after the last successful fetch.
			boolean isExpire = AppUtils.isCacheExpired(ctx, "key_city_update_time", 7);
			if(!isExpire){
				// 如果没有过期，则从本地获取城市列表
				cityListJsonStr = PreferenceStore.getInstance(ctx).getString("key_city_list_json", "");
				// An empty cached string falls through to the network fetch even when the cache
				// has not expired, so a fresh timestamp with no saved JSON still triggers a
				// request.
				if(!cityListJsonStr.equals("")){
					Log.d(LOG_TAG,"从缓存里获取城市列表  json : "+cityListJsonStr);
					resCityList = JsonUtils.fromJson(cityListJsonStr, RegionResponse.class);
					return resCityList;
				}
			}
			cityListJsonStr = fetchCityListJson(ctx, token);
			if(!TextUtils.isEmpty(cityListJsonStr)){
				resCityList = JsonUtils.fromJson(cityListJsonStr, RegionResponse.class);
				// The cache is written only after a non-empty reply, and parsing runs first, so if
				// parsing throws, nothing is saved and the old JSON and timestamp stay.
				PreferenceStore.getInstance(ctx).saveString("key_city_list_json", cityListJsonStr);
				PreferenceStore.getInstance(ctx).saveString("key_city_update_time", AppUtils.dateFormat.format(new Date()));
			}
		}catch (Exception e) {
			// Any exception, including one from parsing cached JSON, is printed, and the method
			// returns whatever was assigned so far, normally null.
			e.printStackTrace();
		}
		return resCityList;
	}
	
	/**
	 * Posts a base request for the region list and returns the raw JSON text, or null when the
	 * reply is empty or not 200, or the call throws; getCityList parses and caches this string.
	 */
	public static String fetchCityListJson(Context ctx,String token){
		String actionMethod = "IGreenway/getRegionList";
		// 请求数据准备
		BaseRequest reqBase = new BaseRequest();
		reqBase.token = null;
	    String reqJson = JsonUtils.toJson(reqBase);

	    String jsonStr = null;
		//请求动作 ----------------- > 
	    try{
	    	// 请求网络接口
			jsonStr = JsonHttp.postForString(REQUEST_URL + actionMethod, reqJson, ContentType.JSON);
	    }
	    catch(Exception e){
	    	e.printStackTrace();
	    }
	    
		return jsonStr;
	}
	
	/**
	 * Requests one page of greenways for a region; pageCurrent, pageNum and regionCode go into the
	 * request object as given, with no range checks, and the reply is parsed straight into
	 * GreenwayListResponse.
	 */
	public static GreenwayListResponse getGreenwayList(Context ctx,
			int pageCurrent,int pageNum,String regionCode){
		String actionMethod = "IGreenway/getGreenwayList";
		// 请求数据准备
		GreenwayPicPageRequest reqTrackList = new GreenwayPicPageRequest();
		reqTrackList.token = null;
		reqTrackList.pageCurrent = pageCurrent;
		reqTrackList.pageNum = pageNum;
		reqTrackList.regionCode = regionCode;
		
	    String reqJson = JsonUtils.toJson(reqTrackList);
	    GreenwayListResponse resTrackList = null;
		//请求动作 ----------------- > 
	    try{
	    	Log.d(LOG_TAG, "获取绿道列表接口  ----------------------> 请求参数 ： "+reqJson);
	    	// 请求网络接口
	    	resTrackList = JsonHttp.postAndParse(REQUEST_URL + actionMethod, reqJson, 
	    			GreenwayListResponse.class, ContentType.JSON);
	    }
	    catch(Exception e){
	    	e.printStackTrace();
	    }
	    
		return resTrackList;
	}
	
	/**
	 * Fetches a single greenway by id; null comes back if the reply is not 200, is empty, or the
	 * request throws.
	 */
	public static GreenwayResponse getGreenwayDetail(Context ctx,int greenwayId){
		String actionMethod = "IGreenway/getGreenway";
		// 请求数据准备
		GreenwayDetailRequest reqTrackDetail = new GreenwayDetailRequest();
		reqTrackDetail.token = null;
		reqTrackDetail.greenwayId = greenwayId;
		
	    String reqJson = JsonUtils.toJson(reqTrackDetail);
	    GreenwayResponse resTrackDetail = null;
		//请求动作 ----------------- > 
		try{
			Log.d(LOG_TAG, "获取绿道详情接口  ----------------------> 请求参数 ： "+reqJson);
			// 请求网络接口
			resTrackDetail = JsonHttp.postAndParse(REQUEST_URL + actionMethod, reqJson, 
					GreenwayResponse.class, ContentType.JSON);
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		return resTrackDetail;
	}
	
	/**
	 * Fetches one page of the picture wall as text and parses it; when the page index is 0, it
	 * also saves that raw JSON under key_first_picwall_json.
	 */
	public static GreenwayPicWallResponse getGreenwayPicWall(Context ctx,
			int pageCurrent,int pageNum,String regionCode){
		String actionMethod = "IGreenway/getGreenwayPicWall";
		// 请求数据准备
		GreenwayPageRequest reqPhotoWall = new GreenwayPageRequest();
		reqPhotoWall.pageCurrent = pageCurrent;
		reqPhotoWall.pageNum = pageNum;
		reqPhotoWall.regionCode = regionCode;
		
		String json = null;
		String reqJson = JsonUtils.toJson(reqPhotoWall);
		GreenwayPicWallResponse mResPhotoWall = null;
		Log.d(LOG_TAG, "获取照片墙接口 ----------------------> ");
		try{
			// 请求网络接口
			json = JsonHttp.postForString(REQUEST_URL + actionMethod, reqJson, ContentType.JSON);
			// Empty or null text, as returned for a non-200 reply, skips both parsing and caching.
			if(!TextUtils.isEmpty(json)){
				mResPhotoWall = JsonUtils.fromJson(json, GreenwayPicWallResponse.class);


				// Only page 0 is stored, so later pages never overwrite the saved copy; the save
				// comes after parsing, so a parse that throws stores nothing.
				if (pageCurrent == 0) {
					PreferenceStore.getInstance(ctx).saveString("key_first_picwall_json", json);
				}

			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		return mResPhotoWall;
	}
	
	/**
	 * Builds the JSON body by hand instead of through JsonUtils, so greenwayId 42 gives the body
	 * {"greenwayId":42}; the reply text is returned unparsed.
	 */
	public static String participateInGreenway(Context ctx, int greenwayId) {
		String actionMethod = "IGreenway/participateInGreenway";
		String reqJson = "{\"greenwayId\":" + greenwayId + "}";
		String resJson = null;
		try {
			// 请求网络接口
			byte[] data = HttpHelper.postJson(REQUEST_URL + actionMethod, reqJson);
			// A non-200 reply leaves data null, so this constructor throws; the catch prints the
			// exception and null is returned.
			resJson = new String(data, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return resJson;
	}

	/**
	 * Sends userId, pageSize and pageNum plus the common parameters, and parses the reply as
	 * CompeteResp; exceptions are both printed and written through AppLog, a pattern the later
	 * compete and friend calls repeat.
	 */
	public static CompeteResp queryCompeteList(Context ctx, int userId, int pageSize, int pageNum) {

		CompeteResp respData = null;
		String actionMethod = "ICompete/queryCompeteList";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("pageSize", pageSize);
		params.put("pageNum", pageNum);
		// The common parameters must be in the map before serialization, because the JSON string
		// is built once from the map on the next line.
		AppUtils.putCommonParams(ctx, params);
		String reqJson = JsonUtils.toJson(params);
		Log.d(LOG_TAG, "queryCompeteList:------------");
		Log.d(LOG_TAG, "reqJson : "+reqJson);
		try {
			respData = JsonHttp.postAndParse(
					REQUEST_URL + actionMethod, reqJson,
					CompeteResp.class, ContentType.JSON);

		} catch (Exception e) {
			e.printStackTrace();
			AppLog.error(LOG_TAG, e);
		}

		return respData;
	}

	/**
	 * Creates a competition for the user id returned by SessionStore; title and remark are
	 * URL-encoded before going into the JSON body, so a title of a b is sent as a+b.
	 */
	public static CompeteResp addCompete(Context ctx, String title, long startTime, long endTime, int secretType,
										 int[] friendIds, String remark) {
		CompeteResp respData = null;
		String actionMethod = "ICompete/addCompete";
		HashMap<String, Object> params = new HashMap<String, Object>();
		try {
			// A null title or remark makes URLEncoder.encode throw; the generic catch logs it and
			// the result stays null.
			params.put("title", URLEncoder.encode(title, "UTF-8"));
			params.put("startTime", startTime);
			params.put("endTime", endTime);
			params.put("remark", URLEncoder.encode(remark, "UTF-8"));
			params.put("userId", SessionStore.getTbUser(ctx).getId());
			params.put("secretType", secretType);
			params.put("friendIds", friendIds);
			AppUtils.putCommonParams(ctx, params);
			String reqJson = JsonUtils.toJson(params);
			Log.d(LOG_TAG, "addCompete:------------");
			Log.d(LOG_TAG, "params:" + params);
			respData = JsonHttp.postAndParse(REQUEST_URL + actionMethod,
					reqJson, CompeteResp.class, ContentType.JSON);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			AppLog.error(LOG_TAG, e1);
		} catch (Exception e) {
			e.printStackTrace();
			AppLog.error(LOG_TAG, e);
		}
		return respData;
	}
	

	/**
	 * Sends competeId, inventedId and beInventedId with the common parameters to
	 * ICompete/addInventCompete and parses the reply as CompeteResp.
	 */
	public static CompeteResp addInventCompete(Context ctx, int competeId, int inventedId, int beInventedId) {
		CompeteResp respData = null;
		String actionMethod = "ICompete/addInventCompete";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("competeId", competeId);
		params.put("inventedId", inventedId);
		params.put("beInventedId", beInventedId);
		AppUtils.putCommonParams(ctx, params);
		String reqJson = JsonUtils.toJson(params);
		Log.d(LOG_TAG, "addInventCompete:------------");
		Log.d(LOG_TAG, "reqJson:" + reqJson);

		try {
			respData = JsonHttp.postAndParse(REQUEST_URL + actionMethod,
					reqJson, CompeteResp.class, ContentType.JSON);

		} catch (Exception e) {
			e.printStackTrace();
			AppLog.error(LOG_TAG, e);
		}

		return respData;
	}
	
	
	/**
	 * Sends an inventCompeteId with a status value, both passed through without any check on their
	 * range.
	 */
	public static CompeteResp updateInventCompete(Context ctx, int inventCompeteId, int status) {
		CompeteResp respData = null;
		String actionMethod = "ICompete/updateInventCompete";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("inventCompeteId", inventCompeteId);
		params.put("status", status);
		AppUtils.putCommonParams(ctx, params);
		String reqJson = JsonUtils.toJson(params);
		Log.d(LOG_TAG, "updateInventCompete :------------");
		Log.d(LOG_TAG, "reqJson:" + reqJson);

		try {
			respData = JsonHttp.postAndParse(REQUEST_URL + actionMethod,
					reqJson, CompeteResp.class, ContentType.JSON);

		} catch (Exception e) {
			e.printStackTrace();
			AppLog.error(LOG_TAG, e);
		}

		return respData;
	}

	/**
	 * Same request shape as queryMyHistoryCompeteList and queryInventCompeteList, a userId plus
	 * common parameters, differing only in the remote method path.
	 */
	public static CompeteResp queryMyCompeteList(Context ctx, int userId) {
		CompeteResp respData = null;
		String actionMethod = "ICompete/queryMyCompeteList";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		AppUtils.putCommonParams(ctx, params);
		String reqJson = JsonUtils.toJson(params);
		Log.d(LOG_TAG, "queryMyCompeteList :------------");
		Log.d(LOG_TAG, "reqJson:" + reqJson);

		try {
			respData = JsonHttp.postAndParse(REQUEST_URL + actionMethod,
					reqJson, CompeteResp.class, ContentType.JSON);

		} catch (Exception e) {
			e.printStackTrace();
			AppLog.error(LOG_TAG, e);
		}

		return respData;
	}

	public static CompeteResp queryMyHistoryCompeteList(Context ctx, int userId) {
		CompeteResp respData = null;
		String actionMethod = "ICompete/queryMyHistoryCompeteList";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		AppUtils.putCommonParams(ctx, params);
		String reqJson = JsonUtils.toJson(params);
		Log.d(LOG_TAG, "queryMyHistoryCompeteList :------------");
		Log.d(LOG_TAG, "reqJson:" + reqJson);

		try {
			respData = JsonHttp.postAndParse(REQUEST_URL + actionMethod,
					reqJson, CompeteResp.class, ContentType.JSON);

		} catch (Exception e) {
			e.printStackTrace();
			AppLog.error(LOG_TAG, e);
		}

		return respData;
	}

	/**
	 * Posts competeId and userId together; quitCompete below sends the identical body to a
	 * different path.
	 */
	public static CompeteResp takePartCompete(Context ctx, int competeId, int userId) {
		CompeteResp respData = null;
		String actionMethod = "ICompete/takePartCompete";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("competeId", competeId);
		params.put("userId", userId);
		AppUtils.putCommonParams(ctx, params);
		String reqJson = JsonUtils.toJson(params);
		Log.d(LOG_TAG, "takePartCompete :------------");
		Log.d(LOG_TAG, "reqJson:" + reqJson);
		try {
			respData = JsonHttp.postAndParse(REQUEST_URL + actionMethod,
					reqJson, CompeteResp.class, ContentType.JSON);
		} catch (Exception e) {
			e.printStackTrace();
			AppLog.error(LOG_TAG, e);
		}
		return respData;
	}

	/**
	 * Looks up one competition by competeId; the reply is parsed into the same CompeteResp type
	 * the list calls use.
	 */
	public static CompeteResp queryCompeteById(Context ctx, int competeId) {
		CompeteResp respData = null;
		String actionMethod = "ICompete/queryCompeteById";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("competeId", competeId);
		AppUtils.putCommonParams(ctx, params);
		String reqJson = JsonUtils.toJson(params);
		Log.d(LOG_TAG, "queryCompeteById :------------");
		Log.d(LOG_TAG, "reqJson:" + reqJson);
		try {
			respData = JsonHttp.postAndParse(REQUEST_URL + actionMethod,
					reqJson, CompeteResp.class, ContentType.JSON);
		} catch (Exception e) {
			e.printStackTrace();
			AppLog.error(LOG_TAG, e);
		}
		return respData;
	}
	
	public static CompeteResp queryInventCompeteList(Context ctx, int userId) {
		CompeteResp respData = null;
		String actionMethod = "ICompete/queryInventCompeteList";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		AppUtils.putCommonParams(ctx, params);
		String reqJson = JsonUtils.toJson(params);
		Log.d(LOG_TAG, "queryInventCompeteList :------------");
		Log.d(LOG_TAG, "reqJson:" + reqJson);
		try {
			respData = JsonHttp.postAndParse(REQUEST_URL + actionMethod,
					reqJson, CompeteResp.class, ContentType.JSON);
		} catch (Exception e) {
			e.printStackTrace();
			AppLog.error(LOG_TAG, e);
		}
		return respData;
	}
	
	public static CompeteResp quitCompete(Context ctx, int competeId, int userId) {
		CompeteResp respData = null;
		String actionMethod = "ICompete/quitCompete";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("competeId", competeId);
		params.put("userId", userId);
		AppUtils.putCommonParams(ctx, params);
		String reqJson = JsonUtils.toJson(params);
		Log.d(LOG_TAG, "queryInventCompeteList :------------");
		Log.d(LOG_TAG, "reqJson:" + reqJson);
		try {
			respData = JsonHttp.postAndParse(REQUEST_URL + actionMethod,
					reqJson, CompeteResp.class, ContentType.JSON);
		} catch (Exception e) {
			e.printStackTrace();
			AppLog.error(LOG_TAG, e);
		}
		return respData;
	}
	
	/**
	 * Takes no Context, so no common parameters are added; the token is the only field put into
	 * the body.
	 */
	public static VersionConfigResp queryDictCatalogue(String token) {
		VersionConfigResp respData = null;
		String actionMethod = "IConfig/querydictCatalogue";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		String reqJson = JsonUtils.toJson(params);
		Log.d(LOG_TAG, "querydictCatalogue :------------");
		try {
			respData = JsonHttp.postAndParse(REQUEST_URL + actionMethod,
					reqJson, VersionConfigResp.class, ContentType.JSON);
		} catch (Exception e) {
			e.printStackTrace();
			AppLog.error(LOG_TAG, e);
		}
		return respData;
	}
	
	/**
	 * Both arguments are boxed Integers and go into the map without checks, so null values reach
	 * the serializer as they are.
	 */
	public static VersionConfigResp queryVersionConfigList(Integer versionNum, Integer type) {
		VersionConfigResp respData = null;
		String actionMethod = "IConfig/queryVersionConfigList";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("versionNum", versionNum);
		params.put("type", type);
		String reqJson = JsonUtils.toJson(params);
		Log.d(LOG_TAG, "queryVersionConfigList :------------");
		Log.d(LOG_TAG, "reqJson:" + reqJson);
		try {
			respData = JsonHttp.postAndParse(REQUEST_URL + actionMethod,
					reqJson, VersionConfigResp.class, ContentType.JSON);
		} catch (Exception e) {
			e.printStackTrace();
			AppLog.error(LOG_TAG, e);
		}
		return respData;
	}
	/**
	 * Sends userId and eventId without common parameters, since it takes no Context, and parses
	 * the reply only as a BaseResponse.
	 */
	public static BaseResponse deleteRunnerCircleEvent(Integer userId, Integer eventId) {
		BaseResponse respData = null;
		String actionMethod = "IRunnerCircle/deleteRunnerCircleEvent";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("eventId", eventId);
		String reqJson = JsonUtils.toJson(params);
		Log.d(LOG_TAG, "deleteRunRingEvent :------------");
		Log.d(LOG_TAG, "reqJson:" + reqJson);
		try {
			respData = JsonHttp.postAndParse(REQUEST_URL + actionMethod,
					reqJson, BaseResponse.class, ContentType.JSON);

		} catch (Exception e) {
			e.printStackTrace();
			AppLog.error(LOG_TAG, e);
		}

		return respData;
	}


	/**
	 * Sends userId, forUserId and a free-text content field; unlike addCompete, the text is not
	 * URL-encoded before serialization.
	 */
	public static BaseResponse sendNewRequest(Context ctx, int userId,
										   int forUserId,
										   String content) {
		BaseResponse respData = null;
		String actionMethod = "IFriends/sendNewRequest";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("forUserId", forUserId);
		params.put("content", content);
		AppUtils.putCommonParams(ctx, params);
		String reqJson = JsonUtils.toJson(params);
		Log.d(LOG_TAG, "requestAddFriend :------------");
		Log.d(LOG_TAG, "reqJson:" + reqJson);

		try {
			respData = JsonHttp.postAndParse(REQUEST_URL + actionMethod,
					reqJson, BaseResponse.class, ContentType.JSON);

		} catch (Exception e) {
			e.printStackTrace();
			AppLog.error(LOG_TAG, e);
		}

		return respData;
	}

	/**
	 * Requests one page of the list for userId; the signature takes pageNum before pageSize, the
	 * reverse of queryCompeteList's pageSize then pageNum, so callers must match the order.
	 */
	public static FriendRequestListResp getNewRequestsList(Context ctx,
	                                                 int userId, int pageNum, int pageSize){
		FriendRequestListResp respData = null;
		String actionMethod = "IFriends/getNewRequestsList";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("pageNum", pageNum);
		params.put("pageSize", pageSize);
		AppUtils.putCommonParams(ctx, params);
		String reqJson = JsonUtils.toJson(params);
		Log.d(LOG_TAG, "getRequestFriendsList :------------");
		Log.d(LOG_TAG, "reqJson:" + reqJson);

		try {
			respData = JsonHttp.postAndParse(REQUEST_URL + actionMethod,
					reqJson, FriendRequestListResp.class, ContentType.JSON);

		} catch (Exception e) {
			e.printStackTrace();
			AppLog.error(LOG_TAG, e);
		}

		return respData;
	}


}
