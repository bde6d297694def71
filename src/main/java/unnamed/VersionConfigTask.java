/*
 * Raw-typed request task whose background step returns the VersionConfigResp from
 * RunnerApi.queryDictCatalogue.
 */
package unnamed;

import android.os.Handler;

import com.mellerex.runner.net.RunnerApi;

public class VersionConfigTask extends
		AsyncRequest {

	public VersionConfigTask(int flagInfo, String reqParameter,
			Handler handler) {
		super(flagInfo, reqParameter, handler);
	}

	protected VersionConfigResp requestVersionConfig(String... version) {
		// The version varargs are not read; the inherited request field is cast to String and
		// sent, so it must hold a String or null.
		return RunnerApi.queryDictCatalogue((String) request);
	}

	@Override
	protected Object doInBackground(Object... params) {
		return requestVersionConfig((String[]) params);
	}

}
