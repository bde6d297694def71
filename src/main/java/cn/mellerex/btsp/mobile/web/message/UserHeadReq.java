/*
 * Request that carries a TbUser record, an array of files and a verify-code string. Each is a
 * plain field with no checks, and the files array is stored by reference.
 */
package cn.mellerex.btsp.mobile.web.message;

import cn.mellerex.btsp.mobile.model.TbUser;

import java.io.File;

public class UserHeadReq extends RequestMsg {
	private TbUser user;
	private File[] files;
	private String verifyCode; //签名
	public TbUser getUser() {
		return user;
	}
	public void setUser(TbUser user) {
		this.user = user;
	}
	public File[] getFiles() {
		return files;
	}
	public void setFiles(File[] files) {
		this.files = files;
	}
	public String getVerifyCode() {
		return verifyCode;
	}
	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}
	
}
