/*
 * Reply holding a list of TbRunRelease records; it has the same shape as RunReleaseImageResp.
 */
package cn.mellerex.btsp.mobile.web.message;

import cn.mellerex.btsp.mobile.model.TbRunRelease;

import java.util.List;

public class RunReleaseResp extends ResponseMsg {

	private List<TbRunRelease> runReleases;

	public List<TbRunRelease> getRunReleases() {
		return runReleases;
	}

	public void setRunReleases(List<TbRunRelease> runReleases) {
		this.runReleases = runReleases;
	}
}
