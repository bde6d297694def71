/*
 * Declares no fields; it carries only the token inherited from RequestMsg.
 */
package cn.mellerex.btsp.mobile.web.message;

public class OptionFeedBackReq extends RequestMsg {
}
