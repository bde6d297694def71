/*
 * Issues exercise calls through an IRunLog stub on runnerApiUrl, choosing the remote method by
 * requestFlag and returning that response's Future.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import cn.mellerex.btsp.mobile.web.controller.IRunLog;
import cn.mellerex.btsp.mobile.web.message.ExerciseReq;
import cn.mellerex.btsp.mobile.web.message.ExerciseResp;
import cn.mellerex.btsp.mobile.web.message.ResponseMsg;
import cn.mellerex.eip.jsonrpc.client.json.JSONServiceProxyFactory;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import java.util.concurrent.Future;

public class ExerciseRequestTask extends HttpRequestTask<Object> {
	public ExerciseRequestTask(Context context, int flagInfo,
			Object reqParameter, Handler handler) {
		super(context, flagInfo, reqParameter, handler);
	}

	@Override
	public Future<Result> executeRequest(Object reqParameter) {
		Future<Result> future = null;
		IRunLog iRunLog = JSONServiceProxyFactory.createStub(AppConfig.runnerApiUrl,
				IRunLog.class);
		// Flag 1 fetches the exercise list, 10000 joins an exercise and 10001 asks whether the
		// exercise has been joined. Each branch casts the request to ExerciseReq, so an argument
		// of another type throws ClassCastException.
		if (1 == requestFlag) {
			ExerciseReq exerciseReq = (ExerciseReq) reqParameter;
			ExerciseResp exerciseResp = iRunLog.getExerciseList(exerciseReq);
			AppLog.debug("http_log", "request method:iRunLog/getExerciseList");
			future = exerciseResp.getFuture();
		} else if (10000 == requestFlag) {// 参加
			ExerciseReq exerciseReq = (ExerciseReq) reqParameter;
			ResponseMsg exerciseResp = iRunLog.addExercise(exerciseReq);
			AppLog.debug("http_log", "request method:iRunLog/addExercise");
			future = exerciseResp.getFuture();
		} else if (10001 == requestFlag) {
			ExerciseReq exerciseReq = (ExerciseReq) reqParameter;
			ExerciseResp exerciseResp = iRunLog
					.isParticipateExercise(exerciseReq);
			AppLog.debug("http_log", "request method:iRunLog/isParticipateExercise");
			future = exerciseResp.getFuture();
		}
		// Any other flag makes no call and returns null; for example, flag 2 falls through every
		// branch.
		return future;
	}
}
