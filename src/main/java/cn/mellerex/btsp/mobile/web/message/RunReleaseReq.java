/*
 * Has no fields beyond the token inherited from RequestMsg.
 */
package cn.mellerex.btsp.mobile.web.message;

public class RunReleaseReq extends RequestMsg {
}
