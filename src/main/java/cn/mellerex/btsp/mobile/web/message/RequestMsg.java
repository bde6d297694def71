/*
 * Base of the request messages, holding the Token that identifies the caller.
 */
package cn.mellerex.btsp.mobile.web.message;

import cn.mellerex.btsp.mobile.entity.Token;

public class RequestMsg {
	private Token token;

	public Token getToken() {
		return token;
	}

	public void setToken(Token token) {
		this.token = token;
	}
}
