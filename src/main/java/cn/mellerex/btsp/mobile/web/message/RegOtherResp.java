/*
 * No fields of its own; the caller reads ResponseMsg's code and message.
 */
package cn.mellerex.btsp.mobile.web.message;

public class RegOtherResp extends ResponseMsg {
}
