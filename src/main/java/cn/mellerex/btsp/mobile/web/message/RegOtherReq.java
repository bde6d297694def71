/*
 * No fields of its own; it sends only the inherited token.
 */
package cn.mellerex.btsp.mobile.web.message;

public class RegOtherReq extends RequestMsg {
}
