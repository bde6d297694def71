/*
 * No fields; only the inherited token travels with it.
 */
package cn.mellerex.btsp.mobile.web.message;

public class RunnerEventReq extends RequestMsg {
}
