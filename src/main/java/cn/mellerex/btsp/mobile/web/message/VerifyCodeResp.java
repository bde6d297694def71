/*
 * Reply that returns one TbMoVerifyCode record through a plain getter and setter.
 */
package cn.mellerex.btsp.mobile.web.message;

import cn.mellerex.btsp.mobile.model.TbMoVerifyCode;

public class VerifyCodeResp extends ResponseMsg {
	private TbMoVerifyCode verifyCode;

	public TbMoVerifyCode getVerifyCode() {
		return verifyCode;
	}

	public void setVerifyCode(TbMoVerifyCode verifyCode) {
		this.verifyCode = verifyCode;
	}

}
