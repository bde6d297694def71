/*
 * Feedback request: an Integer userId, the feedback text in option, and an array of java.io.File
 * attachments, which may be null or empty.
 */
package cn.mellerex.btsp.mobile.web.message;

import java.io.File;

public class OptionFeedBackNewReq extends RequestMsg {
	private Integer userId;
	private String option;
	private File[] files;

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public String getOption() {
		return option;
	}

	public void setOption(String option) {
		this.option = option;
	}

	public File[] getFiles() {
		return files;
	}

	public void setFiles(File[] files) {
		this.files = files;
	}
}
