/*
 * Routes user-plan requests to one of three IUserPlan JSON-RPC calls, chosen by the requestFlag
 * inherited from HttpRequestTask. The request is typed Object, so it is cast to UserPlanReq inside
 * each branch.
 */
package unnamed;

import android.os.Handler;

import cn.mellerex.btsp.mobile.web.controller.IUserPlan;
import cn.mellerex.btsp.mobile.web.message.UserPlanReq;
import cn.mellerex.btsp.mobile.web.message.UserPlanResp;
import cn.mellerex.eip.jsonrpc.client.json.JSONServiceProxyFactory;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import com.google.gson.Gson;

import java.util.concurrent.Future;

public class UserPlanTask extends HttpRequestTask<Object> {

	public UserPlanTask(int flagInfo, Object reqParameter, Handler handler) {
		super(flagInfo, reqParameter, handler);
	}

	@Override
	public Future<Result> executeRequest(Object reqParameter) {
		Gson gson=new Gson();
		Future<Result> future = null;
		IUserPlan userSer = JSONServiceProxyFactory.createStub("http://203.0.113.10:8901/runner/", IUserPlan.class);
		// Flags 1100, 1101 and 1103 read a plan; 1104, 1105, 1107 and 1108 save one; 1106 deletes
		// one. For example, a task built with flag 1106 reaches deleteUserPlan.
		if(requestFlag == 1100
				||requestFlag == 1101
				||requestFlag == 1103){
			UserPlanResp resp = userSer.findUserPlan((UserPlanReq) reqParameter);
			AppLog.debug("http_log", "request method:IUserPlan/findUserPlan");
			future = resp.getFuture();
		}else if (requestFlag == 1104
				||requestFlag == 1105
				||requestFlag == 1108
				||requestFlag == 1107) {
			// Only the save branch logs the full request, serialized to JSON with Gson.
			RunnerLog.debug("request:"+gson.toJson(reqParameter));
			UserPlanResp resp = userSer.save((UserPlanReq) reqParameter);
			AppLog.debug("http_log", "request method:IUserPlan/save");
			future = resp.getFuture();
		} else if(requestFlag == 1106){
			UserPlanResp resp = userSer.deleteUserPlan((UserPlanReq) reqParameter);
			AppLog.debug("http_log", "request method:IUserPlan/deleteUserPlan");
			future = resp.getFuture();
		}
        // A flag outside the listed values skips every branch and returns null.
        return future;
	}

}
