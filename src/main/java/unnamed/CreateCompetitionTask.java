/*
 * Creates a competition in the background by reading fields from the CompetitionInfo given to the
 * constructor and passing them to RunnerApi.addCompete. The CompeteResp then reaches the Handler
 * through AsyncRequest.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import com.mellerex.runner.activity.competition.CompetitionInfo;
import com.mellerex.runner.net.RunnerApi;

public class CreateCompetitionTask extends
		AsyncRequest<CompetitionInfo, Void, CompeteResp> {

	@Override
	protected CompeteResp doInBackground(CompetitionInfo... params) {

		return createCompetition(params);
	}

	public CreateCompetitionTask(int what, CompetitionInfo req, Handler handler) {
		super(what, req, handler);
	}

	/**
	 * Uses the stored request, not the varargs, and returns null when that request is null.
	 */
	protected CompeteResp createCompetition(CompetitionInfo... params) {

		CompeteResp resp = null;
		if (request != null) {
			Context context = request.getContext();
			String name = request.getName();
			long time_start = request.getTimeBegin();
			long time_end = request.getTimeEnd();
			// The only-friends choice is sent as an int, 1 for true and 0 for false.
			int only_friends = request.isOnlyFriend() ? 1 : 0;
			int[] tos = request.getFriends();
			String msg = request.getContent();
			resp = RunnerApi.addCompete(context, name, time_start, time_end,
					only_friends, tos, msg);
		}

		return resp;
	}

}
