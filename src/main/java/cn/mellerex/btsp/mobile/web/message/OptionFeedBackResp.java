/*
 * Reply that returns one TbOption record through a plain getter and setter.
 */
package cn.mellerex.btsp.mobile.web.message;

import cn.mellerex.btsp.mobile.model.TbOption;

public class OptionFeedBackResp extends ResponseMsg {
	private TbOption option; // 意见反馈

	public TbOption getOption() {
		return option;
	}

	public void setOption(TbOption option) {
		this.option = option;
	}

}
