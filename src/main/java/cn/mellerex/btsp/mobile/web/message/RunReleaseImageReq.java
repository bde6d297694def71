/*
 * Post with images: one TbRunRelease and an array of java.io.File to send with it; the array can
 * be null when there are no images.
 */
package cn.mellerex.btsp.mobile.web.message;

import cn.mellerex.btsp.mobile.model.TbRunRelease;
import java.io.File;

public class RunReleaseImageReq extends RequestMsg {
	private TbRunRelease runRelease;
	private File[] files;

	public TbRunRelease getRunRelease() {
		return runRelease;
	}

	public void setRunRelease(TbRunRelease runRelease) {
		this.runRelease = runRelease;
	}

	public File[] getFiles() {
		return files;
	}

	public void setFiles(File[] files) {
		this.files = files;
	}
}
