/*
 * Adds nothing to ResponseMsg; only the inherited fields apply.
 */
package cn.mellerex.btsp.mobile.web.message;

public class LoginOtherResp extends ResponseMsg {
}
