/*
 * Response that adds nothing to ResponseMsg; its public no-arg constructor allows reflective
 * instantiation.
 */
package cn.mellerex.btsp.mobile.web.message.loginfo;

import cn.mellerex.btsp.mobile.web.message.ResponseMsg;

public class LoginInfoResp extends ResponseMsg {

    public LoginInfoResp() {
        super();
    }
}
